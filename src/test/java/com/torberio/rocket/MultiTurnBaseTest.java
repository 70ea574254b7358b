/*
 * Tests the SQL helpers of MultiTurnBase directly on the app's writable database, then
 * RemotesList's name lookup over the rows they write. Each test starts from AppHost.reset and a
 * fresh helper, and the expected rows are compared as flat strings from AppHost.rows. Remote ids
 * are predictable from insertion order: the first remote added after a reset gets id 1. Most tests
 * first build remotes with addRemote and then check how the insert, lookup, update, rename and
 * backlog helpers treat names, remote ids and letter case.
 */
package com.torberio.rocket;

import static com.torberio.rocket.AppHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.torberio.remotecontrol.ui.PageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import why_do_you_ever_tried.database.DatabaseFactory;

/**
 * The SQL rules of MultiTurnBase, and RemotesList's lookup over what it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTurnBaseTest {
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // RemotesList is later built on this same helper, so it reads the rows these tests write.
        helper = DatabaseFactory.getInstance(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
    }

    /**
     * Returns a mutable ArrayList copy, because addRemote and insertFunctions take an ArrayList.
     */
    private static ArrayList<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    @Test
    public void addRemoteNumbersItsFunctionsAndStoresTheDefaultConnection() {
        // addRemote numbers each name by its 1-based position, so the duplicate "Up" is stored as
        // the distinct "Up 1" and "Up 3", all with steering type 0 for remote 1.
        assertTrue(MultiTurnBase.addRemote("Rover", db, list("Up", "Down", "Up")));

        assertEquals("1|Rover|192.168.178.61|8000|webiopi|raspberry;",
                rows("select _id, name, ipaddress, port, username, password from remotes"));
        assertEquals("Up 1|1|1|0;Down 2|2|1|0;Up 3|3|1|0;",
                rows("select function, sort_order, remote_ID, steeringtype from remote_functions order by rowid"));
    }

    @Test
    public void insertFunctionsSkipsNamesStoredForThatRemoteAndEscapesQuotes() {
        MultiTurnBase.addRemote("Rover", db, list("A", "B")); // "A 1", "B 2" of remote 1

        // List positions become sort_order: "it's" is stored with 2 and "D" with 4, while "B 2"
        // and "A 1" are skipped because remote 1 already has them.
        MultiTurnBase.insertFunctions(1, list("B 2", "it's", "A 1", "D"), db);
        MultiTurnBase.insertFunctions(1, list("it's"), db); // stored already
        MultiTurnBase.insertFunctions(2, list("A 1"), db); // stored, but for another remote
        // Remote -1 stores nothing: no row for "X" appears below.
        MultiTurnBase.insertFunctions(-1, list("X"), db);

        // sort_order counts every name of the list, stored or not
        assertEquals("A 1|1|1;B 2|2|1;it's|2|1;D|4|1;A 1|1|2;",
                rows("select function, sort_order, remote_ID from remote_functions order by rowid"));
        assertNotNull(MultiTurnBase.getFunctionLocation(1, db, "it's"));
        // Lookup is per remote; remote 2 has no function of that name.
        assertNull(MultiTurnBase.getFunctionLocation(2, db, "it's"));
        // deleteFunction is called on an instance, unlike the other static helpers; the apostrophe
        // name must be matched in lookup and delete as well as in insert.
        new MultiTurnBase().deleteFunction(1, "it's", db);
        assertNull(MultiTurnBase.getFunctionLocation(1, db, "it's"));
        // Only remote 1's "it's" row is gone; remote 2's "A 1" stays.
        assertEquals("A 1;B 2;D;A 1;", rows("select function from remote_functions order by rowid"));
    }

    @Test
    public void createBacklogMovesTheFunctionsOfMissingRemotesEachTimeItRuns() {
        // No remote with id 7 exists, so this row is an orphan from the start.
        MultiTurnBase.insertFunctions(7, list("Lost"), db);
        // The call still returns true when there are no remotes at all.
        assertTrue(MultiTurnBase.createBacklog(db)); // no remote at all
        MultiTurnBase.addRemote("R1", db, list("A")); // runs it again, the backlog table exists
        MultiTurnBase.addRemote("R2", db, list("B"));
        MultiTurnBase.insertFunctions(9, list("Gone"), db);

        // This second run moves "Gone", whose remote 9 is also missing, into the backlog table
        // that already holds "Lost".
        assertTrue(MultiTurnBase.createBacklog(db));

        assertEquals("A 1|1;B 1|2;", rows("select function, remote_ID from remote_functions order by rowid"));
        // Backlog rows keep their original remote_ID and their insertion order.
        assertEquals("Lost|7;Gone|9;", rows("select function, remote_ID from remote_functions_backlog order by rowid"));
    }

    @Test
    public void getFunctionMatchesIgnoringCaseAndReadsTheSteeringStoredForIt() {
        MultiTurnBase.addRemote("R1", db, list("Lights"));
        MultiTurnBase.addRemote("R2", db, list("Drive", "Horn")); // "Drive 1", "Horn 2" of remote 2

        // The update matches remote id and exact name: a wrong remote and a name differing only in
        // case both return false.
        assertTrue(MultiTurnBase.updateFunctionSteering(2, 37, SteeringType.Camera, db, "Drive 1"));
        assertFalse(MultiTurnBase.updateFunctionSteering(1, 5, SteeringType.CameraCar, db, "Drive 1"));
        assertFalse(MultiTurnBase.updateFunctionSteering(2, 5, SteeringType.CameraCar, db, "drive 1"));

        // getFunction takes no remote id and matches the name ignoring case.
        PageConfig drive = MultiTurnBase.getFunction(db, "DRIVE 1");
        assertEquals("Drive 1", drive.name);
        // Both name and function hold the stored spelling, not the spelling of the query.
        assertEquals("Drive 1", drive.function);
        // pageIndex reads 2, the id of remote R2, which owns "Drive 1".
        assertEquals(2, drive.pageIndex);
        assertEquals(SteeringType.Camera, drive.getSteeringType());
        assertEquals(37, drive.getCallback().getOffset());
        PageConfig horn = MultiTurnBase.getFunction(db, "horn 2");
        // A function whose steering was never updated reads as Car with offset 0.
        assertEquals(SteeringType.Car, horn.getSteeringType());
        assertEquals(0, horn.getCallback().getOffset());
        // The name without its number does not match: there is no partial match.
        assertNull(MultiTurnBase.getFunction(db, "Drive"));
    }

    @Test
    public void renameRemoteRefusesAnEmptyNameAndFindRemoteByNameTakesTheFirstExactMatch() {
        for (int i = 0; i < 3; i++) {
            // Three remotes with the same name get ids 1, 2 and 3.
            MultiTurnBase.addRemote("Rover", db, list("A"));
        }

        assertTrue(MultiTurnBase.renameRemote(2, "Buggy", db));
        // An empty or null name returns false and leaves the old name.
        assertFalse(MultiTurnBase.renameRemote(3, "", db));
        assertFalse(MultiTurnBase.renameRemote(3, null, db));
        // Renaming id 4, which does not exist, also returns false.
        assertFalse(MultiTurnBase.renameRemote(4, "Ghost", db));
        assertEquals("Rover;Buggy;Rover;", rows("select name from remotes order by _id"));

        RemotesList remotes = new RemotesList(helper);
        // The lookup is exact and case-sensitive; for the two remaining "Rover" rows it returns
        // the one with the lower id.
        assertEquals(2, remotes.findRemoteByName("Buggy").getRemoteId());
        assertEquals(1, remotes.findRemoteByName("Rover").getRemoteId());
        assertNull(remotes.findRemoteByName("rover"));
        assertNull(remotes.findRemoteByName("Ghost"));
    }
}
