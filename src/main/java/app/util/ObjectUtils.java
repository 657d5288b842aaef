/*
 * Null-tolerant static helpers: equality and hashing delegate to java.util.Objects, and
 * stringOrDefault returns the fallback for null.
 */
package app.util;

import java.util.Objects;

public class ObjectUtils {
    public static boolean valuesEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashOf(Object... values) {
        return Objects.hash(values);
    }

    public static String stringOrDefault(Object object, String defaultStr) {
        return object != null ? object.toString() : defaultStr;
    }
}
