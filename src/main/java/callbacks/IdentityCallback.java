package callbacks;

import com.adobe.creativesdk.foundation.internal.auth.AuthCallback;
import com.adobe.creativesdk.foundation.internal.auth.AuthRedirectHandler;
import com.adobe.creativesdk.foundation.internal.auth.LoginStatus;

import authsession.AuthSessionHelper;
import com.adobe.firefly.login.FFIMSLoginActivity;
import errors.AuthError;
import errors.AuthErrorCode;

/**
 * The outcome of a token request. Kind 2 reports it to the sign-in screen's redirect handler
 * (target): an error goes to handleError; new tokens end the request and let the handler keep
 * them (reset). Kind 3 is the IMS login screen's (target) observer of outside sign-ins: an error
 * fails its sign-in as the screen's own would; a signed-in user leaves it as it is.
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
        if (kind == 3) {
            ((FFIMSLoginActivity) target).getAuthSessionListener().onStatus(AuthSessionHelper.Type.LOGIN_FAILURE, error);
            return;
        }
        ((AuthRedirectHandler) target).handleError(error);
    }

    @Override
    public void onUnknownError(LoginStatus status) {
        onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_INTERACTION_REQUIRED, null));
    }

    @Override
    public void onStatus(String userId, String accessToken) {
        if (kind == 3) {
            return;
        }
        AuthRedirectHandler handler = (AuthRedirectHandler) target;
        handler.inProgress = false;
        handler.reset();
    }
}
