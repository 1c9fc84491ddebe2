/*
 * Makes app.js.JsBridge available under this package as JsEngine.
 */
package jsengine

typealias JsEngine = app.js.JsBridge
