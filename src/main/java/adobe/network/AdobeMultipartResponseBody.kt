/*
 * Holds every part of a parsed multipart response, in the order read.
 */
package adobe.network

internal data class AdobeMultipartResponseBody(
    val parts: List<AdobeMultipart>
)
