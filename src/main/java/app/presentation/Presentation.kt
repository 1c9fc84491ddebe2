/*
 * Aliases for the power-save and presentation types, a factory for the default power-save
 * listener, and the delegate interface that ads use.
 */
package app.presentation

import android.content.Context
import android.os.PowerManager
import app.ImageCacheManager
import app.OmSdkSession
import com.draratix.android.sdk.powersavemode.DefaultPowerSaveModeListener
import kotlinx.coroutines.CoroutineScope

typealias PowerSaveModeListener = DefaultPowerSaveModeListener

/**
 * Builds the default power-save listener, passing its arguments on unchanged.
 */
fun createPowerSaveModeListener(context: Context, powerManager: PowerManager, scope: CoroutineScope) =
    DefaultPowerSaveModeListener(context, powerManager, scope)

/**
 * What the initialization controller offers the ads it presents.
 */
internal interface PresentationDelegate {
    val imageCacheManager: ImageCacheManager
    fun keepOmSdkSession(session: OmSdkSession)
}

internal typealias PresentationHandler = presentation.PresentationController
typealias PresenterFactoryImpl = presentation.PresentationStore
/**
 * PresenterFactoryImpl and DefaultPresenterFactory both name the same PresentationStore.
 */
typealias DefaultPresenterFactory = presentation.PresentationStore
