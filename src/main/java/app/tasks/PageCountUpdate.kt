package app.tasks

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import utility.parseCount

/**
 * Page count update (on web traffic header view).
 *
 * Tells the header view to re-render the page count using the model's page count string
 * and to set the title text using the model's title.
 */
internal class PageCountUpdate(private val controller: DraraTixWebTrafficViewController, private val pageCount: Int) {
     fun run() {
        with(controller.webTrafficHeaderPresenter) {
            // The view gets both the supplied pageCount and the count parsed from the model's page
            // count text.
            view.setPageCount(pageCount, model.pageCountText.parseCount())
            view.setTitleText(model.title)
        }
    }
}
