/*
 * Lets code in app.util name the client error kinds ErrorType.
 */
package app.util

typealias ErrorType = app.error.ErrorType
