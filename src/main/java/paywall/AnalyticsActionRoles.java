package paywall;

import com.adobe.firefly.userprofile.FFAccountDetailsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The values of AnalyticsAction whose class is not in the build yet (see AnalyticsAction); they
 * return to AnalyticsAction with it.
 */
public final class AnalyticsActionRoles implements Function0 {
   public final int flags;

   public AnalyticsActionRoles(int flags) {
      super();
      this.flags = flags;
   }

   @Override
   public final Object invoke() {
      // Any value other than 0 and 1 only reads a static field.
      switch(this.flags) {
      default:
         int stable = FFAccountDetailsActivity.stable;
         return Unit.INSTANCE;
      }
   }
}
