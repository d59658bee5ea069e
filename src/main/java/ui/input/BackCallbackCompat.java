/*
 * Casts any object to OnBackInvokedCallback; a non-callback throws ClassCastException.
 */
package ui.input;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCompat {
   public static android.window.OnBackInvokedCallback toBackCallback(Object callback) {
      return (OnBackInvokedCallback)callback;
   }
}
