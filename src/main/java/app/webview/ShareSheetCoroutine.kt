package app.webview

internal class ShareSheetCoroutine(
    private val presenter: WebViewController,
    private val data: String
) {
    suspend operator fun invoke() {
        // Pass this call through to the presenter
        presenter.activityRef?.openShareSheet(data)
        // Reset even when no activity is attached.
        presenter.destroyed = false
    }
}
