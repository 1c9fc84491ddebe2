package footer

import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.footer.FooterFragment
import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import util.ColorParser
import util.ImageCacheManager
import util.ImageSuccess

import kotlin.coroutines.CoroutineContext

/**
 * FooterPresenter is responsible for taking action on top of the footer.
 * It loads up the footer with the correct view model and delegates to the
 * proper navigation presenters.
 *
 * @param urlPresenter Manages what to do when a URL is tapped.
 * @param navigationPresenter Handles back/forward navigation and icon taps.
 * @param footerUIModel The model for the footer.
 * @param footerView The view of the footer.
 * @param enableNavigation Whether navigation in the footer is enabled.
 * @param imageCacheManager Manages the images for the footer.
 */
internal class FooterPresenter(
    private val urlPresenter: FooterContract.URLPresenter?,
    private val navigationPresenter: FooterContract.NavigationPresenter?,
    footerUIModel: FooterConfig,
    footerView: FooterFragment,
    enableNavigation: Boolean,
    private val imageCacheManager: ImageCacheManager
) : FooterContract.Presenter, CoroutineScope {
    private val view: FooterContract.View
    /**
     * SupervisorJob keeps a failure in one icon load from cancelling the other coroutine.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    init {
        view = footerView
        view.setPresenter(this)
        // && binds tighter than ||. So icon1 alone makes the footer visible even when ignoreText
        // is set, while icon2 alone never does. For example, text "  " with icon1 present gives
        // visible = true.
        val visible = !footerUIModel.ignoreText && !footerUIModel.text?.trim().isNullOrEmpty() || footerUIModel.icon1 != null
        view.setVisible(visible)
        view.setMinimumHeight(footerUIModel.minHeight)
        view.enableNavigation(enableNavigation)

        // If text isn't empty, set the text
        footerUIModel.text?.takeIf { it.trim().isNotEmpty() }?.let { text ->
            view.setText(text)
        }

        // If background color isn't null, set the color
        footerUIModel.backgroundColor?.let { backgroundColor ->
            view.setBackgroundColor(
                ColorParser.parseColor(
                    backgroundColor
                )
            )
        }

        // If width and height of the image are positive,
        // then load and set the first icon
        footerUIModel.icon1?.let { footerImage ->
            if (footerImage.width > 0 && footerImage.height > 0) {
                // The bitmap is loaded on the IO dispatcher. The result is applied on Main,
                // because coroutineContext uses Dispatchers.Main.
                launch {
                    val imageResult = withContext(Dispatchers.IO) { imageCacheManager.loadImage(footerImage.portraitUrl) }
                    if (view.isContextInvalid()) {
                        return@launch
                    }
                    when(imageResult) {
                        is ImageSuccess ->
                            view.setIcon1(imageResult.value, footerImage.width, footerImage.height)
                        else -> DraraTixLog.e("Unable to load footer icon1.")
                    }
                }
            }
        }

        // If width and height of the image are positive,
        // then load and set the second icon
        footerUIModel.icon2?.let { footerImage ->
            if (footerImage.width > 0 && footerImage.height > 0) {
                launch {
                    val imageResult = withContext(Dispatchers.IO) { imageCacheManager.loadImage(footerImage.portraitUrl) }
                    // If the view's context is invalid by the time loading finishes, the coroutine
                    // returns without touching the view.
                    if (view.isContextInvalid()) {
                        return@launch
                    }
                    when(imageResult) {
                        is ImageSuccess ->
                            view.setIcon2(imageResult.value, footerImage.width, footerImage.height)
                        else -> DraraTixLog.e("Unable to load footer icon2.")
                    }
                }
            }
        }
    }

    /**
     * Taps are dropped when no URL presenter is supplied.
     */
    override fun didTapURL(url: String) {
        urlPresenter?.didTapURL(url)
    }

    /**
     * Enabling either direction forces the footer visible. Disabling does not hide it.
     */
    override fun enableBackwardNavigation(enable: Boolean) {
        if (enable) {
            view.setVisible(true)
        }
        view.enableBackNavigation(enable)
    }

    override fun enableForwardNavigation(enable: Boolean) {
        if (enable) {
            view.setVisible(true)
        }
        view.enableForwardNavigation(enable)
    }

    /**
     * The navigation tap handlers below do nothing when navigationPresenter is null.
     */
    override fun didTapBack() {
        navigationPresenter?.didTapBack()
    }

    override fun didTapForward() {
        navigationPresenter?.didTapForward()
    }

    override fun didTapIcon(index: Int) {
        navigationPresenter?.didTapIcon(index)
    }

    override fun setVisible(visible: Boolean) {
        view.setVisible(visible)
    }
}
