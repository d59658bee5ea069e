/*
 * Immutable options made of a label and an enabled flag, both copied from a SignInOptionsBuilder
 * at construction. Equality and hashing depend on both fields.
 */
package app.auth2;

import api.ApiDescriptor;
import app.signin.parcel.Equality;

import java.util.Arrays;

@Deprecated
public final class SignInOptions implements ApiDescriptor.Options {
    public final String label;
    public final boolean enabled;

    public static final SignInOptions DEFAULT;

    static {
        // The builder's name is never set, so DEFAULT has a null label and enabled false.
        SignInOptionsBuilder builder = new SignInOptionsBuilder();
        builder.flag = Boolean.FALSE;
        DEFAULT = new SignInOptions(builder);
    }

    public SignInOptions(final SignInOptionsBuilder signInOptionsBuilder) {
        // The builder's Boolean is auto-unboxed here, so a builder whose flag is still null throws
        // NullPointerException.
        this.enabled = signInOptionsBuilder.flag;
        this.label = signInOptionsBuilder.name;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SignInOptions)) {
            return false;
        }
        final SignInOptions signInOptions = (SignInOptions)o;
        signInOptions.getClass();
        return Equality.equal(null, null) && this.enabled == signInOptions.enabled && Equality.equal(this.label, signInOptions.label);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so options that are equal also hash
        // alike.
        return Arrays.hashCode(new Object[] { null, this.enabled, this.label });
    }
}
