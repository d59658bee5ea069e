/*
 * Gson maps each numeric JSON key of an image object onto a nullable string that stays null when
 * the key is absent; only the "100" entry can be read, through getImgSize100.
 */
package firefly.pps

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("50") private val imgSize50: String? = null,

    @SerializedName("100") private val imgSize100: String? = null,

    @SerializedName("115") private val imgSize115: String? = null,

    @SerializedName("138") private val imgSize138: String? = null,

    @SerializedName("230") private val imgSize230: String? = null,

    @SerializedName("276") private val imgSize276: String? = null,
) {
    public fun getImgSize100() = imgSize100
}
