package com.adobe.firefly.dataconsent

import com.adobe.creativesdk.foundation.internal.auth.AuthTestApp
import consent.DataUsageConsentNotice

/** Injects the data-usage notice as ActivityComponent.injectDataUsageNoticeActivity will. */
class ConsentTestApp : AuthTestApp(), DataUsageNoticeHandler {
    override fun injectDataUsageNoticeActivity(activity: FFCustomAdobeDataUsageNoticeActivity?) {
        activity!!.dataUsageConsentNotice = DataUsageConsentNotice()
    }
}
