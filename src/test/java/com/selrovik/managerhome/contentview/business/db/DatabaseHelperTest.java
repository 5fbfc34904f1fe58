/*
 * Checks that the app's singleton SQLite helper opens a database named coverhome.db with exactly
 * five tables. Table names are read from sqlite_master in name order. SQLite's own tables are
 * skipped through the LIKE pattern, and android_metadata, which Android adds to databases it
 * opens, is dropped, so only the app's tables remain.
 */
package com.selrovik.managerhome.contentview.business.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void opensCoverhomeDbWithItsFiveTables() {
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Opening the writable database makes the helper create its tables on first use.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals("coverhome.db", helper.getDatabaseName());
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("select name from sqlite_master where type = ? and name not like ? order by name",
                new String[]{"table", "%sqlite%"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        tables.remove("android_metadata");
        assertEquals(Arrays.asList("client", "house", "manager", "transactions", "users"), tables);
    }
}
