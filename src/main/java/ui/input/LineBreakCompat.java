/*
 * Static helper that applies a LineBreakConfig to a StaticLayout.Builder, discarding the builder
 * it returns.
 */
package ui.input;

import android.graphics.text.LineBreakConfig;
import android.text.StaticLayout;

public final class LineBreakCompat {
   public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
      builder.setLineBreakConfig(lineBreakConfig);
   }
}
