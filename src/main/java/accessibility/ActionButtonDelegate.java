/*
 * Overrides only the node-info step of the AndroidX delegate; every other accessibility event
 * keeps the default handling.
 */
package accessibility;

import android.view.View;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Lets accessibility services announce a SpectrumActionButton as a button.
 */
public class ActionButtonDelegate extends AccessibilityDelegateCompat {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // super runs first so that the defaults it fills are kept, apart from the class name that
        // is replaced below.
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
    }
}
