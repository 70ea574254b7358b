/*
 * Checks what the app shows and stores when it starts: the intro and About texts, the joystick
 * demo activity, the uncaught exception handler, loading remotes into the spinner and grid, and
 * adding a new remote. Most tests reset the app through AppHost, build an activity with
 * Robolectric, and run the looper until loading has finished before they read views. Database
 * state is set up with MultiTurnBase and read back with AppHost.rows, so each assertion ties a
 * stored row to a visible item.
 */
package com.torberio.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torberio.remotecontrol.ui.ViewPagerComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs of the start, the intro and About texts, the joystick activity, loading and adding remotes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Reads the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsIntroTextsAndRemotePage() throws Exception {
        ViewPagerComposer activity = AppHost.start();
        assertTrue(text(activity.getWindow().getDecorView(), R.id.legal_text).startsWith("Legal notice"));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.info_text).length() > 0);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.requirements_text).contains("macro server"));
        assertNotNull(activity.findViewById(R.id.spinner1));
        assertNotNull(activity.findViewById(R.id.droppable_grid_view));
    }

    @Test
    public void aboutShowsTheThreeTexts() throws Exception {
        AppHost.reset();
        ActivityController<About> controller = Robolectric.buildActivity(About.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // The requirements text arrives after setup, so the test waits for it before it checks the
        // other two texts.
        assertTrue(AppHost.runUntil(() -> text(root, R.id.requirements_text).length() > 0));
        assertTrue(text(root, R.id.legal_text).startsWith("Legal notice"));
        assertTrue(text(root, R.id.info_text).startsWith("What the app does"));
        // back to About: the texts stay
        controller.pause().stop().restart().start().resume();
        // The same root is read again after the lifecycle round, so the views keep their texts.
        assertTrue(text(root, R.id.info_text).startsWith("What the app does"));
    }

    @Test
    public void joystickActivityShowsAngleOffsetAndVelocityUntilRelease() throws Exception {
        AppHost.reset();
        JoystickActivity activity = Robolectric.buildActivity(JoystickActivity.class).setup().get();
        // Running the looper lays out the views, so the stick has a size to touch.
        AppHost.run(100);
        View stick = activity.findViewById(R.id.joystick);
        float x = stick.getWidth() / 2f;
        float y = stick.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down at the centre and then straight up to the top edge gives angle 90 and offset 1.
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 0f, 0));
        assertEquals(String.format(activity.getString(R.string.angle_value), 90f), text(activity.getWindow().getDecorView(), R.id.tv_angle));
        assertEquals(String.format(activity.getString(R.string.offset_value), 1f), text(activity.getWindow().getDecorView(), R.id.tv_offset));
        // velocity is private, so it is read through reflection.
        Field velocity = JoystickView.class.getDeclaredField("velocity");
        velocity.setAccessible(true);
        PointF dot = (PointF) velocity.get(activity.findViewById(R.id.bugview));
        // The expected y is -300 scaled by the display density; it is negative because the stick
        // points up.
        assertEquals(-300f * activity.getResources().getDisplayMetrics().density, dot.y, 0.01f);
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0f, 0));
        assertEquals(activity.getString(R.string.angle_value_none), text(activity.getWindow().getDecorView(), R.id.tv_angle));
        // The PointF read before the release now holds 0, so the view zeroed that same object
        // instead of replacing it.
        assertEquals(0f, dot.y, 0f);
    }

    @Test
    public void uncaughtExceptionsOnAnyThreadGoToAppLog() throws Exception {
        AppHost.reset();
        // the platform's handler, which ends the app, as Android installs it before the App starts
        List<Throwable> ended = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
        // onCreate installs the App handler over the one set above.
        RuntimeEnvironment.getApplication().onCreate();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("wheel stuck");
        });
        thread.start();
        // Joining makes sure the exception has been handled before the log is read.
        thread.join();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("App")) {
            // Any log entry with this message sets the flag; the others leave it as it is.
            logged |= item.msg.equals("Reason for the crash:wheel stuck");
        }
        assertTrue(logged);
        // The handler set before onCreate still ran once, so the App handler passes the exception
        // on to it.
        assertEquals(1, ended.size());
    }

    @Test
    public void loadFillsSpinnerAndGrid() throws Exception {
        AppHost.reset();
        MultiTurnBase.addRemote("First", AppHost.database(), new ArrayList<String>(Arrays.asList("Go", "Halt")));
        MultiTurnBase.addRemote("Second", AppHost.database(), new ArrayList<String>(Arrays.asList("Lift")));
        ViewPagerComposer activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        AppHost.run(12000);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
        // Both remotes are in the spinner, while the grid shows only the first remote's two
        // functions.
        assertEquals(2, spinner.getAdapter().getCount());
        GridView grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Go 1", grid.getAdapter().getItem(0));
        // Waits for the second cell's image to load; the next line asserts the result.
        AppHost.runUntil(() -> grid.getChildCount() == 2 && ((StageCell) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((StageCell) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        // a cell recycled for another position shows that position's function
        assertEquals("Halt 2", grid.getAdapter().getView(1, grid.getChildAt(0), grid).toString());
        // Selecting the second remote reloads the grid with that remote's single function.
        spinner.setSelection(1);
        AppHost.run(500);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Lift 1", grid.getAdapter().getItem(0));
    }

    @Test
    public void addStoresRemoteAndShowsEditTools() throws Exception {
        ViewPagerComposer activity = AppHost.start();
        activity.findViewById(R.id.btnAdd).performClick();
        AppHost.run(500);
        // Add stores one remote with one function, numbered 1 like every name addRemote stores.
        assertEquals("New remote|New function 1;",
                AppHost.rows("select r.name, f.function from remotes r join remote_functions f on f.remote_ID = r._id"));
        GridView grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
        assertEquals("New function 1", grid.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_zone_view).getVisibility());
        // Add switches to editing: Save, the delete zone and the grid's import zone appear.
        assertTrue(((DroppableGridOfStages) grid).hasImportZone());
    }
}
