/*
 * Before each draw, copies q's current rotation into j when the two differ, and returns true so
 * the draw always goes ahead.
 */
package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public final class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public FabPreDrawListener(d_2 impl) {

        this.impl = impl;
    }

    public final d_2 impl;

    @Override
    public final boolean onPreDraw() {
        d_2 impl = this.impl;
        float rotation = impl.q.getRotation();
        if (impl.j != rotation) {
            impl.j = rotation;
        }
        return true;
    }
}
