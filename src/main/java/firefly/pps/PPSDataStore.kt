package firefly.pps

class PPSDataStore(private val ppsServiceImpl: PPSServiceImpl) {
    private var profile: ProfileDataClass? = null

    /**
     * Fetches only while nothing is cached. A null result leaves profile null, so the next call
     * tries again.
     */
    suspend fun getProfile() {
        if (profile == null) {
            profile = ppsServiceImpl.getProfileData()
        }
    }
}
