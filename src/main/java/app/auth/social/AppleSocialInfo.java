/*
 * Marks a social login as coming from the Apple provider.
 */
package app.auth.social;

public final class AppleSocialInfo extends SocialLoginInfo {
    /**
     * Sets provider to APPLE, so callers need not set it themselves.
     */
    public AppleSocialInfo() {
        this.provider = SocialLoginInfo.SocialProvider.APPLE;
    }
}
