package app.tasks

/**
 * Ends the required information screen without answers: the ad is dismissed as not presented.
 */
internal class SaveRequiredInfo(private val controller: ScopedDependencies) {
    suspend fun run() {
        RequiredInfoPermissionTask(controller, false).run()
    }
}
