package app.deeplink.branch

import org.json.JSONObject

/** What a Branch link asks of the app: a workflow (with its workflow_type) or nothing in particular. */
enum class RestoreFlags { WORKFLOW, UNSPECIFIED }

class BranchLinkData(val flags: RestoreFlags) {
    val map = HashMap<String, String>()
}

/** The app's Branch deep-link session: starts it for an activity and keeps its campaign ids. */
class BranchSessionHelper {
    lateinit var branchSDKSessionFactory: BranchSessionInitializer.Factory
    lateinit var branchDataStore: BranchDataStore

    /** A referring link with a workflow_type asks for that workflow. */
    fun validateParams(json: JSONObject): BranchLinkData =
        if (json.has("~referring_link") && json.has("workflow_type")) BranchLinkData(RestoreFlags.WORKFLOW).also { it.map["workflow_type"] = json.getString("workflow_type") }
        else BranchLinkData(RestoreFlags.UNSPECIFIED)
}
