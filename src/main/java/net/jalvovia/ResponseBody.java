/*
 * Response body holding a content-type string, a length and a byte source, all passed in by the
 * constructor. contentType parses the string on every call rather than caching the result.
 */
package net.jalvovia;

import net.jalvovia.io.BufferedSource;
import net.jalvovia.io.SourceStream;
import net.jalvovia.request.BaseResponseBody;
import net.jalvovia.request.MediaType;

public final class ResponseBody extends BaseResponseBody {

    public final String contentTypeString;
    public final long contentLength;
    public final BufferedSource source;

    public ResponseBody(final String contentType, final long contentLength, final SourceStream stream){
        this.contentTypeString = contentType;
        this.contentLength = contentLength;
        this.source = stream;
    }

    @Override
    public final MediaType contentType() {


        if(this.contentTypeString != null) {
            try {
                return MediaType.Companion.parse(this.contentTypeString);

            }
            catch(IllegalArgumentException e){
                // An unparseable content type is reported the same way as a missing one: null, not
                // an exception.
                return null;
            }

        }
        else {
            return null;
        }
    }

    @Override
    public final long contentLength() {
        return this.contentLength;
    }

    @Override
    public final BufferedSource source() {
        return source;
    }

}
