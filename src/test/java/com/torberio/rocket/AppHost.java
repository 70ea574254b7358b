package com.torberio.rocket;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torberio.remotecontrol.ui.ControlFragment;
import com.torberio.remotecontrol.ui.ViewPagerActivity;
import com.torberio.remotecontrol.ui.ViewPagerComposer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import why_do_you_ever_tried.database.DatabaseFactory;

/**
 * Runs the app in Robolectric for the tests: a fresh start, the main looper with the background
 * tasks, touches and drag events.
 */
final class AppHost {

    private AppHost() {
    }

    /**
     * Clears what the app keeps in statics across activities, as a new process would.
     */
    static void reset() throws Exception {
        App.setReportCrashes(true);
        DatabaseHelper.instance = null;
        Field listeners = ControlFragment.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        Field lastPage = ViewPagerActivity.class.getDeclaredField("lastPageIndex");
        lastPage.setAccessible(true);
        lastPage.setInt(null, 0);
        // frames at 60 a second, as on a device
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Starts the launcher activity and runs it past the remote page's countdown and load.
     */
    static ViewPagerComposer start() throws Exception {
        reset();
        ViewPagerComposer activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        run(12000);
        return activity;
    }

    /**
     * Runs the main looper for the given milliseconds, giving background tasks time to post.
     */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper until the condition holds, at most 10 s of wall time.
     */
    static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0f, 0f, 0);
    }

    static DragEvent drag(int action) {
        return DragEvent.obtain(action, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, false);
    }

    static SQLiteDatabase database() {
        return DatabaseFactory.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The rows of a query, columns joined by | and each row ended by ;. */
    static String rows(String sql) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = database().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    rows.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.append(';');
            }
        }
        return rows.toString();
    }

    /**
     * Delivers one drag event to the views' drag listeners, as the system does.
     */
    static void dispatchDrag(int action, View... views) {
        for (View view : views) {
            view.dispatchDragEvent(drag(action));
        }
    }
}
