/*
 * Replaces a running InitializationController with a fresh one, built either from core JS
 * downloaded over the network or, on rollback, after deleting the stored upgrade. loadWithTimeout
 * runs fetchCoreJs and then switchController under one deadline. On success the old controller's
 * placements are repointed to the new one; on init failure the new engine is closed and
 * RollbackFailure is returned.
 */
package app.rollback

import app.controller.FileExistenceCheck
import app.controller.InitSuccess
import app.controller.InitializationController
import app.device.ErrorCaptureController
import app.error.ErrorType
import app.network.NetworkController
import app.network.NetworkRequestConfig
import app.network.OkResponse
import app.network.ResponseHandler
import app.placement.PlacementImpl
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class SdkRollbackController(
    private val networkController: NetworkController,
    private val storageHelper: FileExistenceCheck,
    private val errorCaptureController: ErrorCaptureController
) {

    /**
     * Gives SuccessResult only when both the download and the switch succeed; a failed fetch or a
     * failed init both give RollbackFailure.
     */
    suspend fun loadWithTimeout(
        timeoutInSec: Long,
        controllerToSwitch: InitializationController,
        coreJsUrl: String
    ): SwitchResult {
        return try {
            // One deadline covers the download and the switch together, e.g. timeoutInSec 5 gives
            // 5000 ms, which is also passed to the request.
            withTimeout(timeoutInSec * 1000) {
                val jsEvent = fetchCoreJs(coreJsUrl, timeoutInSec * 1000)
                when (jsEvent) {
                    is JavascriptUpgraded -> {
                        val switchResult = switchController(controllerToSwitch, jsEvent.newCoreJS)
                        // Only return the result if the controller was switched fully
                        when (switchResult) {
                            is SuccessResult -> {
                                switchResult
                            }
                            else -> {
                                RollbackFailure
                            }
                        }
                    }
                    else -> RollbackFailure
                }
            }
        } catch (ex: Exception) {
            // An expired deadline throws TimeoutCancellationException, an Exception, so it ends up
            // here with other errors as LoadError rather than RollbackFailure.
            LoadError
        }
    }

    suspend fun switchController(oldController: InitializationController, coreJS: String): SwitchResult {
        // Built from the old controller's context and distributor id, so only the core script
        // differs.
        val newController =
            InitializationController(oldController.applicationModule.applicationContext, oldController.applicationModule.distributorId)
        when (newController.initializeCore(coreJS)) {
            is InitSuccess -> {
                // Placements move only after init succeeds, so a failed switch leaves them on the
                // old controller.
                oldController.applicationModule.placementController.placements.forEach {
                    it.controller = newController
                    newController.applicationModule.placementController.placements.add(it)
                }
                return SuccessResult(newController)
            }
            else -> {
                // The discarded controller's engine is closed here.
                newController.applicationModule.jsEngine.close()
            }
        }
        return RollbackFailure
    }

    suspend fun rollback(oldController: InitializationController): SwitchResult {
        DraraTixLog.v("Received SDK Rollback Message.")

        // is there an upgrade?
        if (!storageHelper.exists()) {
            errorCaptureController.captureError(
                ErrorType.HYPRErrorTypeSDKInternalError,
                "Rollback requested against base SDK",
                3
            )
            return RollbackFailure
        }
        // Deleted before the new controller starts, so the upgrade stays removed even if the init
        // below fails.
        storageHelper.delete()

        val newController =
            InitializationController(oldController.applicationModule.applicationContext, oldController.applicationModule.distributorId)
        // no core JS given: roll back to the base SDK's script
        when (newController.initializeCore(null)) {
            is InitSuccess -> {
                // Same migration as switchController: each placement is repointed and added to the
                // new list.
                oldController.applicationModule.placementController.placements.forEach {
                    it.controller = newController
                    newController.applicationModule.placementController.placements.add(it)
                }
                return SuccessResult(newController)
            }
            else -> {
                newController.applicationModule.jsEngine.close()
            }
        }
        return RollbackFailure
    }

    suspend fun fetchCoreJs(url: String, timeoutMs: Long): UpgradeEvent {
        // The fetch runs on the IO dispatcher; the Long timeout is narrowed to Int for the request
        // config.
        when (val networkResponse = withContext(Dispatchers.IO) {
            networkController.fetch(
                url,
                NetworkRequestConfig(timeoutMs.toInt()),
                "GET",
                ResponseHandler()
            )
        }) {
            is OkResponse -> {
                when (networkResponse.statusCode()) {
                    in 200..299 -> {
                        // A body that is not a String throws here, which loadWithTimeout reports
                        // as LoadError.
                        return JavascriptUpgraded(networkResponse.body as String)
                    }
                    else -> {
                        return UpgradeFailed()
                    }
                }
            }
            else -> {
                return UpgradeFailed()
            }
        }
    }
}
