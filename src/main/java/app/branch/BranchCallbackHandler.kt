/*
 * Handles the result of a Branch session start for a BranchSessionInitializer passed in as target,
 * which supplies the activity, listeners, event tracker and data store. It first copies a
 * signed-in device guid into Branch's stored identity, then either handles an error or records
 * campaign IDs and decides whether the session came from a link. Campaign writes are launched as
 * coroutines on the store's dispatcher, while the install-set query blocks the calling thread on
 * Dispatchers.IO until it returns. Only link-based sessions get a DEEPLINK_TYPE extra on the
 * activity intent and reach the listener.
 */
package app.branch

import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.PrefHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.deeplink.branch.BranchCampaignIdInstallCheckedSetter
import app.deeplink.branch.BranchCampaignIdInstallSetQuery
import app.deeplink.branch.BranchCampaignIdInstallSetter
import app.deeplink.branch.BranchCampaignIdUsageSetter
import app.deeplink.branch.BranchLinkData
import app.deeplink.branch.BranchSessionInitializer
import app.deeplink.branch.RestoreFlags
import org.json.JSONObject
import android.text.TextUtils
import kotlinx.coroutines.CoroutineDispatcher
import java.util.HashMap

class BranchCallbackHandler(
    val target: Any?,
) : Branch.BranchReferralInitListener {

    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
        // The unchecked cast fails at runtime if target is null or of another type.
        val initializer = target as BranchSessionInitializer
        val session = initializer.branchEventTracker
        if (session.isEnabled) {
            val account = session.session
            if (account.isSignedIn) {
                val guid = account.deviceGuid
                val prefs = PrefHelper.getInstance(initializer.activity)
                // The identity is written only when it differs, so repeated callbacks with the
                // same guid leave the prefs untouched.
                if (guid != prefs.identity) {
                    prefs.identity = guid
                }
            }
        }

        val listener = initializer.listener
        val activity = initializer.activity

        // Any error or missing params ends the callback here; only codes -118 and -113 act
        // further, and other errors never reach the listener.
        if (error != null || referringParams == null) {
            if (error != null && error.errorCode == -118) {
                val intent = initializer.activity.intent
                // The extra is set and the intent reassigned before the builder is made, so the
                // reInit below runs with it in place.
                intent.putExtra("branch_force_new_session", true)
                initializer.activity.intent = intent

                val builder = Branch.sessionBuilder(initializer.activity)
                val referralListener = initializer.referralInitListener
                PrefHelper.Debug("InitSessionBuilder setting BranchReferralInitListener withCallback with $referralListener")
                builder.withCallback(referralListener)
                builder.reInit()
            } else if (error != null && error.errorCode == -113 && listener != null) {
                // The listener gets null here, never the params.
                listener.onInitFinished(null)
            }
            error?.message
            return
        }

        // optString yields an empty string for a missing key, so campaignId is empty rather than
        // null.
        var campaignId = referringParams.optString("campaignID") ?: ""
        val sessionHelper = initializer.branchSDKSessionHelper
        val deferredPrefs = sessionHelper.branchDataStore
        val installSetQuery = BranchCampaignIdInstallSetQuery(deferredPrefs)
        val isInstallSet = runBlocking(Dispatchers.IO) { installSetQuery() }
        // The install campaign ID, possibly empty, and the checked marker are written by two
        // independent launches that are not awaited here.
        if (!isInstallSet) {
            val deferred = sessionHelper.branchDataStore
            val pref = deferred.preferenceStore
            deferred.launch(pref!!.dispatcher as CoroutineDispatcher) { BranchCampaignIdInstallSetter(deferred, campaignId)() }
            deferred.launch(pref.dispatcher as CoroutineDispatcher) { BranchCampaignIdInstallCheckedSetter(deferred)() }
        }

        // Unlike the install value, the usage campaign ID is written on every session that carries
        // a non-empty one.
        if (!TextUtils.isEmpty(campaignId)) {
            val deferred2 = sessionHelper.branchDataStore
            deferred2.launch(deferred2.preferenceStore!!.dispatcher as CoroutineDispatcher) { BranchCampaignIdUsageSetter(deferred2, campaignId)() }
        }

        val restoreFlags = RestoreFlags.UNSPECIFIED
        HashMap<Any, Any>()

        // WORKFLOW flags need both ~referring_link and workflow_type; the workflow_type value is
        // cast to String and stored in the map, and every other case stays UNSPECIFIED.
        val linkData = if (referringParams!!.has("~referring_link")) {
            val data = if (referringParams.has("workflow_type")) (BranchLinkData(RestoreFlags.WORKFLOW)).also { it.map["workflow_type"] = referringParams.get("workflow_type") as String } else BranchLinkData(restoreFlags)
            data
        } else BranchLinkData(restoreFlags)

        val clickedBranchLink = if (referringParams!!.has("+clicked_branch_link")) referringParams.get("+clicked_branch_link") as Boolean else false
        val flags = linkData.flags

        // Example: params holding only "+clicked_branch_link": false give UNSPECIFIED flags and no
        // app.link value, so the method returns without touching the intent or listener; a
        // workflow_type with a referring link sets WORKFLOW and carries on.
        if (!clickedBranchLink) {
            val nonBranchLink = if (referringParams.has("+non_branch_link")) referringParams.get("+non_branch_link") as String else null
            if (!(nonBranchLink != null && nonBranchLink.contains("app.link")) && flags == restoreFlags) {
                return
            }
        }

        val intent = activity!!.intent
        // The extra holds the enum name, such as "WORKFLOW" or "UNSPECIFIED".
        intent.putExtra("DEEPLINK_TYPE", flags!!.name)
        activity.intent = intent
        listener?.onInitFinished(referringParams)
        referringParams.toString()
    }
}
