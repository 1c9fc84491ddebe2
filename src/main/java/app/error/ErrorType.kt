package app.error

/**
 * Kinds of client errors reported to the ad server.
 */
enum class ErrorType {
    HYPRErrorTypeSDKInternalError,
    HYPRErrorInvalidEndpoint,
    HYPRErrorAdDisplay,
    HYPRErrorTypeJSONParsingFailure
}
