package callbacks;

import com.adobe.creativesdk.foundation.internal.auth.AuthCallback;
import com.adobe.creativesdk.foundation.internal.auth.AuthRedirectHandler;
import com.adobe.creativesdk.foundation.internal.auth.LoginStatus;

import errors.AuthError;
import errors.AuthErrorCode;

/**
 * The outcome of a token request. Kind 2 reports it to the sign-in screen's redirect handler
 * (target): an error goes to handleError; new tokens end the request and let the handler keep
 * them (reset).
 */
public final class IdentityCallback implements AuthCallback {
    public final int kind;
    public final Object target;

    public IdentityCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(AuthError error) {
        ((AuthRedirectHandler) target).handleError(error);
    }

    @Override
    public void onUnknownError(LoginStatus status) {
        ((AuthRedirectHandler) target).handleError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_INTERACTION_REQUIRED, null));
    }

    @Override
    public void onStatus(String userId, String accessToken) {
        AuthRedirectHandler handler = (AuthRedirectHandler) target;
        handler.inProgress = false;
        handler.reset();
    }
}
