package app

import android.content.Context
import app.controller.DraraTixConfig
import app.preferences.SharedPreferencesController
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The native objects the core script calls for logging, timers, storage, preloading and audio.

internal typealias PreferenceController = SharedPreferencesController
internal typealias PreferenceControllerImpl = SharedPreferencesController

/**
 * console.log of the core script.
 */
internal class ConsoleLogImpl(jsEngine: JsEngine) {
    init {
        jsEngine.addJavascriptInterface("HYPRNativeConsole", this)
    }

    @RetainMethodSignature
    fun log(message: String) = DraraTixLog.d("JS: $message")
}

internal typealias ConsoleLog = ConsoleLogImpl

/**
 * setTimeout of the core script: HYPRTimerController.onTimer(id) runs once delayMs have passed.
 */
internal class TimerControllerImpl(private val jsEngine: JsEngine, private val scope: CoroutineScope) {
    private val timers = HashMap<String, Job>()

    init {
        jsEngine.addJavascriptInterface("HYPRNativeTimer", this)
    }

    @RetainMethodSignature
    fun startTimer(id: String, delayMs: Int) {
        timers[id] = scope.launch {
            delay(delayMs.toLong())
            timers.remove(id)
            jsEngine.evaluate("HYPRTimerController.onTimer(${JSONObject.quote(id)})")
        }
    }

    @RetainMethodSignature
    fun stopTimer(id: String) {
        timers.remove(id)?.cancel()
    }
}

internal typealias TimerController = TimerControllerImpl

/**
 * localStorage of the core script, kept in the SDK's own preferences.
 */
internal class LocalStorageController(context: Context, jsEngine: JsEngine) {
    private val preferences = context.getSharedPreferences("draratix_local_storage", Context.MODE_PRIVATE)

    init {
        jsEngine.addJavascriptInterface("HYPRNativeLocalStorage", this)
    }

    @RetainMethodSignature
    fun getItem(key: String): String? = preferences.getString(key, null)

    @RetainMethodSignature
    fun setItem(key: String, value: String) = preferences.edit().putString(key, value).apply()
}

/**
 * Fetches the images an ad will show before it shows.
 */
internal class PreloadControllerImpl(
    jsEngine: JsEngine,
    private val imageCacheManager: ImageCacheManager,
    context: Context,
    private val scope: CoroutineScope
) {
    init {
        jsEngine.addJavascriptInterface("HYPRNativePreloadController", this)
    }

    @RetainMethodSignature
    fun preloadImage(url: String) {
        scope.launch { withContext(Dispatchers.IO) { imageCacheManager.loadImage(url) } }
    }
}

internal typealias PreloadController = PreloadControllerImpl

/**
 * Tells the core script the device's media volume.
 */
internal class AudioManagerSharedImpl(private val jsEngine: JsEngine) {
    fun volumeChanged(volume: Int) {
        jsEngine.evaluate("HYPRAudioController.volumeChanged($volume)")
    }
}

internal typealias AudioManagerShared = AudioManagerSharedImpl

/**
 * The device's media volume in percent, for the core script.
 */
internal class AudioManager(context: Context, private val shared: AudioManagerShared, jsEngine: JsEngine) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager

    init {
        jsEngine.addJavascriptInterface("HYPRNativeAudioManager", this)
    }

    @RetainMethodSignature
    fun getVolume(): Int {
        val stream = android.media.AudioManager.STREAM_MUSIC
        val max = audioManager.getStreamMaxVolume(stream)
        return if (max == 0) 0 else audioManager.getStreamVolume(stream) * 100 / max
    }
}

/**
 * Tells the app's audio ad listener when an ad's audio starts and ends.
 */
internal class AudioEventPublisherImpl(jsEngine: JsEngine, private val scope: CoroutineScope) {
    init {
        jsEngine.addJavascriptInterface("HYPRAudioEventPublisher", this)
    }

    @RetainMethodSignature
    fun onAudioStart() {
        scope.launch { DraraTixConfig.sdk.audioAdListener?.onAdAudioStart() }
    }

    @RetainMethodSignature
    fun onAudioEnd() {
        scope.launch { DraraTixConfig.sdk.audioAdListener?.onAdAudioEnd() }
    }
}

internal typealias AudioEventPublisher = AudioEventPublisherImpl
