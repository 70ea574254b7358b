/*
 * Tests that DatabaseHelper counts the users of its open database: getWritableDatabase and each
 * further onOpen add one, each close takes one away, and only the close that reaches zero shuts
 * the database.
 */
package com.torberio.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import why_do_you_ever_tried.database.DatabaseFactory;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void closeClosesTheDatabaseOnlyWhenTheOpenCountDropsToZero() throws Exception {
        AppHost.reset();
        DatabaseHelper helper = DatabaseFactory.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(1, DatabaseUtils.longForQuery(db, "PRAGMA foreign_keys", null));

        helper.onOpen(db); // a second user of the open database
        helper.close();
        assertTrue(db.isOpen());
        helper.close();
        assertFalse(db.isOpen());

        helper.close(); // one close too many leaves the count at 0
        // Had the extra close pushed the count to -1, this reopen and the onOpen below would bring
        // it only to 1, and the following close would shut the database.
        db = helper.getWritableDatabase();
        helper.onOpen(db);
        helper.close();
        assertTrue(db.isOpen());
    }
}
