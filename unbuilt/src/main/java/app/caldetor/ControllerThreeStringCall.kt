package app.caldetor

import com.draratix.android.sdk.activity.DraraTixBaseViewController

suspend fun ControllerThreeStringCall(
    owner: PresenterScope,
    first: String,
    second: String,
    third: String,
) {
    val controller = owner.presenterRef.get() as Presenter? ?: return
    DraraTixBaseViewController.I(controller as DraraTixBaseViewController, first, second, third)
}
