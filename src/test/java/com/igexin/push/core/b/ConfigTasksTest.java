/*
 * Robolectric tests for the config-writing tasks. Each task runs against an in-memory SQLite
 * database, and the test then reads the config table back by id. Inputs come from constructor
 * arguments or from static fields of f and c set just before the run. Rows that should be
 * encrypted are compared with the output of stored, and plain rows are compared as strings.
 */
package com.igexin.push.core.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.f;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** Each task run the way the SDK runs it: d set to an open database, then a(). Nothing in the app reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigTasksTest {
    /**
     * An in-memory database, new for each test instance and released by close, so rows never carry
     * over from one test to the next.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final h store = h.a();

    @After
    public void close() {
        db.close();
    }

    private void run(com.igexin.push.b.d task) {
        task.d = db;
        task.a();
    }

    /**
     * Returns null when the tag has no row. Blob columns come back as byte[] and other columns as
     * strings, which is the form the assertions compare against.
     */
    private Object value(int tag) {
        try (Cursor cursor = db.rawQuery("SELECT value FROM config WHERE id = ?", new String[]{String.valueOf(tag)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getType(0) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(0) : cursor.getString(0);
        }
    }

    /**
     * The expected content of an encrypted row: the UTF-8 bytes of value passed through
     * EncryptUtils.getBytesEncrypted.
     */
    private static byte[] stored(String value) {
        return EncryptUtils.getBytesEncrypted(value.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void fieldTasksStoreTheirConfigFieldUnderTheirTag() {
        f.A = "a46";
        f.B = "b48";
        f.O = "o13";
        // Each number equals its own tag (L is 11, up to aC at 47), so the loop at the end can
        // check every row against String.valueOf(tag).
        f.L = 11;
        f.P = 15;
        f.Q = 16;
        f.S = 17;
        f.U = 18;
        f.H = 6;
        f.aC = 47;
        run(new ab(store));
        run(new ac(store));
        run(new k(store));
        run(new j(store));
        run(new l(store));
        run(new m(store));
        run(new n(store));
        run(new o(store));
        run(new t(store));
        run(new u(store));
        assertEquals("a46", value(46));
        assertEquals("b48", value(48));
        assertEquals("o13", value(13));
        for (int tag : new int[]{11, 15, 16, 17, 18, 6, 47}) {
            assertEquals(String.valueOf(tag), value(tag));
        }
    }

    @Test
    public void valueTasksStoreTheirValueEncryptedExceptXAdAndV() {
        // Each value carries its tag, so a row written under the wrong id fails. Rows 3, 21 and 40
        // read back as plain text; the others read back as encrypted blobs.
        run(new p(store, "p31"));
        run(new q(store, "q30"));
        run(new r(store, "r23"));
        run(new s(store, "s22"));
        run(new x(store, "x3"));
        run(new ad(store, 1234567890123L));
        run(new v(store, true));
        assertArrayEquals(stored("p31"), (byte[]) value(31));
        assertArrayEquals(stored("q30"), (byte[]) value(30));
        assertArrayEquals(stored("r23"), (byte[]) value(23));
        assertArrayEquals(stored("s22"), (byte[]) value(22));
        assertEquals("x3", value(3));
        assertEquals("1234567890123", value(21));
        assertEquals("true", value(40));
    }

    @Test
    public void wPicksTag50Or49ByItsFlag() {
        run(new w(store, true, "yes"));
        run(new w(store, false, "no"));
        assertArrayEquals(stored("yes"), (byte[]) value(50));
        assertArrayEquals(stored("no"), (byte[]) value(49));
    }

    @Test
    public void sessionTasksYAndZ() {
        f.z = "session";
        f.r = 42;
        f.s = "token";
        run(new y(store));
        assertEquals("session", value(2));
        assertArrayEquals(stored("42"), (byte[]) value(1));
        assertArrayEquals(stored("token"), (byte[]) value(20));
        assertTrue(store.saved);

        f.r = 43;
        f.s = "token2";
        // Counted before z runs, so the last assertion demands exactly one more.
        int hooks = c.stored;
        run(new z(store));
        // getBytes with the default charset matches UTF-8 here because the digits are ASCII.
        assertArrayEquals(EncryptUtils.getBytesEncrypted("43".getBytes()), (byte[]) value(1));
        assertArrayEquals(stored("token2"), (byte[]) value(20));
        assertEquals(hooks + 1, c.stored);
    }

    @Test
    public void aaRenewsTheIdOnlyWhenMissingOrFiveCharactersOrFewer() {
        // Ids of five characters or fewer are replaced and six-character ids are kept; the null
        // case checks only that some id gets set.
        f.z = "first";
        c.id = "abcde";
        run(new aa(store));
        assertEquals("first", value(2));
        assertTrue(c.id.length() > 5);

        f.z = "second";
        c.id = "abcdef";
        run(new aa(store));
        assertEquals("second", value(2));
        assertEquals("abcdef", c.id);

        c.id = null;
        run(new aa(store));
        assertNotEquals(null, c.id);
    }

    @Test
    public void rewriteReplacesTheTagsRow() {
        // The count proves the second write replaces tag 3's row instead of adding another.
        run(new x(store, "old"));
        run(new x(store, "new"));
        assertEquals("new", value(3));
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM config WHERE id = 3", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }
}
