package app.platform;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lucid_dreaming.awoken.R;

/**
 * Dark or light backgrounds after settings key 40 (dark theme). Callers read the key and pass it
 * on; screens then set their own finer backgrounds on top.
 */
public class ThemeHelper {

    public static void apply(Context context, boolean darkTheme, View root) {
        if (root != null) {
            root.setBackgroundColor(darkTheme ? Color.BLACK : Color.WHITE);
        }
    }

    public static void applyTheme(Context context, boolean darkTheme, View root) {
        apply(context, darkTheme, root);
    }

    public static void applyBackground(Context context, boolean darkTheme, View root) {
        apply(context, darkTheme, root);
    }

    public static void applyDialogTheme(Context context, boolean darkTheme, View dialog) {
        if (dialog != null) {
            dialog.setBackgroundResource(darkTheme ? R.drawable.dialog_shape_darktheme
                    : R.drawable.dialog_shape);
        }
    }
}
