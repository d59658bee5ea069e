/*
 * Function that records a paywall click event with subtype privacy-policy and platform data each
 * time it is invoked, then returns Unit.
 */
package paywall;

import app.analytics2.AnalyticsEvent;
import app.analytics2.PaywallEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrivacyPolicyClickAction implements Function0<Unit> {
   @Override
   public final Unit invoke() {
      AnalyticsEvent event = new PaywallEvent("click");
      event.setSubtype("privacy-policy");
      event.addPlatformData();
      return Unit.INSTANCE;
   }
}
