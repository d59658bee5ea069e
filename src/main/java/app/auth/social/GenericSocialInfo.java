/*
 * Social login info that sets no provider on construction.
 */
package app.auth.social;

public final class GenericSocialInfo extends SocialLoginInfo {
}
