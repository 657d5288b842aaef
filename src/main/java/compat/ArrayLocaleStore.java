/*
 * Holds an ordered, duplicate-free copy of a locale array, serving as LocaleListCompat's store on
 * platforms without LocaleList. The constructor validates, deduplicates and clones the input once
 * and builds a comma-joined tag string alongside; the other methods only read the resulting array.
 */
package compat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ArrayLocaleStore implements LocaleStore {
    private static final Locale[] EMPTY_LOCALES = new Locale[0];
    private static final Locale ENGLISH_LATIN = LocaleListCompat.forLanguageTag("en-Latn");
    private static final Locale PSEUDO_ARABIC = new Locale("ar", "XB");
    private static final Locale PSEUDO_ENGLISH = new Locale("en", "XA");
    private final String languageTags;
    private final Locale[] locales;

    /**
     * Writes the language, then a hyphen and the country only when one is present; any variant is
     * dropped, so Locale("en","US") appends "en-US" and Locale("fr") appends "fr".
     */
    static void appendLocale(StringBuilder sb, Locale locale) {
        sb.append(locale.getLanguage());
        String country = locale.getCountry();
        if (country != null && !country.isEmpty()) {
            sb.append('-');
            sb.append(locale.getCountry());
        }
    }

    ArrayLocaleStore(Locale... list) {
        // An empty argument list shares one zero-length array and an empty tag string.
        if (list.length == 0) {
            this.locales = EMPTY_LOCALES;
            this.languageTags = "";
            return;
        }
        List<Locale> localeList = new ArrayList();
        Set<Locale> seenLocales = new HashSet();
        StringBuilder sb = new StringBuilder();
        // Keeps first-occurrence order and skips locales already seen, so (en_US, fr_FR, en_US)
        // stores two entries; a null element aborts construction with its index in the message.
        for (int i = 0; i < list.length; i++) {
            Locale l = list[i];
            if (l == null) {
                throw new NullPointerException("list[" + i + "] is null");
            } else if (!seenLocales.contains(l)) {
                // A clone is stored so the store keeps its own Locale objects.
                Locale localeClone = (Locale) l.clone();
                localeList.add(localeClone);
                appendLocale(sb, localeClone);
                // The separator test uses the position in the input array, not in the output list.
                if (i < list.length - 1) {
                    sb.append(',');
                }
                seenLocales.add(localeClone);
            }
        }
        this.locales = localeList.toArray(new Locale[localeList.size()]);
        this.languageTags = sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ArrayLocaleStore)) {
            return false;
        }
        Locale[] otherLocales = ((ArrayLocaleStore) other).locales;
        if (this.locales.length != otherLocales.length) {
            return false;
        }
        // Order matters: the same locales in another order compare unequal.
        for (int i = 0; i < this.locales.length; i++) {
            if (!this.locales[i].equals(otherLocales[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Locale get(int index) {
        // Any index outside 0 to length-1 yields null rather than throwing.
        return (index < 0 || index >= this.locales.length) ? null : this.locales[index];
    }

    @Override
    public int hashCode() {
        // Uses the List.hashCode scheme, so equal stores hash equally; an empty store hashes to 1.
        int result = 1;
        for (int i = 0; i < this.locales.length; i++) {
            result = (result * 31) + this.locales[i].hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        int i = 0;
        while (i < this.locales.length) {
            result.append(this.locales[i]);
            if (i < this.locales.length - 1) {
                result.append(',');
            }
            i++;
        }
        result.append("]");
        return result.toString();
    }

    @Override
    public Object getPlatformObject() {
        // No platform LocaleList backs this store, so null is returned.
        return null;
    }
}
