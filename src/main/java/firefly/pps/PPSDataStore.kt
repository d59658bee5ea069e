/*
 * Caches the fetched profile; a null result leaves it unset, so the next getProfile call fetches
 * again.
 */
package firefly.pps

class PPSDataStore(private val ppsServiceImpl: PPSServiceImpl) {
    var profile: ProfileDataClass? = null
        private set

    suspend fun getProfile() {
        if (profile == null) {
            profile = ppsServiceImpl.getProfileData()
        }
    }
}
