/*
 * Passes a ready drawable to its ImageHost. The host converts a non-null drawable to a painter, a
 * null drawable gives a null painter, and in both cases the host state becomes Loaded with that
 * painter.
 */
package app.imaging;

import android.graphics.drawable.Drawable;

import app.painter.PainterResource;
import app.target.DrawableTarget;

public final class DrawableCallback implements DrawableTarget {
    public final ImageHost owner;

    public DrawableCallback(ImageHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onDrawableReady(Drawable drawable) {
        ImageHost imageHost = this.owner;
        PainterResource painter = drawable != null ? imageHost.toPainter(drawable) : null;
        imageHost.updateState(new ImageHost.ImageState.Loaded(painter));
    }
}
