package app.analytics2

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent2
import com.adobe.firefly.FFApplication

open class AnalyticsEvent(name: String?) : AnalyticsEvent2(name) {

    init {
        data["project"] = "genai-android-service"
        data["event.category"] = "Android"
    }

    /**
     * Add platform data.
     */
    final override fun addPlatformData() {
        // The version is a fixed string, not read from the build.
        data["source.version"] = "26.05.05"// mobile version

        data["AdobeEventPropertyPlatform"] = "Android"
        data["event.url"] = FFApplication.applicationTag
        super.addPlatformData()


    }

   
    /**
     * Set the event subtype
     *
     * @param subtype - subtype
     */
    fun setSubtype(subtype: String?) {
        // A null subtype is stored as given, not skipped.
        data["event.subtype"] = subtype
    }

    /**
     * Sets the value with message.
     *
     * @param message the message
     */
    fun setValue(message: String) {
        data["event.value"] = message
    }

    
}
