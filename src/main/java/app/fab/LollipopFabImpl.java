/*
 * FloatingActionButton implementation that drives shadow through the platform's elevation,
 * translationZ and StateListAnimator. j installs one animator per view state, and f and
 * shouldSkipPadding share one test on the delegate's x flag, b and a negative size dimension.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;

public final class LollipopFabImpl extends d_2 {

    public StateListAnimator stateListAnimator;

    public LollipopFabImpl(FloatingActionButton button, FloatingActionButton.b_2 shadowDelegate) {
        super(button, shadowDelegate);
    }

    @Override
    public final float e() {
        return this.q.getElevation();
    }

    @Override
    public final void f(Rect rect) {
        // When x is set, super decides the padding. Otherwise a negative size dimension with b
        // gives an equal inset on every side; for example, a size of -40 gives 20 on each side.
        if (((FloatingActionButton.b_2) this.r).this$0.x) {
            super.f(rect);
        } else if (this.b && this.q.getSizeDimension() < 0) {
            int inset = (0 - this.q.getSizeDimension()) / 2;
            rect.set(inset, inset, inset, inset);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void g() {
    }

    @Override
    public final void h() {
        l();
        throw null;
    }

    @Override
    public final void i(int[] drawableState) {
    }

    @Override
    public final void j(float elevation, float translationZ, float pressedTranslationZ) {
        View view = this.q;
        // The animator is rebuilt only while the view still uses the one this object last
        // installed, or both are null, so an animator set on the view elsewhere is left in place.
        if (view.getStateListAnimator() == this.stateListAnimator) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // State C animates translationZ to pressedTranslationZ; D, E and F animate it to
            // translationZ.
            stateListAnimator.addState(d_2.C, createElevationAnimatorSet(elevation, pressedTranslationZ));
            stateListAnimator.addState(d_2.D, createElevationAnimatorSet(elevation, translationZ));
            stateListAnimator.addState(d_2.E, createElevationAnimatorSet(elevation, translationZ));
            stateListAnimator.addState(d_2.F, createElevationAnimatorSet(elevation, translationZ));
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList arrayList = new ArrayList();
            arrayList.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L));
            arrayList.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0.0f).setDuration(100L));
            // For state G, elevation is set at once and translationZ then eases to 0 over 100 ms,
            // in sequence rather than together.
            animatorSet.playSequentially((Animator[]) arrayList.toArray(new Animator[0]));
            animatorSet.setInterpolator(d_2.x);
            stateListAnimator.addState(d_2.G, animatorSet);
            stateListAnimator.addState(d_2.H, createElevationAnimatorSet(0.0f, 0.0f));
            this.stateListAnimator = stateListAnimator;
            view.setStateListAnimator(stateListAnimator);
        }
        if (shouldSkipPadding()) {
            l();
            throw null;
        }
    }

    /**
     * Jumps elevation immediately and animates translationZ over 100 ms alongside it, with the
     * shared d_2.x interpolator.
     */
    public final AnimatorSet createElevationAnimatorSet(float elevation, float translationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        View view = this.q;
        ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L);
        animatorSet.play(elevationAnimator).with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(100L));
        animatorSet.setInterpolator(d_2.x);
        return animatorSet;
    }

    /**
     * Returns true exactly when f takes one of its non-zero branches.
     */
    public final boolean shouldSkipPadding() {
        if (!((FloatingActionButton.b_2) this.r).this$0.x) {
            if (!(this.b && this.q.getSizeDimension() < 0)) {
                return false;
            }
        }
        return true;
    }
}
