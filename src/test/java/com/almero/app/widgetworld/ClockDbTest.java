/*
 * Exercises the ClockDb table through the application's ContentResolver. It checks the defaults an
 * insert fills in, and how update and delete behave on the table URI and on a row URI. It also
 * checks the two MIME types and the exceptions thrown for URIs the provider does not match.
 */
package com.almero.app.widgetworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockDbTest {
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    static final Uri TABLE = ClockDb.DB_CONTENT_URI;

    /** The row's widget id, style and cities, or null when the URL names no row. */
    String row(Uri url) {
        try (Cursor c = resolver.query(url, null, null, null, null)) {
            // Column 0 is skipped and columns 1 to 4 are read in order, so a fresh default row
            // reads "0 0 405 406".
            return c.moveToFirst() ? c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) : null;
        }
    }

    static ContentValues values(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    @Test
    public void theSettingsProviderInsertsQueriesUpdatesAndDeletesRows() {
        // An insert with no values still gets widget id 0, style 0 and cities 405 and 406. As the
        // second insert shows, a supplied value replaces only its own column.
        Uri empty = resolver.insert(TABLE, new ContentValues());
        assertEquals("0 0 405 406", row(empty));
        ContentValues given = values("widget_id", 5);
        given.put("city_1_index", 100);
        Uri second = resolver.insert(TABLE, given);
        assertEquals("5 0 100 406", row(second));

        try (Cursor c = resolver.query(TABLE, null, "widget_id=5", null, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals(1, resolver.update(TABLE, values("widget_style", 2), "widget_id=5", null));
        assertEquals("5 2 100 406", row(second));
        // On a row URI the update touches that row alone. Adding widget_id=5 matches nothing,
        // because the empty row's widget_id is 0, so 8 is never written.
        assertEquals(1, resolver.update(empty, values("city_2_index", 7), null, null));
        assertEquals(0, resolver.update(empty, values("city_2_index", 8), "widget_id=5", null));
        assertEquals("0 0 405 7", row(empty));

        // Deleting through the row URI still honours the selection: the second row has widget_id
        // 5, so widget_id=0 removes nothing.
        assertEquals(0, resolver.delete(second, "widget_id=0", null));
        assertEquals(1, resolver.delete(second, null, null));
        assertEquals(null, row(second));
        // Only the empty row is left at this point, so deleting through the table URI reports 1.
        assertEquals(1, resolver.delete(TABLE, null, null));
        assertEquals(null, row(TABLE));

        assertEquals("vnd.android.cursor.dir/com.almero.app.widgetworld", resolver.getType(TABLE));
        assertEquals("vnd.android.cursor.item/com.almero.app.widgetworld", resolver.getType(ContentUris.withAppendedId(TABLE, 3)));
    }

    @Test
    public void unknownUrlsThrow() {
        Uri unknown = Uri.parse("content://" + ClockDb.DB_AUTHORITY + "/Other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // Insert is accepted only on the table URI. The unknown update throws
        // UnsupportedOperationException, where the other calls throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ContentUris.withAppendedId(TABLE, 1), new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(unknown, values("widget_style", 1), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
