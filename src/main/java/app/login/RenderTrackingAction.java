/*
 * On invoke, builds a SusiEvent of type render with subtype susi, adds platform data to it, and
 * returns s_2.a.
 */
package app.login;

import T8.s_2;
import app.analytics2.AnalyticsEvent;
import app.analytics2.SusiEvent;
import g9.a_2;

public final class RenderTrackingAction implements a_2 {

  @Override
  public final Object invoke() {
    AnalyticsEvent susiEvent = new SusiEvent("render");
    susiEvent.setSubtype("susi");
    susiEvent.addPlatformData();
    return s_2.a;
  }
}
