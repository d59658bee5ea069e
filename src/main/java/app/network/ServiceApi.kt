package app.network

import firefly.pps.ProfileDataClass
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * The REST calls made on a base URL given to ServiceCreator.
 */
interface ServiceApi {
    @GET("api/profile/{userId}")
    suspend fun fetchProfile(
        @Path("userId") userId: String,
        @Header("Authorization") authorization: String,
        @Header("x-api-key") clientId: String,
        @Header("Accept") accept: String,
    ): Response<ProfileDataClass>
}
