// Stand-in for the push SDK's database task base class (the SDK is not served): the SDK sets d to
// the open config database, then runs a().
package com.igexin.push.b;

import android.database.sqlite.SQLiteDatabase;

public abstract class d {
    public SQLiteDatabase d;

    public abstract void a();
}
