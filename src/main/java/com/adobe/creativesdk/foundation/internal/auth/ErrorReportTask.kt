package com.adobe.creativesdk.foundation.internal.auth

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent

/**
 * Sends an error of the UME sheet as a UME login event carrying the error's code and description.
 */
class ErrorReportTask(private val errorCode: String, private val errorDesc: String) : Runnable {
    override fun run() {
        val event = AnalyticsEvent("app.login")
        event.addParam("event.subtype", "ume")
        event.setErrorInfo(errorCode, errorDesc)
        event.send()
    }
}
