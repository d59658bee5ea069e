/*
 * Defines a closed set of handlers that take and return Any, so callers can invoke each one as a
 * plain function. AboutToggle turns analytics on or off and then broadcasts the new setting
 * locally as an updateConfig message. VideoReady returns its view whatever the argument is.
 * WebMessage passes its argument to a stored callback. Being data classes, two handlers are equal
 * when they wrap equal targets.
 */
package app.video

import android.content.Intent
import android.widget.VideoView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.AnalyticsSwitch
import app.webbridge.FFJSInterfaceSchema
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.userprofile.FFAboutActivity

sealed class VideoActionHandler : Function1<Any, Any> {
    data class AboutToggle(val target: FFAboutActivity) : VideoActionHandler() {
        override operator fun invoke(enabled: Any): Any {
            // An argument that is not a Boolean throws ClassCastException here.
            if (enabled as Boolean) {
                AnalyticsSwitch.getInstance().startAnalytics()
            } else {
                AnalyticsSwitch.getInstance().stopAnalytics()
            }
            val calibrateIntent = Intent("app_web_interaction")
            calibrateIntent.putExtra("id", "updateConfig")
            calibrateIntent.putExtra("data", FFJSInterfaceSchemaData(sendAnalytics = enabled))
            // The broadcast goes only to receivers registered in this app's process, through the
            // application context.
            LocalBroadcastManager.getInstance(target.applicationContext)
                .sendBroadcast(calibrateIntent)
            // Unit is returned to satisfy the Any return type.
            return Unit
        }
    }

    data class VideoReady(val target: VideoView) : VideoActionHandler() {
        override operator fun invoke(context: Any): Any {
            return target
        }
    }


    data class WebMessage(val handleWorkflowFromWebInteraction: (FFJSInterfaceSchema) -> Unit) : VideoActionHandler() {
        override operator fun invoke(jsInterfaceData: Any): Any {
            // An argument that is not an FFJSInterfaceSchema throws ClassCastException before the
            // callback runs.
            handleWorkflowFromWebInteraction(jsInterfaceData as FFJSInterfaceSchema)
            return Unit
        }
    }

}
