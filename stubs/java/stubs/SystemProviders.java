package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's system providers that the app queries, registered by the host
 * (the tests and the start command) under their authorities: the contacts provider
 * (data/phones with data1 and starred; oppo_private_contacts_data with min_match) and the
 * launcher's (allapps with customerModel, packageName and className). Each path is one table
 * of an in-memory SQLite database, filled by insert and queried as the caller asks.
 */
public class SystemProviders extends ContentProvider {
    private static final String[][] TABLES = {
            {"data/phones", "phones", "data1 TEXT, starred INTEGER"},
            {"oppo_private_contacts_data", "private_numbers", "min_match TEXT"},
            {"allapps", "allapps", "customerModel INTEGER, packageName TEXT, className TEXT"},
    };

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        for (String[] table : TABLES) {
            mDb.execSQL("CREATE TABLE " + table[1] + " (_id INTEGER PRIMARY KEY, " + table[2] + ")");
        }
        return true;
    }

    private static String table(Uri uri) {
        for (String[] table : TABLES) {
            if (uri.getPath().equals("/" + table[0])) {
                return table[1];
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
