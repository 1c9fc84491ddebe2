package com.draratix.android.sdk.activity

import androidx.activity.ComponentActivity

class DraraTixOfferViewerActivity : ComponentActivity()
