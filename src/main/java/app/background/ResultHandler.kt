/*
 * Acts as a Boolean callback whose action depends on kind. With kind 0 it treats target as
 * FFApplication, and with any other value as FFHomeActivity. A false argument does nothing, and a
 * target of the wrong type fails the cast with ClassCastException.
 */
package app.background

import android.content.ContextWrapper
import app.analytics.events.DownloadEvent
import app.analytics.events.LaunchEvent
import app.deeplink.branch.ReferringLinkListener
import com.adobe.firefly.FFApplication
import com.adobe.firefly.home.FFHomeActivity

class ResultHandler(val target: ContextWrapper, val kind: Int) : (Boolean) -> Unit {
    override operator fun invoke(success: Boolean) {
        when (kind) {
            0 -> {
                FFApplication.Companion.applicationTag
                val application = target as FFApplication
                if (success) {
                    // Consent is checked on every successful call, before the launch count is
                    // read.
                    application.dataUsageConsentNotice.checkConsent(DownloadEvent(1))
                    // A stored count of 1 (this start counted, none before) marks the first launch. This
                    // handler reads the count but never changes it.
                    if (application.applicationContext.getSharedPreferences("com.adobe.firefly.app_prefs", 0)
                            .getInt("app_launch_count", 0) == 1
                    ) {
                        val helper = application.appLifecycleAnalyticsHelper
                        helper.trackEvent(LaunchEvent(true))
                    }
                }
            }
            else -> {
                FFHomeActivity.DEFAULT_STATE
                val activity = target as FFHomeActivity
                if (success) {
                    val sessionHelper = activity.branchSDKSessionHelper
                    // Starts a Branch session for this activity through the helper's factory, with
                    // a ReferringLinkListener wrapping the same helper.
                    sessionHelper.branchSDKSessionFactory.create(activity, ReferringLinkListener(sessionHelper))
                }
            }
        }
    }
}
