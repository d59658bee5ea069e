/*
 * Declares callbacks receiving a status code, a BillingService result, key events, a raw list and
 * six boolean modifier flags.
 */
package ui.input;

import android.view.KeyEvent;

import java.util.ArrayList;

public interface HandwritingCallback {

    void onStatus(int status);

    void onResult(BillingService billingService);

    void onKeyEvent(KeyEvent event);

    void onList(ArrayList list);

    void onModifiers(boolean isSwipe, boolean isSwiftKey, boolean isBackspace, boolean isEnter, boolean isSpace, boolean isPrecise);
}
