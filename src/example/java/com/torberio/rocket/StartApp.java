package com.torberio.rocket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android does (the App from the manifest, then the
 * launcher activity), lets the remote page count down and load, and prints what the screens show.
 * With -Dpress=Add it then presses Add, as a user does on a first start, and prints them again;
 * with -Drobot=ADDRESS as well it names the new function Forward at that robot address on its
 * editor page, presses Start and touches the function, which sends Forward to the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // frames at 60 a second, as on a device
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ViewPagerComposer activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        run(12);
        printIntro(activity);
        print(activity);
        String press = System.getProperty("press", "");
        if (press.equals("Add")) {
            System.out.println("-- pressing Add");
            activity.findViewById(R.id.btnAdd).performClick();
            run(3);
            print(activity);
        }
        String robot = System.getProperty("robot", "");
        if (!robot.isEmpty()) {
            System.out.println("-- naming the first function Forward at " + robot + " on its editor page");
            GridView grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
            grid.getChildAt(0).dispatchTouchEvent(down());
            run(1);
            View page = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                page = fragment instanceof MacroFunctionFragment ? ((MacroFunctionFragment) fragment).rootView : page;
            }
            Spinner macros = (Spinner) page.findViewById(R.id.spinner1);
            for (int i = 0; i < macros.getAdapter().getCount(); i++) {
                if (macros.getAdapter().getItem(i).equals("Forward")) {
                    macros.setSelection(i);
                }
            }
            run(1);
            ((TextView) page.findViewById(R.id.ip_address)).setText(robot);
            page.findViewById(R.id.btnOK).performClick();
            run(3);
            print(activity);
            System.out.println("-- pressing Start and touching Forward");
            activity.findViewById(R.id.btnStart).performClick();
            grid.getChildAt(0).dispatchTouchEvent(down());
            run(2);
        }
    }

    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0);
    }

    /** Lets the main looper and the background tasks run for the given seconds. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static void printIntro(ViewPagerComposer activity) {
        System.out.println("== intro page");
        for (int id : new int[] {R.id.legal_text, R.id.info_text, R.id.requirements_text}) {
            TextView text = (TextView) activity.findViewById(id);
            System.out.println("  " + (text == null ? "(not shown)" : text.getText()));
        }
    }

    private static void print(ViewPagerComposer activity) {
        System.out.println("== remote page");
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
        StringBuilder remotes = new StringBuilder();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            remotes.append(i == 0 ? "" : ", ").append(spinner.getAdapter().getItem(i));
        }
        System.out.println("  remotes: [" + remotes + "]");
        GridView grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            cells.append(i == 0 ? "" : ", ").append(grid.getAdapter().getItem(i));
        }
        System.out.println("  cells: [" + cells + "]");
        StringBuilder buttons = new StringBuilder();
        for (int id : new int[] {R.id.btnLoad, R.id.btnAdd, R.id.btnReverse, R.id.btnSave, R.id.btnStart}) {
            View button = activity.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                buttons.append(((TextView) button).getText()).append(' ');
            }
        }
        System.out.println("  buttons shown: " + buttons.toString().trim());
    }
}
