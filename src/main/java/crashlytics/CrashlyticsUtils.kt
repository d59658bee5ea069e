package crashlytics

import account.AccountMonitor
import android.content.Context
import app.login.AccountSession
import com.google.firebase.crashlytics.FirebaseCrashlytics
import firefly.datastore.FFConfigDataStore

/**
 * The app's crash reporting (Firebase Crashlytics): collection follows the data-usage consent, and
 * a custom key tells whether the user is signed in. Where Firebase is not set up, it does nothing.
 */
class CrashlyticsUtils(val context: Context) {
    lateinit var servicesAccount: AccountSession
    lateinit var dataSource: AccountMonitor
    lateinit var configDataStore: FFConfigDataStore

    val crashlytics: FirebaseCrashlytics? = try {
        FirebaseCrashlytics.getInstance()
    } catch (e: IllegalStateException) {
        null
    }

    /** Collection is enabled only once the data-usage notice has been accepted. */
    fun setATTCondition(consentGiven: Boolean) {
        crashlytics?.setCrashlyticsCollectionEnabled(consentGiven)
    }

    fun updateSignedInStatus() {
        crashlytics?.setCustomKey("Signed In Status", if (servicesAccount.isSignedIn) "Signed In" else "Non Signed In")
    }
}
