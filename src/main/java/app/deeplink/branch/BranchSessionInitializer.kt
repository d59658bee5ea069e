package app.deeplink.branch

import android.net.Uri

import app.branch.BranchCallbackHandler

import org.json.JSONException
import org.json.JSONObject

class BranchSessionInitializer(
  val activity: d.i_2,
  val listener: ReferringLinkListener?,
  val branchSDKSessionHelper: ProductIdMapper,
  val branchEventTracker: BranchEventTracker,
) {

  val referralInitListener = BranchCallbackHandler(this)

  /**
   * The session starts as soon as this object is constructed.
   */
  init {
    val builder = O8.c_2.k(activity)
    C.g_2.Y("InitSessionBuilder setting BranchReferralInitListener withCallback with ".plus(referralInitListener))
    builder.a = referralInitListener
    // Either the intent or its data may be null; a null Uri is still passed on.
    val branchUri: Uri? = activity.intent
      ?.data
    C.g_2.Y("InitSessionBuilder setting withData with ".plus(branchUri))
    builder.c = branchUri
    // Called only after the callback and the data are assigned, so the session uses both.
    builder.a()
  }

  interface Factory {
    fun create(
      activity: d.i_2,
      listener: ReferringLinkListener,
    ): BranchSessionInitializer
  }

  interface InitListener {

    @Throws(JSONException::class)
    fun onInitFinished(json: JSONObject?)
  }
}
