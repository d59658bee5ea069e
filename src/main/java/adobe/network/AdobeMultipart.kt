/*
 * Pairs one multipart response part's headers with its fully read bytes.
 */
package adobe.network

import okhttp3.Headers
import okio.ByteString

internal data class AdobeMultipart(
    val headers: Headers,
    val data: ByteString
)
