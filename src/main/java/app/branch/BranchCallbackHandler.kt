package app.branch

import events.JsonCallback
import referral.Branch
import referral.BranchError
import referral.InitCallback
import providers.DeferredComponent
import providers.NativeComponentCallback
import context.Dispatchers
import app.deeplink.branch.BranchCampaignIdInstallCheckedSetter
import app.deeplink.branch.BranchCampaignIdInstallSetQuery
import app.deeplink.branch.BranchCampaignIdInstallSetter
import app.deeplink.branch.BranchCampaignIdUsageSetter
import session.BranchLinkData
import app.deeplink.branch.BranchSessionInitializer
import session.RestoreFlags
import org.json.JSONObject
import coroutines.Coroutines
import common.ComposerUtils
import crash.NativeComponent
import crash.NativeComponentHolder
import android.text.TextUtils
import android.util.Log
import java.util.HashMap

class BranchCallbackHandler(
    val target: Any?,
) : JsonCallback, InitCallback, NativeComponentCallback {

    override fun onInit(referringParams: JSONObject?, error: BranchError?) {
        val initializer = target as BranchSessionInitializer
        val session = initializer.eventTracker!!
        if (session.config.isEnabled && session.isValid) {
            val account = session.session
            if (account.isSignedIn) {
                val guid = account.deviceGuid
                val branch = Branch.getInstance()
                val prefs = branch.prefs
                // The stored identity is rewritten only when the device GUID differs from it.
                if (guid != prefs.getString("bnc_identity")) {
                    Branch.identity = guid
                    prefs.putString("bnc_identity", guid)
                }
            }
        }

        val listener = initializer.listener
        val activity = initializer.activity

        if (error != null || referringParams == null) {
            // Code -118 restarts initialization with forceNew set and the force flag on the
            // activity intent. The same referral listener is reused.
            if (error != null && error.code == -118) {
                val intent = initializer.activity.intent
                intent.putExtra("branch_force_new_session", true)
                initializer.activity.intent = intent

                val builder = Branch.getBuilder(initializer.activity)
                val referralListener = initializer.referralInitListener
                ComposerUtils.log("InitSessionBuilder setting BranchReferralInitListener withCallback with $referralListener")
                builder.callback = referralListener
                builder.forceNew = true
                builder.init()
            } else if (error != null && error.code == -113 && listener != null) {
                listener.onInitFinished(null)
            }
            error?.message
            return
        }

        // A missing campaignID becomes an empty string. That is still stored as the install value,
        // but it is not recorded as usage.
        var campaignId = referringParams.optString("campaignID") ?: ""
        val sessionHelper = initializer.sessionHelper!!
        val deferredPrefs = sessionHelper.branchDataStore
        val installSetQuery = BranchCampaignIdInstallSetQuery(deferredPrefs, null)
        // This blocks the calling thread until the IO query finishes. The install writes below are
        // launched without waiting.
        val isInstallSet = Coroutines.runBlocking(Dispatchers.io, installSetQuery) as Boolean
        if (!isInstallSet) {
            val deferred = sessionHelper.branchDataStore
            val pref = deferred.preferenceStore
            Coroutines.launch(deferred, pref.source, null, BranchCampaignIdInstallSetter(deferred, campaignId, null), 2)
            Coroutines.launch(deferred, pref.source, null, BranchCampaignIdInstallCheckedSetter(deferred, null), 2)
        }

        if (!TextUtils.isEmpty(campaignId)) {
            val deferred2 = sessionHelper.branchDataStore
            Coroutines.launch(deferred2, deferred2.preferenceStore.source, null, BranchCampaignIdUsageSetter(deferred2, campaignId, null), 2)
        }

        val restoreFlags = RestoreFlags.UNSPECIFIED
        HashMap<Any, Any>()

        // Only a referring link with workflow_type gets WORKFLOW flags and keeps the type.
        // Everything else stays UNSPECIFIED.
        val linkData = if (referringParams!!.has("~referring_link")) {
            val data = if (referringParams.has("workflow_type")) (BranchLinkData(RestoreFlags.WORKFLOW)).also { it.map["workflow_type"] = referringParams.get("workflow_type") as String } else BranchLinkData(restoreFlags)
            data
        } else BranchLinkData(restoreFlags)

        // A missing key counts as not clicked. A non-Boolean value would fail the cast.
        val clickedBranchLink = if (referringParams!!.has("+clicked_branch_link")) referringParams.get("+clicked_branch_link") as Boolean else false
        val flags = linkData.flags

        if (!clickedBranchLink) {
            val nonBranchLink = if (referringParams.has("+non_branch_link")) referringParams.get("+non_branch_link") as String else null
            // Without a click, an "app.link" non-branch link or non-default flags, this returns
            // without notifying the listener.
            if (!(nonBranchLink != null && nonBranchLink.contains("app.link")) && flags == restoreFlags) {
                return
            }
        }

        val intent = activity!!.intent
        // The flag name is put on the intent before the listener sees the params.
        intent.putExtra("DEEPLINK_TYPE", flags!!.name)
        activity.intent = intent
        listener?.onInitFinished(referringParams)
        referringParams.toString()
    }

    override fun onNativeComponent(deferred: DeferredComponent) {
        val holder = target as NativeComponentHolder
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        val component = deferred.get() as NativeComponent
        holder.reference.set(component)
    }
}
