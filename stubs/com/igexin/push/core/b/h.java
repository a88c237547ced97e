// Stand-in for the push SDK's config store (the SDK is not served): one row per tag in the config
// table of the database the tasks are given.
package com.igexin.push.core.b;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.util.EncryptUtils;

public class h {
    private static final h INSTANCE = new h();
    public boolean saved;

    public static h a() {
        return INSTANCE;
    }

    public static void a(h store, SQLiteDatabase db, int tag, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        store.write(db, tag, values);
    }

    public static void a(h store, SQLiteDatabase db, int tag, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        store.write(db, tag, values);
    }

    /** The stored form of a string value: its encrypted UTF-8 bytes. */
    public static byte[] b(h store, String value) {
        return value == null ? null : EncryptUtils.getBytesEncrypted(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Marks the config as saved (y calls it after its writes). */
    public void h() {
        saved = true;
    }

    private void write(SQLiteDatabase db, int tag, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER PRIMARY KEY, value)");
        values.put("id", tag);
        db.replace("config", null, values);
    }
}
