/*
 * Accessibility delegate that reports a CheckableImageButton's checkable and checked state. It
 * does so both on the events it initializes and on the node info it fills.
 */
package app.checkable;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.AccessibilityDelegateBase;
import nodeinfo.NodeInfoWrapper;

import com.google.android.material.internal.CheckableImageButton;

public final class CheckableButtonAccessibilityDelegate extends AccessibilityDelegateBase {
    public final CheckableImageButton checkableButton;

    public CheckableButtonAccessibilityDelegate(final CheckableImageButton checkableButton) {
        this.checkableButton = checkableButton;
    }

    @Override
    public final void onInitializeEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        super.onInitializeEvent(view, accessibilityEvent);
        // The checked flag is set after the base initialization, so the event carries the button's
        // current value.
        accessibilityEvent.setChecked(this.checkableButton.checked);
    }

    @Override
    public final void onInitializeNodeInfo(final View view, final NodeInfoWrapper nodeInfo) {
        final AccessibilityNodeInfo info = nodeInfo.info;
        // The platform delegate fills the raw AccessibilityNodeInfo first. The checkable and
        // checked flags are written afterwards so that they override whatever it set.
        this.platformDelegate.onInitializeAccessibilityNodeInfo(view, info);
        info.setCheckable(this.checkableButton.checkable);
        info.setChecked(this.checkableButton.checked);
    }
}
