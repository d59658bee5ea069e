/*
 * Wraps another a_2 and, when invoked, runs it, discards its return value and returns s_2.a.
 */
package app.login;

import T8.s_2;
import g9.a_2;

public final class UnitInvoker implements a_2 {

  public final int tag;

  public final a_2 action;

  public UnitInvoker(a_2 action, int tag) {
    this.tag = tag;
    this.action = action;
  }

  @Override
  public final Object invoke() {
    // Every tag takes the same path, so tag does not change the outcome.
    switch (this.tag) {
      case 0:
        this.action.invoke();
        return s_2.a;
      default:
        this.action.invoke();
        return s_2.a;
    }
  }
}
