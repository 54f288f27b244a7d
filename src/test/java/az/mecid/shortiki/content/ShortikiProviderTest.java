/*
 * Tests ShortikiProvider through the application's ContentResolver using only the title column. It
 * covers insert and query, update and delete by the table URI or by one row's URI, the two MIME
 * types, and rejection of an unknown path. titles reads every row in cursor order and closes the
 * cursor. The expected ids show that each test starts from an empty table.
 */
package az.mecid.shortiki.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortikiProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues title(String title) {
        ContentValues values = new ContentValues();
        values.put(ShortikiProvider.Shortiki.TITLE, title);
        return values;
    }

    private List<String> titles(Uri uri) {
        List<String> titles = new ArrayList<String>();
        Cursor cursor = resolver.query(uri, ShortikiProvider.projection, null, null, null);
        while (cursor.moveToNext())
            titles.add(cursor.getString(cursor.getColumnIndexOrThrow(ShortikiProvider.Shortiki.TITLE)));
        cursor.close();
        return titles;
    }

    @Test
    public void insertThenQueryAllOrOne() {
        Uri first = resolver.insert(ShortikiProvider.CONTENT_URI, title("a"));
        Uri second = resolver.insert(ShortikiProvider.CONTENT_URI, title("b"));
        // A row URI is the content URI with the row id appended; the second insert into an empty
        // table gets id 2.
        assertEquals(Uri.withAppendedPath(ShortikiProvider.CONTENT_URI, "2"), second);
        assertEquals(Arrays.asList("a", "b"), titles(ShortikiProvider.CONTENT_URI));
        // A row URI narrows the query to that one row.
        assertEquals(Arrays.asList("a"), titles(first));
    }

    @Test
    public void updateOneRowOrWhere() {
        Uri first = resolver.insert(ShortikiProvider.CONTENT_URI, title("a"));
        resolver.insert(ShortikiProvider.CONTENT_URI, title("b"));
        // On a row URI the where clause is combined with the row's id, so a clause naming another
        // row's title updates nothing.
        assertEquals(0, resolver.update(first, title("x"), "title = ?", new String[] { "b" }));
        assertEquals(1, resolver.update(first, title("c"), null, null));
        // On the table URI the where clause alone chooses the rows.
        assertEquals(1, resolver.update(ShortikiProvider.CONTENT_URI, title("d"), "title = ?", new String[] { "b" }));
        assertEquals(Arrays.asList("c", "d"), titles(ShortikiProvider.CONTENT_URI));
    }

    @Test
    public void deleteOneRowOrWhere() {
        Uri first = resolver.insert(ShortikiProvider.CONTENT_URI, title("a"));
        Uri second = resolver.insert(ShortikiProvider.CONTENT_URI, title("b"));
        resolver.insert(ShortikiProvider.CONTENT_URI, title("c"));
        // Row 2 holds b, not c, so the combined condition matches nothing and nothing is deleted.
        assertEquals(0, resolver.delete(second, "title = ?", new String[] { "c" }));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, resolver.delete(ShortikiProvider.CONTENT_URI, "title = ?", new String[] { "b" }));
        // Only c is left: a was removed through its row URI and b through the where clause.
        assertEquals(Arrays.asList("c"), titles(ShortikiProvider.CONTENT_URI));
    }

    @Test
    public void typesAndUnknownUri() {
        // The whole table and a single row must report different MIME types.
        assertEquals(ShortikiProvider.Shortiki.CONTENT_TYPE, resolver.getType(ShortikiProvider.CONTENT_URI));
        assertEquals(ShortikiProvider.Shortiki.CONTENT_ITEM_TYPE, resolver.getType(Uri.withAppendedPath(ShortikiProvider.CONTENT_URI, "1")));
        Uri unknown = Uri.parse("content://" + ShortikiProvider.AUTHORITY + "/other");
        // A path the provider does not match makes every operation throw IllegalArgumentException,
        // getType included.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, title("a")));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, title("a"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }
}
