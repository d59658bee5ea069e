/*
 * Caches the first result of a wrapped provider, so that every later get returns the same object.
 * Double-checked locking over volatile fields keeps this consistent across threads.
 */
package app.inject;

import provider.ValueProvider;

public final class ScopedProvider<T> implements ValueProvider<T> {
    /**
     * A private sentinel object, so that null can still be cached as a real result.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueProvider<T> provider;
    public volatile Object value;

    /**
     * Already-scoped providers are returned as is, to avoid double wrapping.
     */
    public static <P extends ValueProvider<T>, T> ValueProvider<T> of(P p) {
        if (p instanceof ScopedProvider) {
            return p;
        }
        ScopedProvider<T> scopedProvider = new ScopedProvider<>();
        scopedProvider.value = UNINITIALIZED;
        scopedProvider.provider = p;
        return scopedProvider;
    }

    @Override
    public T get() {
        Object current = this.value;
        Object uninitialized = UNINITIALIZED;
        // Fast path: once a value is cached, it is returned without taking the lock.
        if (current != uninitialized) {
            return (T) current;
        }
        synchronized (this) {
            Object latest = this.value;
            if (latest != uninitialized) {
                return (T) latest;
            }
            // The synchronized lock is reentrant, so the provider may call back into get; the next
            // check rejects a recursive call that already cached a different object.
            T result = this.provider.get();
            Object existing = this.value;
            if (existing != uninitialized && existing != result) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + existing + " & " + result + ". This is likely due to a circular dependency.");
            }
            this.value = result;
            // The provider is dropped once its result is cached, since it is never needed again.
            this.provider = null;
            return result;
        }
    }
}
