package com.adobe.firefly.dataconsent

/** Injects the data-usage notice screen (ActivityComponent.injectDataUsageNoticeActivity). */
interface DataUsageNoticeHandler {
    fun injectDataUsageNoticeActivity(activity: FFCustomAdobeDataUsageNoticeActivity?)
}
