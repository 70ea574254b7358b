/*
 * Checks how a MacroSender reports each kind of answer from a local RobotServer. Listener
 * callbacks go into the shared events queue, and isDone is polled for the one send that succeeds.
 * The sends run in a fixed order: STOP while crash reporting is on, then FORWARD, STOP and REVERSE
 * with the server's status or body changed before each. The robot's recorded paths and
 * Authorization headers tie each send to the request it made.
 */
package com.torberio.rocket;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import co.dalsaro.raspberrypi.io.ConnectionConfig;
import co.dalsaro.raspberrypi.io.MACROFUNCTION;
import co.dalsaro.raspberrypi.io.MacroListener;
import co.dalsaro.raspberrypi.io.MacroSender;

/**
 * MacroSender's MacroTask and HttpRequest against a macro server on 127.0.0.1. A 300 answer is one
 * HttpURLConnection reads without complaint, so only HttpRequest's 2xx check makes it an error.
 */
@RunWith(RobolectricTestRunner.class)
public class MacroTaskTest {
    /**
     * Callbacks push "error" or "parse" here from the sender's thread, so the test can wait for
     * them with poll timeouts and check at the end that nothing extra arrived.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void answersSetDoneOrGoToOnErrorOrOnParseError() throws Exception {
        AppHost.reset();
        try (RobotServer robot = new RobotServer()) {
            // The user name and password here must match the ones encoded into auth below, because
            // the test compares that string with the header the robot recorded.
            MacroSender sender = new MacroSender(new ConnectionConfig(robot.address(), 3000, "robot", "s3cret"));
            sender.setListener(new MacroListener() {
                public void onError(String message) {
                    events.add("error");
                }

                public void onParseError(String message) {
                    events.add("parse");
                }

                public void onAttached() {
                }
            });
            // The expected header is "Basic " followed by the Base64 of "user:password" in UTF-8.
            String auth = "Basic " + Base64.getEncoder().encodeToString("robot:s3cret".getBytes("UTF-8"));

            sender.sendMacro(MACROFUNCTION.STOP); // crash reporting is on: nothing is sent
            App.setReportCrashes(false);
            sender.sendMacro(MACROFUNCTION.FORWARD);
            // The send finishes on another thread, so isDone is polled up to 500 times 10 ms,
            // about 5 s.
            for (int i = 0; i < 500 && !sender.isDone(); i++) {
                Thread.sleep(10);
            }
            assertTrue(sender.isDone());
            // Index 0 holds FORWARD, which shows that the STOP sent before it made no request at
            // all.
            assertEquals("/macros/Forward", robot.paths.get(0));
            assertEquals(auth, robot.auths.get(0));

            robot.status = 300;
            sender.sendMacro(MACROFUNCTION.STOP);
            assertEquals("error", events.poll(5, SECONDS));
            // The failed answer leaves isDone false, although the FORWARD send before it had made
            // it true.
            assertFalse(sender.isDone());

            robot.status = 200;
            // A 200 status with a body that is not valid JSON makes the status check pass, so only
            // the parse step can fail.
            robot.body = "{oops".getBytes("UTF-8");
            sender.sendMacro(MACROFUNCTION.REVERSE);
            assertEquals("parse", events.poll(5, SECONDS));
            assertFalse(sender.isDone());
            // Index 2 because the failing STOP was the second recorded request.
            assertEquals("/macros/Reverse", robot.paths.get(2));
            // Each failing send gave exactly one callback; a second one would still be in the
            // queue.
            assertTrue(events.isEmpty());
        }
    }
}
