package circleloader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The track circle and the progress arc that SpectrumCircleLoader draws. Angles are in degrees;
 * startAngle and sweepAngle are animated through their setters.
 */
public class LoaderArc {
    public float startAngle;
    public float sweepAngle;
    public final int radius;
    public float strokeWidth;
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public LoaderArc(float startAngle, float sweepAngle, int radius) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.radius = radius;
        progressPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * The circle fits the loader view, which is the diameter plus a stroke width on each side.
     */
    public void draw(Canvas canvas) {
        oval.set(strokeWidth, strokeWidth, strokeWidth + radius * 2, strokeWidth + radius * 2);
        canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        canvas.drawArc(oval, startAngle, sweepAngle, false, progressPaint);
    }
}
