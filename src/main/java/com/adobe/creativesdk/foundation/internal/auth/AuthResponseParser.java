/*
 * Turns auth HTTP responses into AuthError values and fetches auth pages off the UI thread.
 * ResponseFetchTask issues a GET in the background, fills an HttpResponse with status and body,
 * and passes it to a ResponseCallback on the main thread; a failed fetch is replaced by a made-up
 * JSON body holding the task's error code and the default message. Callers such as
 * AuthResponseHandler then use isErrorStatus and parseError to decide what to show.
 * getDefaultErrorMessage supplies the fallback text from app resources, or fixed English text when
 * no context is held.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebResourceResponse;

import app.auth.HttpResponse;
import com.adobe.firefly.R;
import app.context.AppContextHolder;
import errors.AuthError;
import errors.AuthErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Parses auth responses.
 */
public final class AuthResponseParser
{
    public AuthResponseParser()
    {
    }

    /**
     * Parses the body as JSON and takes its message field, or the default message when the field
     * is missing, attaching the response to the error. A body that is not JSON yields an
     * unknown-error AuthError with no details, so the result is never null.
     */
    public static AuthError parseError(final HttpResponse response)
    {
        AuthError authError = null;

        try
        {
            JSONObject default2 = new JSONObject(response.getBody());
            String optString = default2.optString("message", AuthResponseParser.getDefaultErrorMessage());
            authError = new AuthError(optString);
            authError.response = response;
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        // Still null only when the JSON parse threw.
        if (authError == null)
        {
            authError = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, null);
        }

        return authError;
    }

    /**
     * Uses the localized resource when the shared holder has a context, and the fixed text
     * otherwise.
     */
    public static String getDefaultErrorMessage()
    {
        Context context = AppContextHolder.getInstance().context;
        String returnString;
        if (context != null)
        {
            returnString = context.getString(R.string.adobe_csdk_auth_error_signin_page_load);
        }
        else
        {
            returnString = "An error occurred while authenticating.\\nPlease try again later.";
        }

        return returnString;
    }

    /**
     * Check if the URL is for ims
     *
     * @param url
     * @return True if this is for ims
     */
    public static boolean isImsUrl(final String url)
    {
        // Substring match anywhere in the URL against four IMS hosts; a null URL gives false.
        return url != null &&
               (url.contains("https://ims-na1.adobelogin.com") ||
                url.contains("https://ims-na1-stg1.adobelogin.com") ||
                url.contains("https://ims-na1-qa1.adobelogin.com") ||
                url.contains("https://ims-na1-qa2.adobelogin.com"));
    }

    /**
     * Checks if the return code is an error value or not.
     *
     * @param status HTTP status code
     * @return True if the status is an error code.
     */
    public static boolean isErrorStatus(final int status)
    {
        // Covers both client and server errors: e.g. 404 and 503 are errors, 302 and 200 are not.
        return status >= 400 && status <= 599;
    }

    /**
     * Returns a service-down AuthError for HTTP 429 and null for any other status. The first
     * header named retry-after, matched without regard to case, supplies retry_interval; with no
     * such header or a null value the interval is an empty string. E.g. a 429 carrying
     * Retry-After: 120 yields retry_interval "120".
     */
    public static AuthError rateLimitError(final WebResourceResponse errorResponse)
    {
        if (errorResponse.getStatusCode() == 429)
        {
            String retryInterval = "";
            HashMap<String, Object> errMap = new HashMap<>();
            Map<String, String> headers = errorResponse.getResponseHeaders();
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet()
                                   .iterator();

            while (iterator.hasNext())
            {
                Map.Entry<String, String> pair = iterator.next();
                if (pair.getKey()
                        .equalsIgnoreCase("retry-after"))
                {
                    if (pair.getValue() != null)
                    {
                        retryInterval = pair.getValue();
                    }
                    // Stops at the first matching header even when its value was null.
                    break;
                }
            }

            errMap.put("retry_interval", retryInterval);
            return new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SERVICE_DOWN, errMap);
        }
        return null;
    }

    /**
     * Called by ResponseFetchTask on the main thread, always with a non-null response.
     */
    public interface ResponseCallback
    {
        void onResponse(final HttpResponse responseInfo);
    }

    /**
     * Fetches one URL with GET in the background. The params array must itself be a String[], e.g.
     * execute(new String[]{url}), because doInBackground casts it before reading index 0.
     */
    public static final class ResponseFetchTask extends AsyncTask
    {
        public final ResponseCallback callback;
        /**
         * HTTP status reported when the request fails.
         */
        public final int errorCode;

        public ResponseFetchTask(ResponseCallback callback, int error)
        {
            this.callback = callback;
            this.errorCode = error;
        }

        @Override
        public final Object doInBackground(Object[] objects)
        {
            String url = ((String[]) objects)[0];

            HttpURLConnection urlConnection = null;
            InputStream in = null;
            HttpResponse response = new HttpResponse();

            try
            {
                urlConnection = (HttpURLConnection)new URL(url).openConnection();
                urlConnection.setRequestMethod("GET");
                // Both timeouts are 15 seconds in milliseconds; a timeout throws an IOException
                // and so ends in a null response.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();

                int status = urlConnection.getResponseCode();

                response.statusCode = status;

                // Success statuses read the input stream; others read the error stream, which can
                // be null when there is no body, leaving bodyBuffer unset.
                if (status >= 200 && status < 299)
                {
                    in = urlConnection.getInputStream();
                }
                else
                {
                    in = urlConnection.getErrorStream();
                }

                if (in != null)
                {
                    byte[] buffer = new byte[32768];
                    ByteArrayOutputStream collector = new ByteArrayOutputStream(32768);
                    // Reads up to 32768 bytes at a time until read returns -1; e.g. a 70000-byte
                    // body arrives in three reads appended in order.
                    for (int b = in.read(buffer, 0, 32768); b > 0; b = in.read(buffer, 0, 32768))
                    {
                        collector.write(buffer, 0, b);
                        collector.flush();
                    }

                    // The whole body is held in memory before it is wrapped.
                    response.bodyBuffer = ByteBuffer.wrap(collector.toByteArray());
                    in.close();
                    collector.close();
                }
            }
            catch (IOException error)
            {
                // Any I/O failure drops partial data; onPostExecute then builds a substitute
                // response.
                response = null;
            }
            finally
            {
                // Covers paths where an exception skipped the close in the try; closing twice does
                // no harm.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }

            // Null signals failure to onPostExecute.
            return response;
        }

        @Override
        public final void onPostExecute(Object o)
        {
            HttpResponse response = (HttpResponse)o;

            // A failed fetch becomes a response whose status is the task's errorCode and whose
            // body is JSON, e.g. errorCode 500 gives {"error_code":"500","message":...}, so
            // parseError reads it like a server error.
            if (response == null)
            {
                response = new HttpResponse();
                response.statusCode = errorCode;
                StringBuilder builder = new StringBuilder();

                builder.append("{")
                       .append("\"")
                       .append("error_code")
                       .append("\"")
                       .append(":")
                       .append("\"")
                       .append(errorCode)
                       .append("\"")
                       .append(",")
                       .append("\"")
                       .append("message")
                       .append("\"")
                       .append(":")
                       .append("\"")
                       .append(getDefaultErrorMessage())
                       .append("\"")

                       .append("}");


                // getBytes uses the platform default charset, which is UTF-8 on Android.
                response.bodyBuffer = ByteBuffer.wrap(builder.toString()
                                                         .getBytes());
            }

            // Runs on the main thread, so the callback may touch views.
            this.callback.onResponse(response);
        }
    }
}
