/*
 * Portrait-only, edge-to-edge screen that reads an UpsellPoint from the launching intent's
 * "upsellPoint" extra. When one is present, a PaywallFragment receiving it under the same key is
 * added to the paywall container. Otherwise a short toast is shown and the container stays empty.
 */
package com.adobe.firefly.paywall;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.adobe.firefly.R;

import paywall.BaseSignInActivity;
import paywall.PaywallFragment;

import unnamed.UpsellPoint;

/** Shows the paywall fragment for the upsell point passed in the intent. */
public final class FFPaywallActivity extends BaseSignInActivity {
    /**
     * Passed as the toast duration; 0 equals Toast.LENGTH_SHORT.
     */
    public static final int NO_FLAGS = 0;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_paywall);

        final View root = findViewById(R.id.main);
        // Pads the root by the system bar insets so content drawn edge to edge is not covered by
        // the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view1, windowInsets) -> {
            final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view1.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return windowInsets;
        });

        UpsellPoint upsellPoint = null;
        if (getIntent() != null) {
            upsellPoint = getIntent().getParcelableExtra("upsellPoint");
        }
        // A null intent or a missing extra leaves this null, which selects the toast branch.
        UpsellPoint resolvedUpsellPoint =
                upsellPoint instanceof UpsellPoint ? (UpsellPoint) upsellPoint : null;
        if (resolvedUpsellPoint != null) {
            PaywallFragment fragment = new PaywallFragment();
            // The fragment gets the upsell point through its arguments bundle rather than a
            // constructor parameter.
            Bundle fragBundle = new Bundle();
            fragBundle.putParcelable("upsellPoint", resolvedUpsellPoint);
            fragment.setArguments(fragBundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_paywall_container, fragment)
                    .commit();
        } else {
            Toast.makeText(
                            getApplicationContext(),
                            "Upsell point should never be null",
                            NO_FLAGS)
                    .show();
        }
    }
}
