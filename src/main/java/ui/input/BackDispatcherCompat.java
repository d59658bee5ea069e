/*
 * Registers a BackCallback on an OnBackInvokedDispatcher at overlay priority rather than the
 * default priority.
 */
package ui.input;

import android.window.OnBackInvokedDispatcher;

import app.back.BackCallback;

public final class BackDispatcherCompat {

   public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
      dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
   }
}
