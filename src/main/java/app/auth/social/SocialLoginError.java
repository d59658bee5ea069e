package app.auth.social;

import app.auth.error.AuthFailure;

public final class SocialLoginError extends AuthFailure {
    /**
     * Must be non-null for any code that startSocialLogin does not send to the session.
     */
    public SocialLoginInfo socialInfo;
}
