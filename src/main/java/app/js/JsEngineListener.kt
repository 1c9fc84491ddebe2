package app.js

/**
 * An object that the engine keeps in listeners while an initialization flow runs.
 */
interface JsEngineListener
