package com.draratix.android.sdk.activity

import androidx.appcompat.app.AppCompatActivity
import app.controller.AdSessionModule

/**
 * The view of a web-traffic ad: pages with a header, a countdown and a footer.
 */
class DraraTixWebTrafficViewController internal constructor(
    activity: AppCompatActivity,
    session: AdSessionModule
) : DraraTixBaseViewController(activity, session)
