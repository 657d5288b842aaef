package app.compat.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Thin pass-through to Drawable's tint methods. wrap returns the same instance, so tinting changes
 * the caller's drawable directly.
 */
public final class TintCompat {

    /** Set the tint on a Drawable */
    public static void setTint(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    /* Set the tint mode on a Drawable */
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    /* Returns the drawable unchanged */
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
