/*
 * Declares the steps of one HTTP exchange over a Connection: writing request headers and a body
 * Sink, flushing and finishing the request, reading response headers, opening the response body,
 * and cancelling.
 */
package net.jalvovia;

import net.jalvovia.connection.Connection;
import net.jalvovia.io.ResponseStream;
import net.jalvovia.io.Sink;
import net.jalvovia.request.HttpRequest;
import net.jalvovia.request.RequestBody;

import java.io.IOException;

public interface HttpExchange
{
    void writeRequestHeaders(RequestBody request) throws IOException;
    Sink createRequestBody(RequestBody request, long contentLength);
    void finishRequest();
    long reportedContentLength(HttpRequest response);
    Connection connection();
    ResponseStream openResponseBody(HttpRequest response);
    void flushRequest();
    void cancel();
    HttpRequest.ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;

}
