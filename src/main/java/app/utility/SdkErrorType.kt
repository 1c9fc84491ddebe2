/*
 * Names the client error kinds SdkErrorType for code in app.utility.
 */
package app.utility

typealias SdkErrorType = app.error.ErrorType
