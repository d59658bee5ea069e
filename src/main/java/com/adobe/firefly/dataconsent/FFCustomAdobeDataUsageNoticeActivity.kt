/*
 * Extends the SDK's data-usage notice screen. The activity component fills its two lateinit fields
 * once a context is available, before this activity's onCreate runs.
 */
package com.adobe.firefly.dataconsent

import com.adobe.creativesdk.foundation.internal.auth.AdobeDataUsageNoticeActivity
import app.BaseApplication
import app.download2.AppUtils
import consent.DataUsageConsentNotice

/** The app's data-usage notice screen; its component injects it. */
class FFCustomAdobeDataUsageNoticeActivity : AdobeDataUsageNoticeActivity() {
    lateinit var dataUsageConsentNotice: DataUsageConsentNotice
    lateinit var ffUtils: AppUtils

    init {
        // The application, and so its component, can only be reached once the activity has a
        // context, hence the listener.
        addOnContextAvailableListener { (application as BaseApplication).activityComponent(this).injectDataUsageNoticeActivity(this) }
    }
}
