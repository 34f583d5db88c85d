/*
 * Drives the holiday-mode content provider through the context's ContentResolver: a full insert,
 * query, update and delete round trip on each of its three tables, a cursor from the database
 * helper that must stay readable while rows are added, and rejection of an unknown path for every
 * operation.
 */
package com.oppo.holidaymode.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oppo.holidaymode.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HolidayModeProviderTest extends AppTest {

    /**
     * Reads one column from every row at uri and returns it from the single row, failing unless
     * exactly one row exists; try-with-resources closes the cursor.
     */
    private static String only(ContentResolver resolver, Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, new String[] {column}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void otherAppsQueryInsertUpdateAndDeleteEachTable() {
        ContentResolver resolver = context.getContentResolver();
        // Tables and columns are paired by index, so each table is written through its own column.
        Uri[] tables = {HolidayMode.CONTENT_URI_CONTACTS, HolidayMode.CONTENT_URI_STATES, HolidayMode.CONTENT_URI_INCOMING_CALL};
        String[] columns = {"number", "value", "call_number"};
        for (int i = 0; i < tables.length; i++) {
            ContentValues values = new ContentValues();
            values.put(columns[i], "5550100");
            resolver.insert(tables[i], values);
            assertEquals("5550100", only(resolver, tables[i], columns[i]));
            values.put(columns[i], "5550200");
            // Matching on the inserted value, exactly one changed row is expected.
            assertEquals(1, resolver.update(tables[i], values, columns[i] + " = ?", new String[] {"5550100"}));
            List<ShadowContentResolver.NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
            // Only the newest notification is checked, so the update must notify this table's own
            // URI last.
            assertEquals(tables[i], notified.get(notified.size() - 1).uri);
            assertEquals("5550200", only(resolver, tables[i], columns[i]));
            assertEquals(1, resolver.delete(tables[i], columns[i] + " = ?", new String[] {"5550200"}));
            assertEquals(0, resolver.query(tables[i], null, null, null, null).getCount());
        }
    }

    @Test
    public void aCursorStaysReadableWhileAnotherCallerInserts() {
        addContact("Ann", "5550100");
        // Reads through the database helper instead of the provider, then inserts a second row
        // before the cursor is first moved; the first row must still be readable.
        Cursor cursor = HolidayModeDBHelper.getInstance(context).Query("holidaymode_contacts");
        addContact("Bob", "5550200");
        assertTrue(cursor.moveToFirst());
        assertEquals("Ann", cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
    }

    @Test
    public void unknownUriIsRefused() {
        ContentResolver resolver = context.getContentResolver();
        Uri unknown = Uri.parse("content://" + HolidayMode.AUTHORITY + "/unknown");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }
}
