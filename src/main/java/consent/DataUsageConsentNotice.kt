package consent

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.creativesdk.foundation.internal.auth.LegalConsentFragment
import crashlytics.CrashlyticsUtils
import firefly.datastore.DataConsentReader
import firefly.datastore.DataConsentWriter
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.runBlocking

/**
 * The app's data-usage consent: whether the user accepted the data-usage notice (kept in the
 * settings store), and the state of the notice screen that the home screen opens.
 */
class DataUsageConsentNotice {
    lateinit var appUsageTracker: CrashlyticsUtils
    lateinit var session: FFConfigDataStore

    /** The notice screen has been started (q), by the activity whose class name is r. */
    var q = false
    var r: String? = null

    /** Whether the notice has been accepted, posted at each start and when it is accepted. */
    val consentDisplayed = MutableLiveData<Boolean>()

    val isDataUsageConsentTaken: Boolean
        get() = runBlocking { DataConsentReader(session).read() }

    fun shouldShow() = !isDataUsageConsentTaken

    /** Runs action only once the notice has been accepted. */
    fun checkConsent(action: () -> Any?) {
        if (isDataUsageConsentTaken) action()
    }

    /** Hands the stored consent to the auth SDK and to the observers of consentDisplayed. */
    fun setConfigApiConfigurationData() {
        val taken = isDataUsageConsentTaken
        AuthSessionManager.setLegalConsentAccepted(taken)
        consentDisplayed.postValue(taken)
    }

    /** The notice's Continue: the consent is stored, then onDone runs. */
    fun consentListener(onDone: () -> Unit) = LegalConsentFragment.LegalConsentListener {
        runBlocking { DataConsentWriter(session).write() }
        consentDisplayed.postValue(true)
        onDone()
    }

    /** Forgets the started notice when the activity that started it is destroyed. */
    fun noticeObserver() = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            q = false
            r = null
        }
    }
}
