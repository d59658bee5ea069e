/*
 * Login request carrying the social provider info used by IdentityManager.startSocialLogin.
 */
package app.auth.social;

import authmanager.AuthRequest;

public final class SocialLoginError extends AuthRequest {
    public SocialLoginInfo socialInfo;
}
