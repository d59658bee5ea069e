/*
 * Wraps one fixed object and returns that same object from every get call.
 */
package app.inject;

import provider.ValueProvider;

public final class InstanceProvider<T> implements ValueProvider {
  public final T instance;

  public InstanceProvider(T instance) {
    this.instance = instance;
  }

  public T get() {
    return (T)this.instance;
  }
}
