/*
 * Declares the SDK's entry points: initialize, with a listener or as a suspend call, both yielding
 * an InitResult; queries for state, placements and the session token; and settings for test mode,
 * consent, age restriction, Unity version, mediation and user extras.
 */
package com.draratix.android.sdk.core

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement

/**
 * The SDK's public surface.
 */
interface DraraTixIf {
    fun initialize(context: Context, distributorId: String, listener: DraraTixInitializationListener)
    suspend fun initialize(context: Context, distributorId: String): InitResult
    fun getInitializationState(): DraraTixState
    fun getPlacement(placementName: String): Placement
    fun getPlacements(): Set<Placement>
    fun sessionToken(): String?
    fun enableTestMode()
    fun setAgeRestrictedUser(restricted: Boolean)
    fun setAudioAdListener(listener: DraraTixAudioAdListener?)
    fun setConsentStatus(consentStatus: ConsentStatus)
    fun setUnityVersion(unityVersion: String?)
    fun setMediationProvider(provider: String?, adapterVersion: String?, sdkVersion: String?)
    fun setUserExtras(key: String, value: String?)

    /**
     * Receives the outcome of the listener form of initialize.
     */
    interface DraraTixInitializationListener {
        fun onInitialized(result: InitResult)
    }

    /**
     * Told when an ad's audio starts and when it ends.
     */
    interface DraraTixAudioAdListener {
        fun onAdAudioStart()
        fun onAdAudioEnd()
    }
}
