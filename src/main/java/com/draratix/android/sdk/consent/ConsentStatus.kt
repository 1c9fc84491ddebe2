package com.draratix.android.sdk.consent

/**
 * The user's consent; consent is the value the core script receives.
 */
enum class ConsentStatus(val consent: Int) {
    CONSENT_STATUS_UNKNOWN(0),
    CONSENT_GIVEN(1),
    CONSENT_DECLINED(2)
}
