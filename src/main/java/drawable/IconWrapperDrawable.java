package drawable;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * What SpectrumButton shows as its start icon: the icon itself, tinted with the button's tint list,
 * reporting the button's icon top padding as its own top padding.
 */
public class IconWrapperDrawable extends DrawableWrapper {
    public final int paddingTop;

    public IconWrapperDrawable(Drawable icon, int paddingTop, ColorStateList tint) {
        super(icon);
        this.paddingTop = paddingTop;
        setTintList(tint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(0, paddingTop, 0, 0);
        return true;
    }
}
