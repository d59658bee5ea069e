/*
 * Draws a circular progress loader as a custom view, drawing through a LoaderArc that it rebuilds
 * and animates. The constructor reads size variant, colors, progress, maximum, mode and duration
 * from styled attributes. updateAnimation then builds a fresh arc that either spins in an endless
 * indeterminate animation or sweeps once to the progress fraction. onDraw copies the current
 * stroke width and colors onto the arc's paints before each draw. The setters update the shared
 * fields, adjust the arc's angles when an arc exists, and notify registered CircleLoaderListener
 * objects of progress and mode changes.
 */
package com.adobe.spectrum.spectrumcircleloader;

import circleloader.CircleLoaderListener;
import circleloader.CircleLoaderVariant;
import circleloader.LoaderArc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

import com.adobe.spectrum.R;

public class SpectrumCircleLoader extends View {
    /**
     * Length of every animator that updateAnimation builds; being final it is assigned once in the
     * constructor, so the first arc, built from setVariant, is animated while it still holds zero.
     */
    public final int duration;
    /**
     * Arc radius in whole pixels, half the variant's diameter; onMeasure sizes the view from it
     * and strokeWidth.
     */
    public int radius;
    public int strokeWidth;
    /**
     * Color painted on the progress arc right now; setDisabled overwrites it, while progressColor
     * keeps the enabled value to restore.
     */
    public int color;
    public float progress;
    public float maxProgress;
    public boolean indeterminate;
    public int trackColor;
    public LoaderArc arc;
    /**
     * Track color read from the layout attributes, restored by setDisabled(false).
     */
    public int defaultTrackColor;
    public int progressColor;
    /**
     * Raw list whose elements setProgress and setIndeterminate cast to CircleLoaderListener, so
     * any other element type fails there.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * Animation currently writing to arc; updateAnimation cancels it before replacing the arc, and
     * attach and detach start or cancel it only in indeterminate mode.
     */
    private Animator animator;

    public void setDisabled(boolean disabled) {
        if (disabled) {
            // Track and progress colors of the disabled style
            int[] iArr = {R.attr.spectrumCircleLoaderTrackColor, R.attr.spectrumCircleLoaderProgressColor};
            // Disabled colors come from a fixed style resource rather than the layout; a color the
            // style lacks reads as 0, which is fully transparent.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(2132017756, iArr);
            if (obtainStyledAttributes.getIndexCount() > 0) {
                this.trackColor = obtainStyledAttributes.getColor(0, 0);
                this.trackColor = obtainStyledAttributes.getColor(0, 0);
                this.color = obtainStyledAttributes.getColor(1, 0);
                this.color = obtainStyledAttributes.getColor(1, 0);
                obtainStyledAttributes.recycle();
            }
            invalidate();
            return;
        }
        // Enabling restores the colors saved from the attributes or from setProgressColor.
        this.trackColor = this.defaultTrackColor;
        this.color = this.progressColor;
        invalidate();
    }

    public int getColor() {
        return this.color;
    }

    public float getMaxProgress() {
        return this.maxProgress;
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * variant indexes CircleLoaderVariant.values(), so an index outside that range throws. Radius is
     * half the diameter dimension, truncated to whole pixels. updateAnimation then replaces the
     * arc, so the new radius takes effect.
     */
    private void setVariant(int variant) {
        float strokeWidth;
        // Each variant reads its own diameter and stroke width dimensions
        int ordinal = CircleLoaderVariant.values()[variant].ordinal();
        // Ordinals 1 and 2 each read their own dimensions; ordinal 0 and every other ordinal fall
        // through to the remaining pair.
        if (ordinal == 1) {
            this.radius = (int) (getResources().getDimension(2131166247) / 2.0f);
            strokeWidth = getResources().getDimension(2131166246);
        } else if (ordinal != 2) {
            this.radius = (int) (getResources().getDimension(2131166250) / 2.0f);
            strokeWidth = getResources().getDimension(2131166249);
        } else {
            this.radius = (int) (getResources().getDimension(2131166244) / 2.0f);
            strokeWidth = getResources().getDimension(2131166243);
        }
        // Truncated to whole pixels, e.g. 3.5 px becomes 3.
        this.strokeWidth = (int) strokeWidth;
        updateAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width and colors are copied onto the arc on every draw, so changes made by
        // setDisabled or setVariant show without rebuilding the arc.
        LoaderArc loaderArc = this.arc;
        float strokeWidth = this.strokeWidth;
        loaderArc.strokeWidth = strokeWidth;
        loaderArc.progressPaint.setStrokeWidth(strokeWidth);
        loaderArc.trackPaint.setStrokeWidth(strokeWidth);
        this.arc.trackPaint.setColor(this.trackColor);
        this.arc.progressPaint.setColor(this.color);
        this.arc.draw(canvas);
        // Requesting another draw each frame lets the angles the animators write onto arc keep
        // appearing on screen.
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored: each side is the diameter plus two stroke
        // widths, e.g. radius 16 and stroke 4 give a 40 px square.
        setMeasuredDimension((this.radius * 2) + (this.strokeWidth * 2), (this.radius * 2) + (this.strokeWidth * 2));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the indeterminate animation that onDetachedFromWindow cancelled; a determinate
        // sweep is not restarted.
        if (this.indeterminate && this.animator != null && !this.animator.isStarted()) {
            this.animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.indeterminate && this.animator != null) {
            this.animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setIndeterminate(boolean indeterminate) {
        boolean wasIndeterminate = this.indeterminate;
        this.indeterminate = indeterminate;
        // The arc is rebuilt even when the mode is unchanged, but listeners are told only when it
        // actually changes.
        updateAnimation();
        if (wasIndeterminate != indeterminate) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((CircleLoaderListener) it.next()).onIndeterminateChanged();
            }
        }
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        if (this.arc != null) {
            // Example: progress 25 with maximum 100 gives a 90 degree sweep; a maximum of 0 makes
            // the float division yield an infinite or NaN angle.
            this.arc.sweepAngle = (this.progress / maxProgress) * 360.0f;
        }
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Listeners run before the arc changes; the new sweep appears on the next frame that
        // onDraw schedules.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((CircleLoaderListener) it.next()).onProgressChanged();
        }
        LoaderArc loaderArc = this.arc;
        if (loaderArc != null) {
            // Resets the start to 270 degrees, the start updateAnimation gives a determinate arc,
            // in case an indeterminate animation moved it.
            loaderArc.startAngle = 270.0f;
            loaderArc.sweepAngle = (this.progress / getMaxProgress()) * 360.0f;
        }
    }

    public void setProgressColor(int color) {
        // Saved both as the enabled color and as the color drawn now, so a later
        // setDisabled(false) keeps it.
        this.progressColor = color;
        this.color = color;
        LoaderArc loaderArc = this.arc;
        if (loaderArc != null) {
            loaderArc.progressPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Each call creates a new arc and animators for it. Both angle animators run for the same
     * duration and repeat forever.
     */
    public final void updateAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        if (this.indeterminate) {
            // Indeterminate mode: the sweep grows from 90 to 270 degrees and back, while the start
            // moves from 270 through 360 to 630, one full turn per cycle, so the arc rotates and
            // pulses together.
            this.arc = new LoaderArc(0.0f, 60.0f, this.radius);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator sweepAnimator = ObjectAnimator.ofFloat(this.arc, "sweepAngle", new float[]{90.0f, 270.0f, 90.0f});
            sweepAnimator.setDuration(this.duration);
            sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator startAnimator = ObjectAnimator.ofFloat(this.arc, "startAngle", new float[]{270.0f, 360.0f, 630.0f});
            startAnimator.setDuration(this.duration);
            startAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            startAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.playTogether(new Animator[]{sweepAnimator, startAnimator});
            this.animator = animatorSet;
            animatorSet.start();
            return;
        }
        // Determinate mode: the arc starts at 270 degrees and its sweep animates once from 0 to
        // the progress share of 360, e.g. 50 of 100 ends at 180.
        this.arc = new LoaderArc(270.0f, 0.0f, this.radius);
        ObjectAnimator sweepAnimator = ObjectAnimator.ofFloat(this.arc, "sweepAngle", new float[]{0.0f, (getProgress() / getMaxProgress()) * 360.0f});
        sweepAnimator.setDuration(this.duration);
        this.animator = sweepAnimator;
        sweepAnimator.start();
    }

    public SpectrumCircleLoader(Context context, AttributeSet attributeSet) {
        // Passing the style attribute lets the theme supply the loader's defaults.
        super(context, attributeSet, R.attr.spectrumCircleLoaderStyle);
        // Variant 0 is applied first, so radius, stroke width and an arc exist even when the
        // layout sets no variant.
        setVariant(0);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SpectrumCircleLoader, R.attr.spectrumCircleLoaderStyle, 0);
        System.out.println("typed array" + obtainStyledAttributes);
        Resources resources = getResources();
        if (obtainStyledAttributes.hasValue(7)) {
            setVariant(obtainStyledAttributes.getInt(7, 0));
        }
        if (obtainStyledAttributes.hasValue(0)) {
            // When the attribute is present, the color also becomes the default that
            // setDisabled(false) restores.
            this.trackColor = obtainStyledAttributes.getColor(0, 0);
            this.defaultTrackColor = this.trackColor = obtainStyledAttributes.getColor(0, 0);
        }
        if (obtainStyledAttributes.hasValue(1)) {
            this.color = obtainStyledAttributes.getColor(1, 0);
            this.progressColor = this.color = obtainStyledAttributes.getColor(1, 0);
        }
        // Progress, max, mode and duration are read after the arc has been built, so the arc is
        // rebuilt once they are set. A missing attribute falls back to an integer or boolean resource.
        this.progress = obtainStyledAttributes.getFloat(6, resources.getInteger(2131492876));
        this.maxProgress = obtainStyledAttributes.getFloat(5, resources.getInteger(2131492875));
        this.indeterminate = obtainStyledAttributes.getBoolean(4, resources.getBoolean(2131034114));
        this.duration = obtainStyledAttributes.getInteger(3, resources.getInteger(2131492946));
        obtainStyledAttributes.recycle();
        updateAnimation();
    }
}
