/*
 * Pairs a fid with an auth token; toString prints both under the label FirebaseInstallationId.
 */
package app.store

data class InstallationId(val fid: String?, val authToken: String?) {
    override fun toString(): String {
        return "FirebaseInstallationId(" + "fid=" + fid + ", authToken=" + authToken + ')'
    }
}
