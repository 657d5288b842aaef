/*
 * Forwards every LocaleStore call to a wrapped platform LocaleList.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

final class PlatformLocaleStore implements LocaleStore {
    private final LocaleList list;

    PlatformLocaleStore(LocaleList wrapped) {
        this.list = wrapped;
    }

    @Override
    public boolean equals(Object other) {
        // Compares against the other store's platform object; an ArrayLocaleStore supplies null,
        // so it never equals a platform-backed store. The argument must be a LocaleStore.
        return this.list.equals(((LocaleStore) other).getPlatformObject());
    }

    @Override
    public Locale get(int index) {
        return this.list.get(index);
    }

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    @Override
    public String toString() {
        return this.list.toString();
    }

    @Override
    public Object getPlatformObject() {
        return this.list;
    }
}
