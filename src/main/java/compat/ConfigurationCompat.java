/*
 * Reads a configuration's locales as a LocaleListCompat: the full list on API 24 and up, else the
 * single legacy locale.
 */
package compat;

import android.content.res.Configuration;
import android.os.Build;

public final class ConfigurationCompat {
    public static LocaleListCompat getLocales(Configuration cfg) {
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleListCompat.wrap(cfg.getLocales());
        } else {
            return LocaleListCompat.forLocales(cfg.locale);
        }
    }
}
