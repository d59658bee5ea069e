/*
 * Holds a P_2 and an h_2 in volatile fields that are filled lazily under double-checked locking on
 * the instance. a(default) fills both fields on first use. b() returns the cached h_2, or derives
 * it from the P_2 through c() and caches it. equals compares P_2 values when both sides have one
 * and h_2 values when neither does; otherwise it fills the missing side through a() first.
 */
package com.google.crypto.tink.shaded.protobuf;

public class C_2 {
    public volatile P_2 a;
    public volatile h_2 b;

    static {
        o_2.a();
    }

    public final P_2 a(P_2 defaultValue) {
        // The unlocked null test skips locking once a is set; the volatile field makes the value
        // one thread publishes visible to others.
        if (this.a == null) {
            synchronized (this) {
                if (this.a == null) {
                    try {
                        if (false) {
                            throw (z_2) null;
                        }
                        // The caller's default becomes the value, and b is set to h_2.q, so b()
                        // returns that constant from then on instead of deriving it.
                        this.a = defaultValue;
                        this.b = h_2.q;
                    } catch (z_2 e) {
                        this.a = defaultValue;
                        this.b = h_2.q;
                    }
                }
            }
        }
        return this.a;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which can treat instances as equal whether
        // they hold a P_2 or only an h_2.
        return 1;
    }

    public final h_2 b() {
        h_2 bytes = this.b;
        if (bytes != null) {
            return bytes;
        }
        synchronized (this) {
            if (this.b == null) {
                P_2 value = this.a;
                if (value == null) {
                    this.b = h_2.q;
                } else {
                    this.b = value.c();
                }
                bytes = this.b;
            } else {
                bytes = this.b;
            }
        }
        return bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof C_2)) {
            return false;
        }
        C_2 other;
        other = (C_2) obj;
        Q_2 value = this.a;
        Q_2 otherValue = other.a;
        if (value == null && otherValue == null) {
            return b().equals(other.b());
        }
        if (value != null && otherValue != null) {
            return value.equals(otherValue);
        }
        // Only one side has a value: the other side is filled through a() with value.b() as its
        // default, which also sets that side's fields.
        if (value != null) {
            return value.equals(other.a(value.b()));
        }
        return a(otherValue.b()).equals(otherValue);
    }
}
