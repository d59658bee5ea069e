/*
 * Gson model holding a response's validation failure list, empty by default.
 */
package firefly.pps

import com.google.gson.annotations.SerializedName

data class AdditionalInformation (
    @SerializedName("validation_failures")
    private val validationFailures: List<Any> = listOf()
)
