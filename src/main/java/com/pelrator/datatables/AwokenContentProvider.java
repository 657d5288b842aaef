/*
 * Routes ContentResolver calls to SQLite tables by comparing the whole request URI with each
 * DataTable's content URI in DataTables.ALL_TABLES, and uses the first table that matches. The
 * database comes from the helper built in onCreate, so that call must come before any other
 * method. Every write reports a change through the resolver, and query ties the returned cursor to
 * its URI so that cursor observers can hear about those changes.
 */
package com.pelrator.datatables;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.database.AwokenDatabaseHelper;
import app.database.DataTable;
import app.database.DataTables;

public class AwokenContentProvider extends ContentProvider {

	/**
	 * Set only in onCreate, and every other method reads it, so calls made before onCreate would
	 * throw NullPointerException.
	 */
	private AwokenDatabaseHelper dbHelper;
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// All rows go into one transaction. If any insert throws, or no table matches,
			// setTransactionSuccessful is never reached, so endTransaction in the finally block
			// rolls back every row inserted so far.
			db.beginTransaction();
			for (DataTable t : DataTables.ALL_TABLES) {
				// Matching is exact, so a URI carrying an appended row id (for example the table
				// URI plus "/5") matches no table and is treated as unknown.
				if (uri.equals(t.getContentUri())) {
					for (ContentValues v : values) {
						long result = db.insertOrThrow(t.getTableName(), null, v);
						if (result <= 0) {
							throw new SQLException("Failed to insert row into " + uri);
						}
					}
					// This must run before the return, because the finally block's endTransaction
					// commits only when the transaction has been marked successful.
					db.setTransactionSuccessful();
					getContext().getContentResolver().notifyChange(uri, null); 
					// The count is the number of values given, so three ContentValues give 3. A
					// failing row throws instead of returning a smaller count.
					return values.length;
				}
			}
			throw new IllegalArgumentException("Unknown URI " + uri);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (DataTable t : DataTables.ALL_TABLES) {
			if (uri.equals(t.getContentUri())) {
				// SQLiteDatabase.delete with a null selection removes every row of the table and
				// returns that count.
				int count = db.delete(t.getTableName(), selection, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}
		}
		// An unknown URI gives -1 here, while getType, insert, bulkInsert, query and update throw
		// IllegalArgumentException.
		return -1;
	}

	@Override
	public String getType(Uri uri) {
		for (DataTable t : DataTables.ALL_TABLES) {
			if (uri.equals(t.getContentUri())) {
				return t.getContentType();
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copying leaves the caller's ContentValues untouched, and a null argument becomes an
		// empty set of values.
		ContentValues v = (values != null) ? new ContentValues(values) : new ContentValues();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (DataTable t : DataTables.ALL_TABLES) {
			if (uri.equals(t.getContentUri())) {
				// SQLiteDatabase.insert returns -1 on error instead of throwing; that gives null and
				// no change is notified.
				long id = db.insert(t.getTableName(), null, v);
				if (id == -1) {
					return null;
				}
				// The new row's id is appended to the table URI, so id 7 gives the table URI
				// followed by "/7". Observers are told about that row URI, not about the bare
				// table URI.
				Uri result = ContentUris.withAppendedId(t.getContentUri(), id);
				getContext().getContentResolver().notifyChange(result, null);
				return result;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new AwokenDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Reads use the readable database; the writing methods use getWritableDatabase.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor result = null;
		for (DataTable t : DataTables.ALL_TABLES) {
			if (uri.equals(t.getContentUri())) {
				result = db.query(t.getTableName(), projection, selection,
						selectionArgs, null, null, sortOrder);
				break;
			}
		}
		// result is still null here only when no table matched, because a matched table always
		// assigns the value returned by db.query.
		if (result == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Registers the cursor for change notifications on the same URI that this provider's
		// notifyChange calls use.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (DataTable t : DataTables.ALL_TABLES) {
			if (uri.equals(t.getContentUri())) {
				// The change is reported even when the count is 0 and no row was touched.
				int count = db.update(t.getTableName(), values, selection, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

}
