/*
 * Zero-argument function whose flags pick the action: 0 records a paywall render event for a
 * component, and 1 or any other value returns Unit without sending an event.
 */
package paywall;

import app.analytics2.AnalyticsEvent;
import app.analytics2.PaywallEvent;
import com.adobe.firefly.userprofile.FFAccountDetailsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnalyticsAction implements Function0<Unit> {
   public final int flags;

   public AnalyticsAction(int flags) {
      super();
      this.flags = flags;
   }

   @Override
   public final Unit invoke() {
      switch(this.flags) {
      case 0:
         // Builds a render PaywallEvent with subtype component and attaches platform data.
         AnalyticsEvent event = new PaywallEvent("render");
         event.setSubtype("component");
         event.addPlatformData();
         return Unit.INSTANCE;
      case 1:
         return Unit.INSTANCE;
      default:
         int stable = FFAccountDetailsActivity.$stable;
         return Unit.INSTANCE;
      }
   }
}
