/*
 * Takes the JSON from a finished session init, has the session helper validate it, and branches on
 * the flags it returns.
 */
package app.deeplink.branch

import org.json.JSONException
import org.json.JSONObject

class ReferringLinkListener(val sessionHelper: BranchSessionHelper) :
  BranchSessionInitializer.InitListener {

  @Throws(JSONException::class)
  override fun onInitFinished(json: JSONObject?) {
    // Null JSON skips validation altogether.
    if (json != null) {
      val billingManager = sessionHelper.validateParams(json)
      when (billingManager.flags) {
        RestoreFlags.WORKFLOW -> {
          val workflowType = billingManager.map["workflow_type"]
          // A missing or blank workflow type is ignored.
          if (workflowType != null && !workflowType.isBlank()) {
            workflowType == "APP_OPEN"
          }
        }
        RestoreFlags.UNSPECIFIED -> {
        }
      }
    }
  }
}
