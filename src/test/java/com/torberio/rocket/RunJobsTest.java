/*
 * Runs the main activity in running mode against a local RobotServer and checks the requests and
 * views that pressing Start, touching cells and moving joysticks produce. Each test first calls
 * startWith, which resets the app, stores one remote with the wanted function names, steering and
 * address, then builds the activity and waits for loading. The robot, if a test starts one,
 * records each request path and Authorization header and is closed after every test. Assertions
 * mostly wait on the robot's recorded paths, because the requests run on other threads.
 */
package com.torberio.rocket;

import static com.torberio.rocket.AppHost.database;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.torberio.remotecontrol.ui.MotionPictureLoaderTest;
import com.torberio.remotecontrol.ui.ViewPagerComposer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import jmedeisis.bugstick.Joystick;

/**
 * Jobs of the running mode: Start, sending macros, driving, the probe and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class RunJobsTest {

    /**
     * Only some tests start a robot; the rest leave this null.
     */
    private RobotServer robot;
    private ViewPagerComposer activity;
    private GridView grid;

    /** One remote whose functions are named so, at the test robot's address. */
    private void startWith(String address, String... functions) throws Exception {
        // Uses Car steering with trim 0.
        startWith(SteeringType.Car, 0, address, functions);
    }

    private void startWith(SteeringType steering, int trim, String address, String... functions) throws Exception {
        AppHost.reset();
        // addRemote numbers the placeholders "f 1", "f 2" and so on; each is then renamed to the
        // wanted name, so the steering update right after it finds the function by that name.
        ArrayList<String> numbered = new ArrayList<String>();
        for (String function : functions) {
            numbered.add("f");
        }
        MultiTurnBase.addRemote("Robot", database(), numbered);
        for (int i = 0; i < functions.length; i++) {
            MultiTurnBase.renameFunction(functions[i], "f " + (i + 1), database());
            // Remote id 1 is the only remote after the reset.
            MultiTurnBase.updateFunctionSteering(1, trim, steering, database(), functions[i]);
        }
        // The address string is stored as given, including any port.
        com.torberio.remotecontrol.ui.Remote.updateRemoteAddress(1, address, database());
        // The activity is built only after the data exists, so its loading sees the remote.
        activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        AppHost.run(12000);
        grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
    }

    @After
    public void stopRobot() {
        // Tests that start no robot leave the field null.
        if (robot != null) {
            robot.close();
        }
    }

    private static String basicAuth() {
        // NO_WRAP keeps Base64 from appending a line break, which would make the comparison with
        // the recorded header fail.
        return "Basic " + Base64.encodeToString("webiopi:raspberry".getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void startHidesSetupViews() throws Exception {
        // No robot listens at this address; only the visible effects of Start are checked.
        startWith("127.0.0.1:9", "Forward");
        activity.findViewById(R.id.btnStart).performClick();
        // Start turns crash reporting off, which MacroTaskTest shows is needed before any macro is
        // sent.
        assertFalse(App.isReportCrashes());
        for (int id : new int[] {R.id.tableRow, R.id.btnStart, R.id.spinner1, R.id.delete_zone_view, R.id.export_zone_view}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void cameraSteeringLoadsFramesThenTheStreamPageOnStart() throws Exception {
        // A fixed port, because the stream page asserted below is expected on port 8080 of the
        // stored host.
        robot = new RobotServer(8080);
        // The body is one multipart frame with a JPEG, so the cell has an image to decode.
        robot.body = MotionPictureLoaderTest.frame("--fr\n\016Content-Type: image/jpeg\r\n\r\n", MotionPictureLoaderTest.jpeg());
        // The stored address here has no port, and the stream URL checked below still comes out
        // with port 8080.
        startWith(SteeringType.Camera, 0, "/127.0.0.1", "Move");
        // Waits until the cell shows the decoded frame, whose intrinsic width is 8.
        assertTrue(AppHost.runUntil(() -> ((StageCell) grid.getChildAt(0)).getDrawable().getIntrinsicWidth() == 8));
        activity.findViewById(R.id.btnStart).performClick();
        AppHost.run(300);
        assertEquals(View.GONE, activity.findViewById(R.id.tableRow2).getVisibility());
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1:8080", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MotionJoystick).getVisibility());
        // the camera row's joystick set-up restarts the frames
        int frames = robot.paths.size();
        assertTrue(AppHost.runUntil(() -> robot.paths.size() > frames));
    }

    @Test
    public void touchInRunningModeSendsMacroAndShowsErrors() throws Exception {
        robot = new RobotServer();
        startWith(robot.address(), "Forward", "Lights");
        activity.findViewById(R.id.btnAdd).performClick();
        activity.findViewById(R.id.btnStart).performClick();
        AppHost.run(300);
        View source = ((android.view.ViewGroup) activity.findViewById(R.id.image_source_frame)).getChildAt(0);
        source.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN));
        View cell = grid.getChildAt(0);
        cell.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN));
        assertTrue(robot.awaitPath("/macros/Forward"));
        // Exactly one request, so the touch on the source frame sent nothing.
        assertEquals(1, robot.paths.size());
        assertEquals(basicAuth(), robot.auths.get(0));
        AnimationDrawable connecting = (AnimationDrawable) ((StageCell) cell).getDrawable();
        // The frame count of the connecting animation is the baseline for the failure check.
        int frames = connecting.getNumberOfFrames();
        // The next request gets a 500 answer.
        robot.status = 500;
        View lights = grid.getChildAt(1);
        lights.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN));
        assertTrue(robot.awaitPath("/macros/Lights"));
        AnimationDrawable failed = (AnimationDrawable) ((StageCell) lights).getDrawable();
        // The failed send's animation ends up with one frame more than the connecting one.
        assertTrue(AppHost.runUntil(() -> failed.getNumberOfFrames() == frames + 1));
    }

    /** Touches the stick at x times its half width, on its middle line. */
    private static void touch(Joystick stick, int action, float x) {
        long now = SystemClock.uptimeMillis();
        float half = stick.getWidth() / 2f;
        // With x = 1 the touch is at the stick's centre, with 2 at its right edge and with 0 at
        // its left edge.
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * half, stick.getHeight() / 2f, 0));
    }

    /** Presses Start and finds the stick inside the view with this id. */
    private Joystick startAndFindStick(int area) throws Exception {
        activity.findViewById(R.id.btnStart).performClick();
        AppHost.run(300);
        // The search starts from the area view, so it finds the stick inside that area.
        return (Joystick) activity.findViewById(area).findViewById(R.id.joystick);
    }

    @Test
    public void joystickSendsMoveAndStopOnRelease() throws Exception {
        robot = new RobotServer();
        startWith(robot.address(), "Move");
        Joystick stick = startAndFindStick(R.id.deleteZone);
        touch(stick, MotionEvent.ACTION_DOWN, 1);
        touch(stick, MotionEvent.ACTION_MOVE, 2);
        // Moving from the centre to the right edge with Car steering and trim 0 sends 100,0.
        assertTrue(robot.awaitPath("/macros/Move/100,0"));
        touch(stick, MotionEvent.ACTION_UP, 2);
        assertTrue(robot.awaitPath("/macros/Stop"));
    }

    @Test
    public void cameraRowJoystickAfterStartSteersByCameraSteering() throws Exception {
        robot = new RobotServer();
        startWith(SteeringType.Camera, 60, robot.address(), "Move");
        Joystick stick = startAndFindStick(R.id.MotionJoystick);
        touch(stick, MotionEvent.ACTION_DOWN, 1);
        touch(stick, MotionEvent.ACTION_MOVE, 2);
        // With Camera steering and trim 60 the same move sends 60,0 instead of the 100,0 of the
        // Car case.
        assertTrue(robot.awaitPath("/macros/Move/60,0"));
        touch(stick, MotionEvent.ACTION_MOVE, 0);
        // Moving to the left edge sends Reverse.
        assertTrue(robot.awaitPath("/macros/Reverse"));
        touch(stick, MotionEvent.ACTION_UP, 0);
        assertTrue(robot.awaitPath("/macros/Stop"));
    }

    @Test
    public void exportClickStopsProbesAndStoresGateway() throws Exception {
        robot = new RobotServer();
        startWith(robot.address(), "Forward");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        activity.findViewById(R.id.btnStart).performClick();
        // A 404 answer makes the requests started by the export click fail.
        robot.status = 404;
        Export export = (Export) activity.findViewById(R.id.export_zone_view);
        export.performClick();
        // the requests read the address when their threads run, so they may go to the gateway
        assertTrue(export.getDrawable() instanceof AnimationDrawable);
        // The stored address ends up as the host alone, without the robot's port.
        assertEquals("127.0.0.1;", AppHost.rows("select ipaddress from remotes"));
    }
}
