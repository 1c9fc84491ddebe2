package app.js

import org.mozilla.javascript.ConsString
import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeJavaObject
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined

/**
 * The SDK's JavaScript engine: the core script runs in quack, and native objects are published to
 * it as globals by name. Scripts run on the calling thread.
 */
open class JsBridge {
    /**
     * Objects told of the initialization flow while one runs.
     */
    val listeners: MutableList<JsEngineListener> = ArrayList()

    /**
     * The interpreter; null once closed.
     */
    var quack: Quack? = Quack()
        private set

    fun registerListener(name: String, listener: Any) {
        quack?.set(name, listener)
    }

    fun addJavascriptInterface(name: String, obj: Any) {
        quack?.set(name, obj)
    }

    fun evaluate(script: String): Any? = quack?.evaluate(script)

    fun evaluateScript(script: String) {
        evaluate(script)
    }

    fun runScript(script: String) {
        evaluate(script)
    }

    fun close() {
        quack = null
        listeners.clear()
    }
}

/**
 * A Mozilla Rhino global scope, interpreted, where Java strings, numbers and booleans reach scripts
 * as JavaScript values.
 */
class Quack {
    private val scope: ScriptableObject = enter { it.initStandardObjects() }

    fun evaluate(script: String): Any? = enter { context ->
        when (val value = context.evaluateString(scope, script, "sdk_core", 1, null)) {
            is Undefined -> null
            is ConsString -> value.toString()
            is NativeJavaObject -> value.unwrap()
            else -> value
        }
    }

    fun set(name: String, obj: Any) {
        enter { ScriptableObject.putProperty(scope, name, Context.javaToJS(obj, scope)) }
    }

    private fun <T> enter(block: (Context) -> T): T {
        val context = Context.enter()
        try {
            context.optimizationLevel = -1
            context.languageVersion = Context.VERSION_ES6
            context.wrapFactory.isJavaPrimitiveWrap = false
            return block(context)
        } finally {
            Context.exit()
        }
    }
}

typealias JsEngine = JsBridge
