/*
 * Abstracts indexed locale access and the optional platform object behind a locale list.
 */
package compat;

import java.util.Locale;

interface LocaleStore {
    Locale get(int i);

    Object getPlatformObject();
}
