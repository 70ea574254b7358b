/*
 * Drives a DragController directly with synthetic drag events and records every callback that its
 * DragListener and the Cell views receive in one shared log, then compares the log with the
 * expected order. setUp resets the app's statics and builds a fresh controller whose listener logs
 * start and end and reads the enabled flag. send hands one event to onDrag and returns whether the
 * controller took it. Each test calls beginDrag before sending any event.
 */
package com.torberio.rocket;

import static android.view.DragEvent.ACTION_DRAG_ENDED;
import static android.view.DragEvent.ACTION_DRAG_ENTERED;
import static android.view.DragEvent.ACTION_DRAG_EXITED;
import static android.view.DragEvent.ACTION_DRAG_STARTED;
import static android.view.DragEvent.ACTION_DROP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.view.View;

import com.torberio.dragdrop.DragController;
import com.torberio.dragdrop.DragListener;
import com.torberio.dragdrop.Draggable;
import com.torberio.dragdrop.DropTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DragController's handling of one drag's events, with views that log what they are told.
 */
@RunWith(RobolectricTestRunner.class)
public class DragControllerTest {
    /**
     * Shared by the listener and every Cell, so one list records the order of calls across all of
     * them.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Returned by isDragEnabled; the disabled test sets it to false before beginDrag.
     */
    private boolean enabled = true;
    private DragController controller;
    private Cell src;
    private Cell dst;

    /** A view that can be dragged and dropped on. */
    private class Cell extends View implements Draggable, DropTarget {
        final String name;
        /**
         * Tests flip these flags between events to see when the controller asks the cell.
         */
        boolean draggable = true;
        boolean accepts = true;

        Cell(String name) {
            super(RuntimeEnvironment.getApplication());
            this.name = name;
        }

        public void onDropCompleted(DropTarget target, boolean success) {
            log.add(name + ".completed(" + target + "," + success + ")");
        }

        public boolean isDraggable() {
            return draggable;
        }

        public ClipData getDragData() {
            return null;
        }

        public View getView() {
            return this;
        }

        public void onDragSourceHover() {
            log.add(name + ".hover");
        }

        public boolean acceptsDrop(Draggable source) {
            return accepts;
        }

        public void onDrop(Draggable source) {
            log.add(name + ".drop(" + source + ")");
        }

        public void onDragEnter(Draggable source) {
            log.add(name + ".enter");
        }

        public void onDragExit(Draggable source) {
            log.add(name + ".exit");
        }

        /**
         * Log entries show cells by name, and a missing target prints as null, as in
         * src.completed(null,false).
         */
        @Override
        public String toString() {
            return name;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        controller = new DragController(new DragListener() {
            public void onDragStarted(Draggable draggable) {
                log.add("started(" + draggable + ")");
            }

            public void onDragEnded(DropTarget target, boolean successful) {
                log.add("ended(" + target + "," + successful + ")");
            }

            public boolean isDragEnabled() {
                return enabled;
            }
        });
        src = new Cell("src");
        dst = new Cell("dst");
    }

    /**
     * Hands the event to onDrag as if the system had delivered it to that view, and returns the
     * controller's answer.
     */
    private boolean send(int action, View view) {
        return controller.onDrag(view, AppHost.drag(action));
    }

    /**
     * STARTED is taken only from the source and from targets that accept; wall and a plain View
     * are refused. The outcome is reported once, so the ENDED sent to dst afterwards is refused.
     */
    @Test
    public void aDropOnAnAcceptingTargetIsReportedOnceToSourceAndListener() {
        Cell wall = new Cell("wall");
        wall.accepts = false;
        // beginDrag itself logs started(src); the hover call follows only the STARTED sent to the
        // source.
        assertTrue(controller.beginDrag(src));

        assertTrue(send(ACTION_DRAG_STARTED, src));
        assertTrue(send(ACTION_DRAG_STARTED, dst));
        assertFalse(send(ACTION_DRAG_STARTED, wall));
        assertFalse(send(ACTION_DRAG_STARTED, new View(RuntimeEnvironment.getApplication())));
        assertTrue(send(ACTION_DRAG_ENTERED, dst));
        assertTrue(send(ACTION_DROP, dst));
        assertTrue(send(ACTION_DRAG_ENDED, src));
        assertFalse(send(ACTION_DRAG_ENDED, dst));

        assertEquals(Arrays.asList("started(src)", "src.hover", "dst.enter", "dst.drop(src)",
                "src.completed(dst,true)", "ended(dst,true)"), log);
    }

    /**
     * In part one, the exit drops dst as target, so ENDED reports null and false, and beginDrag
     * then refuses a source that is not draggable and logs nothing. In part two, dst refuses at
     * the drop: the DROP is still taken but gives no onDrop call, and ENDED sent to dst reports
     * dst and false.
     */
    @Test
    public void anExitClearsTheTargetAndARefusedDropEndsUndropped() {
        assertTrue(controller.beginDrag(src));
        src.draggable = false;
        assertFalse(send(ACTION_DRAG_STARTED, src)); // no longer draggable
        send(ACTION_DRAG_ENTERED, dst);
        send(ACTION_DRAG_EXITED, dst);
        send(ACTION_DRAG_ENDED, src);
        assertFalse(controller.beginDrag(src));

        src.draggable = true;
        assertTrue(controller.beginDrag(src));
        send(ACTION_DRAG_STARTED, dst);
        send(ACTION_DRAG_ENTERED, dst);
        dst.accepts = false;
        assertTrue(send(ACTION_DROP, dst));
        send(ACTION_DRAG_ENDED, dst);

        assertEquals(Arrays.asList("started(src)", "dst.enter", "dst.exit", "src.completed(null,false)",
                "ended(null,false)", "started(src)", "dst.enter", "src.completed(dst,false)",
                "ended(dst,false)"), log);
    }

    /**
     * With isDragEnabled false, beginDrag still returns true but logs no start, and each of the
     * five events is refused with nothing logged.
     */
    @Test
    public void whileDragIsDisabledEveryEventIsRefused() {
        enabled = false;
        assertTrue(controller.beginDrag(src));
        for (int action : new int[] {ACTION_DRAG_STARTED, ACTION_DRAG_ENTERED, ACTION_DRAG_EXITED,
                ACTION_DROP, ACTION_DRAG_ENDED}) {
            assertFalse("action " + action, send(action, dst));
        }
        assertTrue(log.isEmpty());
    }
}
