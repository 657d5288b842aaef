/*
 * Stores string values under integer keys in the keystore table through the content resolver, one
 * row per key. Writes update the rows for a key, insert when none matched, and delete when the
 * value is null. Every method catches any exception, logs it, and falls back to null, the default,
 * or false.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.service.ErrorLogger;

public class KeyValueStore {

    /**
     * Checks key 6 only; this is true when a row for it exists, holds a non-null value, and the
     * query did not fail.
     */
    public static boolean hasValue(Context context) {
        return getValue(6, context) != null;
    }

    public static String getValue(int key, Context context) {
        try {
            Cursor cursor = context.getContentResolver()
                    .query(new KeystoreTable().getContentUri(), null,
                            "keystring = " + key, null, null);
            // A missing row yields null, the same result as a logged failure.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            String value = cursor.getString(cursor.getColumnIndex("valuestring"));
            cursor.close();
            return value;
        } catch (Exception e) {
            ErrorLogger.logError("", "", e);
        }
        return null;
    }

    public static String getValueOrDefault(int key, String defaultValue, Context context) {
        try {
            Cursor cursor = context.getContentResolver()
                    .query(new KeystoreTable().getContentUri(), null,
                            "keystring = " + key, null, null);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return defaultValue;
            }
            String value = cursor.getString(cursor.getColumnIndex("valuestring"));
            cursor.close();
            return value;
        } catch (Exception e) {
            ErrorLogger.logError("", "", e);
        }
        return defaultValue;
    }

    public static boolean putValue(int key, String valueString, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put("valuestring", valueString);
            values.put("keystring", key);

            // A null value removes every row for the key instead of storing a null.
            if (valueString == null) {
                context.getContentResolver()
                        .delete(new KeystoreTable().getContentUri(),
                                "keystring = " + key, null);
            } else {
                // The update runs first, and a new row is inserted only when it matched nothing,
                // so an existing key is overwritten in place.
                int rowCount = context.getContentResolver()
                        .update(new KeystoreTable().getContentUri(), values,
                                "keystring = " + key, null);
                if (rowCount == 0) {
                    context.getContentResolver()
                            .insert(new KeystoreTable().getContentUri(), values);
                }
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.logError("", "", e);
        }
        return false;
    }

}
