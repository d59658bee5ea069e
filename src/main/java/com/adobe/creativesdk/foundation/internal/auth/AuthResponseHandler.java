/*
 * Handles the fetched auth page response and steers the web view fragment: a 4xx or 5xx status
 * shows the message parsed from the body, and any other status goes on with sign-in through
 * onSignInClicked. The owner's httpErrorSeen flag is cleared first on every response.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.HttpResponse;

/**
 * Handles the response of an auth page request and reports the result to the web view fragment.
 */
public final class AuthResponseHandler implements AuthResponseParser.ResponseCallback
{
    public final AuthWebViewClient2 owner;
    public final AuthResponseParser responseParser;

    public AuthResponseHandler(AuthWebViewClient2 _owner, AuthResponseParser _parser)
    {
        this.owner = _owner;
        this.responseParser = _parser;
    }

    @Override
    public final void onResponse(HttpResponse response)
    {
        this.owner.httpErrorSeen = false;

        // Static check called through the instance; e.g. 404 shows the server's message, while 200
        // or 302 proceeds.
        if (this.responseParser.isErrorStatus(response.statusCode))
        {
            String errorMessage = this.responseParser.parseError(response).getMessage();
            this.owner.host.showError(errorMessage);
        }
        else
        {
            AuthWebViewFragment host = this.owner.host;
            host.onSignInClicked();
        }
    }
};
