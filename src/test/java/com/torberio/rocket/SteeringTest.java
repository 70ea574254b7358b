/*
 * Checks three mappings under Robolectric: the SteeringType a PageConfig gives back for a stored
 * integer, the MACROFUNCTION that fromText picks for a text, and the strategy BaseSteering chooses
 * along with the powers and direction it computes. Before every test, setUp calls AppHost.reset.
 */
package com.torberio.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torberio.remotecontrol.ui.PageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.dalsaro.raspberrypi.io.MACROFUNCTION;

/**
 * The steering type stored for a function, the macro named by a text, and the wheel powers.
 */
@RunWith(RobolectricTestRunner.class)
public class SteeringTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void setSteeringTypeMapsOneToCameraTwoToCameraCarAndAnyOtherToCar() {
        PageConfig page = new PageConfig("Move");
        // The two arrays run in parallel, so stored[i] must give types[i]. The values 0, 3 and -1
        // show that anything other than 1 or 2 gives Car.
        int[] stored = {1, 2, 0, 3, -1};
        SteeringType[] types = {SteeringType.Camera, SteeringType.CameraCar, SteeringType.Car,
                SteeringType.Car, SteeringType.Car};
        for (int i = 0; i < stored.length; i++) {
            page.setSteeringType(stored[i]);
            // The message names the stored value, so a failure points to the case that broke.
            assertEquals("stored " + stored[i], types[i], page.getSteeringType());
        }
    }

    @Test
    public void fromTextMatchesTheMacroTextExactly() {
        // The receiving constant plays no part in the result. A match returns the named constant
        // even from UNKNOWN, and a miss returns UNKNOWN even from STOP.
        assertEquals(MACROFUNCTION.FORWARD, MACROFUNCTION.UNKNOWN.fromText("Forward"));
        assertEquals(MACROFUNCTION.TURNLEFT, MACROFUNCTION.UNKNOWN.fromText("TurnLeft"));
        // neither another case nor the constant's name
        assertEquals(MACROFUNCTION.UNKNOWN, MACROFUNCTION.STOP.fromText("FORWARD"));
        assertEquals(MACROFUNCTION.UNKNOWN, MACROFUNCTION.STOP.fromText("turnleft"));
    }

    @Test
    public void cameraSteeringKeepsTheSignedRightTurnWhereCarSteeringGivesDirectionZero() {
        assertTrue(new BaseSteering(SteeringType.Camera).getStrategy() instanceof CameraSteering);
        // Null is in the list because it must also fall back to CarSteering.
        for (SteeringType other : new SteeringType[] {SteeringType.Car, SteeringType.CameraCar, null}) {
            assertTrue(String.valueOf(other), new BaseSteering(other).getStrategy() instanceof CarSteering);
        }

        // -30 degrees are turned to -45: cos gives 70.7 and sin -70.7, rounded up
        SteeringResult camera = new BaseSteering(SteeringType.Camera).computeSteering(-30f, 1.0, 100);
        // Both strategies give the same left power, 71. Camera keeps the right power positive (70)
        // and carries the turn's sign in the direction (-70).
        assertEquals(71, camera.getLeftPower());
        assertEquals(70, camera.getRightPower());
        assertEquals(-70, camera.getDirection());
        // A null type picks CarSteering, as shown above, so this is the car case. It puts the sign
        // on the right power (-70) and gives direction 0.
        SteeringResult car = new BaseSteering(null).computeSteering(-30f, 1.0, 100);
        assertEquals(71, car.getLeftPower());
        assertEquals(-70, car.getRightPower());
        assertEquals(0, car.getDirection());
    }
}
