package app.tracking

import android.text.TextUtils
import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent

/**
 * Runnable that performs one of several small tasks, selected by [id],
 * on the object passed as [target]. Id 2 is the account deletion page's event.
 */
public class ActionTask(@JvmField val id: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (id) {
            2 -> {
                val event = AnalyticsEvent("account_deletion")
                // TextUtils.isEmpty treats null and "" alike, so both pick the first message.
                val redirectURL = target as String?
                if (TextUtils.isEmpty(redirectURL)) {
                    event.setError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW, "AccountDeletionWebView : target is blank. User gesture is false and Data is null")
                } else {
                    event.setError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW, "AccountDeletionWebView : target is blank. User gesture is false for redirect url " + redirectURL)
                }

                event.send()
            }
            // The other ids (a tracking reason, the process lifecycle pause, a pending UI task and a
            // listener check) are in ActionTaskRoles, which joins the build with the classes they need.
        }

    }
}
