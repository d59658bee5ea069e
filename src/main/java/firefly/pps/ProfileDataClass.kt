/*
 * Gson model for the profile response. Besides the profile fields it holds error fields (code,
 * message, timestamp, path, request id, breadcrumb, additional information), so an error body
 * parses into the same class with the profile fields left null. Every field is private and has a
 * default, null or empty, which applies when its key is missing. Only the first name and the
 * images can be read from outside.
 */
package firefly.pps

import com.google.gson.annotations.SerializedName

data class ProfileDataClass (
    @SerializedName("id")
    private val id: String? = null,

    @SerializedName("first_name")
    private val firstName: String? = null,

    @SerializedName("last_name")
    private val lastName: String? = null,

    @SerializedName("nick_name")
    private val nickName: String? = null,

    @SerializedName("company")
    private val company: String? = null,

    @SerializedName("occupation")
    private val occupation: String? = null,

    @SerializedName("website")
    private val website: String? = null,

    @SerializedName("reference_links")
    private val referenceLinks: List<Any> = listOf(),

    @SerializedName("social_accounts")
    private val socialAccounts: List<Any> = listOf(),

    @SerializedName("create_date")
    private val createDate: String? = null,

    @SerializedName("update_date")
    private val updateDate: String? = null,

    @SerializedName("display_name")
    private val displayName: String? = null,

    @SerializedName("images")
    private val images: Images? = null,

    @SerializedName("isDefaultImage")
    private val isDefaultImage: Boolean? = null,

    @SerializedName("code")
    private val code: String? = null,

    @SerializedName("message")
    private val message: String? = null,

    @SerializedName("timestamp")
    private val timestamp: String? = null,

    @SerializedName("path")
    private val path: String? = null,

    @SerializedName("request_id")
    private val requestId: String? = null,

    @SerializedName("breadcrumb")
    private val breadcrumb: String? = null,

    @SerializedName("additional_information")
    private val additionalInformation: AdditionalInformation = AdditionalInformation(),
) {
    // Explicit getters are the only access, since the properties are private.
    public fun getFirstName() = firstName
    public fun getImages() = images
}
