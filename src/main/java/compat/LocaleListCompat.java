/*
 * Presents one locale-list API over two backings: a platform LocaleList on API 24 and up, or an
 * ArrayLocaleStore below that. The factory methods pick the backing once; get, equals, hashCode
 * and toString forward to the chosen LocaleStore.
 */
package compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    private static final LocaleListCompat EMPTY = forLocales();
    private LocaleStore store;

    private LocaleListCompat(LocaleStore store) {
        this.store = store;
    }

    public static LocaleListCompat forLocales(Locale... locales) {
        if (Build.VERSION.SDK_INT >= 24) {
            return wrap(new LocaleList(locales));
        } else {
            return new LocaleListCompat(new ArrayLocaleStore(locales));
        }
    }

    /**
     * Parses a tag into at most three Locale fields (language, country, variant), splitting on
     * hyphens when any are present and otherwise on underscores; fields past the third are
     * ignored. "en-Latn" splits to ["en","Latn"] and gives Locale("en","Latn"); text with neither
     * separator becomes a language-only Locale.
     */
    static Locale forLanguageTag(String text) {
        String[] fields;
        if (text.contains("-")) {
            // The -1 limit keeps trailing empty fields, so "en-" yields ["en",""] and a Locale
            // with an empty country.
            fields = text.split("-", -1);
            if (fields.length > 2) {
                return new Locale(fields[0], fields[1], fields[2]);
            }
            if (fields.length > 1) {
                return new Locale(fields[0], fields[1]);
            }
            if (fields.length == 1) {
                return new Locale(fields[0]);
            }
            throw new IllegalArgumentException("Can not parse language tag: [" + text + "]");
        } else if (!text.contains("_")) {
            return new Locale(text);
        } else {
            fields = text.split("_", -1);
            if (fields.length > 2) {
                return new Locale(fields[0], fields[1], fields[2]);
            }
            if (fields.length > 1) {
                return new Locale(fields[0], fields[1]);
            }
            if (fields.length == 1) {
                return new Locale(fields[0]);
            }
            throw new IllegalArgumentException("Can not parse language tag: [" + text + "]");
        }
    }

    public static LocaleListCompat wrap(LocaleList locales) {
        return new LocaleListCompat(new PlatformLocaleStore(locales));
    }

    public Locale get(int index) {
        return this.store.get(index);
    }

    @Override
    public boolean equals(Object other) {
        // Two lists are equal only when their stores are, which defers to each store's own
        // equality rules.
        return (other instanceof LocaleListCompat) && this.store.equals(((LocaleListCompat) other).store);
    }

    @Override
    public int hashCode() {
        return this.store.hashCode();
    }

    @Override
    public String toString() {
        return this.store.toString();
    }
}
