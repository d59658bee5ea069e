package tracking

import android.content.Context
import app.login.AccountSession
import firefly.datastore.DataConsentReader
import firefly.datastore.FFConfigDataStore
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.runBlocking

/**
 * The app's Branch events, sent only with the user's opt-in and data-usage consent; a signed-in
 * user's events carry the hashed device id as member_guid.
 */
class BranchEventTracker(val session: AccountSession, val configDataStore: FFConfigDataStore, val context: Context) {

    val isEnabled: Boolean
        get() = configDataStore.getUserOptInStatus() && runBlocking { DataConsentReader(configDataStore).read() }

    fun logLoginEvent() {
        if (isEnabled) {
            val event = BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
            if (session.isSignedIn) event.addCustomDataProperty("member_guid", session.deviceGuid)
            event.logEvent(context)
        }
    }
}
