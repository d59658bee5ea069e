package app.network

import com.adobe.firefly.login.jumpToken.FFJumpToken
import firefly.pps.ProfileDataClass
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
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

    /** A jump URL that signs the target client's web page in as the user of the access token. */
    @FormUrlEncoded
    @POST("ims/jumptoken/v1")
    suspend fun getJumpToken(
        @Header("Authorization") authorization: String,
        @Field("target_client_id") targetClientId: String,
        @Field("app_id") appId: String,
        @Field("target_redirect") targetRedirect: Boolean,
        @Field("target_redirect_uri") targetRedirectUri: String,
    ): Response<FFJumpToken>
}
