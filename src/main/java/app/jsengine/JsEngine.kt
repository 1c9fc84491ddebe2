/*
 * Lets code in app.jsengine refer to JsBridge as JsEngine.
 */
package app.jsengine

typealias JsEngine = app.js.JsBridge
