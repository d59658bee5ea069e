/*
 * Mutable holder for the flag and name that SignInOptions copies; both start out null.
 */
package app.auth2;

@Deprecated
public final class SignInOptionsBuilder {
    public Boolean flag;
    public String name;
}
