package app.util;

import java.util.Objects;

public class ObjectUtils {
    public static boolean valuesEqual(Object i, Object j) {
        return Objects.equals(i, j);
    }

    /**
     * Hashes the arguments element by element; calling with no arguments gives 1.
     */
    public static int hashOf(Object... in) {
        return Objects.hash(in);
    }

    public static String stringOrDefault(Object object, String defaultStr) {
        return object != null ? object.toString() : defaultStr;
    }
}
