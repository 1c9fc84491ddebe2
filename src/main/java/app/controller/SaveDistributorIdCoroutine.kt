/*
 * Stores the id passed at construction in a private SharedPreferences file under the key
 * distributor_id, overwriting any earlier value.
 */
package app.controller

import android.content.Context
import app.controller.ApplicationModule
import kotlinx.coroutines.CoroutineScope

internal class SaveDistributorIdCoroutine(
    private val controller: ApplicationModule,
    private val distributorId: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val sharedPreferences = controller.applicationContext.getSharedPreferences(
            "draratix_prefs_internal",
            Context.MODE_PRIVATE
        )
        with(sharedPreferences.edit()) {
            putString(
                "distributor_id",
                distributorId
            )
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so invoke does not wait for the write to finish.
            apply()
        }
    }
}
