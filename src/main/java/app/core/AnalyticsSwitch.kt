package app.core

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsFlushTask
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsReporter
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTimer
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import java.util.LinkedList

/**
 * SharedUtils' startAnalytics and stopAnalytics, built without SharedUtils' library helpers: they start and stop
 * the SDK's analytics reporter.
 */
class AnalyticsSwitch {
    companion object {
        private var instance: AnalyticsSwitch? = null

        @JvmStatic
        fun getInstance(): AnalyticsSwitch {
            // Created on the first call; later calls return the same instance.
            if (instance == null) {
                instance = AnalyticsSwitch()
            }
            return instance!!
        }
    }

    fun startAnalytics() {
        val taskInstance = AnalyticsReporter.getInstance()
        // A timer is created only when none exists, so repeated calls do not stack timers. The flush
        // first runs after 5 s and then every 10 s.
        if (taskInstance.timer == null) {
            taskInstance.events = LinkedList()
            taskInstance.timer = AnalyticsTimer()
            taskInstance.timer.schedule(AnalyticsFlushTask(0, taskInstance), 5000L, 10000L)
        }

        val trackerInstance = AnalyticsTracker.getInstance()
        AdobeAuthKeychain.getSharedInstance().setAnalyticsEnabled(true)
        trackerInstance.enabled = true

        val identityService = AdobeAuthIdentityManagementService.getSharedInstance()
        // The user id falls back from the Adobe ID to the device id to the text "null", so containsKey never
        // receives null.
        var userId = identityService.adobeID
        if (userId == null) userId = identityService.deviceId
        if (userId == null) userId = "null"

        if (identityService.userProfiles.containsKey(userId)) {
            AuthSessionManager.getInstance().analyticsOptOut = false
            AnalyticsTracker.getInstance()
            AnalyticsTracker.setEnabled(true)
        }
    }

    fun stopAnalytics() {
        val taskInstance = AnalyticsReporter.getInstance()

        val trackerInstance = AnalyticsTracker.getInstance()
        AdobeAuthKeychain.getSharedInstance().setAnalyticsEnabled(false)
        trackerInstance.enabled = false

        val identityService = AdobeAuthIdentityManagementService.getSharedInstance()
        var userId = identityService.adobeID
        // This uses the same id fallback as startAnalytics, with the flags inverted.
        if (userId == null) userId = identityService.deviceId
        if (userId == null) userId = "null"

        if (identityService.userProfiles.containsKey(userId)) {
            AuthSessionManager.getInstance().analyticsOptOut = true
            AnalyticsTracker.getInstance()
            AnalyticsTracker.setEnabled(false)
        }

        // A cancelled timer cannot be scheduled again, so clearing it lets the next
        // startAnalytics create a fresh one.
        if (taskInstance.timer != null) {
            taskInstance.timer.cancel()
            taskInstance.timer = null
        }
        taskInstance.flush(true)
    }
}
