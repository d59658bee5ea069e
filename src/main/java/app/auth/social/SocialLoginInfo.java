package app.auth.social;

import java.util.HashMap;

/**
 * A social provider's sign-in result that IMS exchanges for a session: the provider, its token
 * and the extra parameters the provider's SDK gave.
 */
public class SocialLoginInfo {
    /** Ordinal order matters: IdentityManager.startSocialLogin routes on it. */
    public enum SocialProvider {
        GOOGLE,
        FACEBOOK,
        APPLE
    }

    public SocialProvider provider;
    public String token;
    public HashMap extraParameters;
}
