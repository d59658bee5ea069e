package paywall;

import app.analytics2.AnalyticsEvent;
import app.analytics2.PaywallEvent;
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
      // 0 builds a component render event and 1 does nothing. The other values (a static field of
      // FFAccountDetailsActivity) are in AnalyticsActionRoles, which joins the build with that class.
      switch(this.flags) {
      case 0:
         AnalyticsEvent event = new PaywallEvent("render");
         event.setSubtype("component");
         event.addPlatformData();
         return Unit.INSTANCE;
      case 1:
         return Unit.INSTANCE;
      }
      return Unit.INSTANCE;
   }
}
