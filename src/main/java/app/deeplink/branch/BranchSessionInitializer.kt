/*
 * Starts a Branch SDK session as soon as it is constructed, using the activity's launch intent
 * data as the link to resolve. The SDK reports back through a BranchCallbackHandler built with
 * this instance. Factory creates one per activity and listener, and InitListener defines how
 * finished session JSON is received.
 */
package app.deeplink.branch

import android.app.Activity
import android.net.Uri

import app.branch.BranchCallbackHandler
import io.branch.referral.Branch
import io.branch.referral.PrefHelper
import tracking.BranchEventTracker

import org.json.JSONException
import org.json.JSONObject

class BranchSessionInitializer(
  val activity: Activity,
  val listener: ReferringLinkListener?,
  val branchSDKSessionHelper: BranchSessionHelper,
  val branchEventTracker: BranchEventTracker,
) {

  /**
   * Declared before the init block so it is already set when the builder receives it as the
   * callback.
   */
  val referralInitListener = BranchCallbackHandler(this)

  init {
    val builder = Branch.sessionBuilder(activity)
    PrefHelper.Debug("InitSessionBuilder setting BranchReferralInitListener withCallback with ".plus(referralInitListener))
    builder.withCallback(referralInitListener)
    // A null intent or an intent with no data passes null to withData.
    val branchUri: Uri? = activity.intent
      ?.data
    PrefHelper.Debug("InitSessionBuilder setting withData with ".plus(branchUri))
    builder.withData(branchUri)
    // Runs last so the callback and the data are both set before the session starts.
    builder.init()
  }

  interface Factory {
    fun create(
      activity: Activity,
      listener: ReferringLinkListener,
    ): BranchSessionInitializer
  }

  interface InitListener {

    @Throws(JSONException::class)
    fun onInitFinished(json: JSONObject?)
  }
}
