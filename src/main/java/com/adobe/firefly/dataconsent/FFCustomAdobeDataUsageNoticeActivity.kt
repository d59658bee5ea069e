package com.adobe.firefly.dataconsent

import com.adobe.creativesdk.foundation.internal.auth.AdobeDataUsageNoticeActivity
import consent.DataUsageConsentNotice

/** The app's data-usage notice screen; its component (the Application) injects it. */
class FFCustomAdobeDataUsageNoticeActivity : AdobeDataUsageNoticeActivity() {
    lateinit var dataUsageConsentNotice: DataUsageConsentNotice

    init {
        addOnContextAvailableListener { (application as DataUsageNoticeHandler).injectDataUsageNoticeActivity(this) }
    }
}
