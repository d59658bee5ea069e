/*
 * Holds the arguments for one LoginScreen.LoginPage call and replays them each time invoke runs,
 * passing the j_2 argument through and deriving the flag value from the stored flags.
 */
package app.login;

import java.util.List;

import C.g_2;
import R.j_2;
import T8.s_2;
import g9.a_2;
import g9.p_2;

public final class ScreenRenderer implements p_2 {
  public final a_2 titleContent;
  public final a_2 subtitleContent;
  public final a_2 actionContent;
  public final a_2 iconContent;
  public final a_2 footerContent;
  public final List items;

  /**
   * Stored unchanged; invoke sets its lowest bit on a copy before use.
   */
  public final int flags;

  public ScreenRenderer(a_2 action, a_2 action2, a_2 action3, a_2 action4, a_2 action5, List list, int i) {
    titleContent = action;
    subtitleContent = action2;
    actionContent = action3;
    iconContent = action4;
    footerContent = action5;
    items = list;
    flags = i;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    final j_2 composer = (j_2) obj;
    ((Integer) obj2).getClass();
    // The lowest bit is forced on before g_2.X, so stored flags 6 become 7, and 7 stays 7.
    int changedFlags = g_2.X(flags | 1);
    a_2 titleContent = this.titleContent;
    a_2 subtitleContent = this.subtitleContent;
    a_2 actionContent = this.actionContent;
    a_2 iconContent = this.iconContent;
    a_2 footerContent = this.footerContent;
    List items = this.items;
    // The second invoke argument only has to be a non-null Integer, or the line before throws; its
    // value is never passed on.
    LoginScreen.LoginPage(titleContent, subtitleContent, actionContent, iconContent, footerContent, items, composer, changedFlags);
    return s_2.a;
  }
}
