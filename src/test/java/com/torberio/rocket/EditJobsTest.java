/*
 * Runs the whole app in Robolectric against a database seeded through MultiTurnBase and checks the
 * editing jobs end to end. Each test resets the statics, seeds remotes, starts the launcher
 * activity and runs the looper past the countdown and load. It then works the views by clicks,
 * touches and synthesized drag events, and reads back view state, the pager's page and table rows
 * through AppHost.rows. Stored function names carry their 1-based position, as in Go 1 and Halt 2.
 */
package com.torberio.rocket;

import static com.torberio.rocket.AppHost.database;
import static com.torberio.rocket.AppHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torberio.remotecontrol.ui.PageConfig;
import com.torberio.remotecontrol.ui.PageInfo;
import com.torberio.remotecontrol.ui.ViewPagerComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Jobs that edit remotes and their functions: the editor page, Reverse, Save, and drag and drop.
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {

    private ViewPagerComposer activity;
    private GridView grid;

    /**
     * Seeding must follow reset, which drops the cached DatabaseHelper, and come before the
     * activity, so that its load finds the remote; 12 s of looper time covers the countdown.
     */
    private void startWith(String... functions) throws Exception {
        AppHost.reset();
        MultiTurnBase.addRemote("Robot", database(), new ArrayList<String>(Arrays.asList(functions)));
        activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        AppHost.run(12000);
        grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
    }

    /**
     * The child index equals the adapter position only while the grid shows its items from the
     * first one.
     */
    private View cell(int position) {
        return grid.getChildAt(position);
    }

    /**
     * Returns null when no editor fragment is attached, so callers use it only after the pager has
     * moved to the editor.
     */
    private View editorPage() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MacroFunctionFragment) {
                return ((MacroFunctionFragment) fragment).rootView;
            }
        }
        return null;
    }

    /**
     * The page indexes the tests rely on are 1 for the remote page, 2 for the editor and 3 for a
     * function's own page.
     */
    private int currentPage() {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** Drags the view onto the target through the page's drag listeners. */
    private void dragOnto(View source, View target) throws InterruptedException {
        // The pointer-down touch on the source comes first, as a drag on a device begins with a
        // touch; the other tests use ACTION_DOWN to open a function instead.
        source.dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_DOWN));
        // With no target, only STARTED and ENDED reach the source, which is a drag released over
        // nothing; for the remote spinner this adds a remote.
        if (target == null) {
            AppHost.dispatchDrag(DragEvent.ACTION_DRAG_STARTED, source);
        } else {
            AppHost.dispatchDrag(DragEvent.ACTION_DRAG_STARTED, source, target);
            AppHost.dispatchDrag(DragEvent.ACTION_DRAG_ENTERED, target);
            AppHost.dispatchDrag(DragEvent.ACTION_DROP, target);
        }
        AppHost.dispatchDrag(DragEvent.ACTION_DRAG_ENDED, source);
        // 300 ms lets the drop's posted updates and database writes finish before the caller
        // checks them.
        AppHost.run(300);
    }

    @Test
    public void touchOnNoMacroOpensEditorWhoseOkStoresNameAndAddress() throws Exception {
        startWith("Go", "Halt");
        // Touching the second cell, Halt 2, moves the pager to the editor page.
        cell(1).dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_DOWN));
        AppHost.run(500);
        assertEquals(2, currentPage());
        View page = editorPage();
        Spinner macros = (Spinner) page.findViewById(R.id.spinner1);
        // Choosing Move and then Forward checks that the later choice replaces what the earlier
        // one set, as the 0|0 row below expects.
        select(macros, "Move");
        AppHost.run(300);
        select(macros, "Forward");
        AppHost.run(300);
        assertEquals("Forward", ((TextView) page.findViewById(R.id.latLong_text)).getText().toString());
        ((EditText) page.findViewById(R.id.ip_address)).setText("127.0.0.1:8000");
        page.findViewById(R.id.btnOK).performClick();
        // 2 s of looper time lets the store and the return to page 1 finish.
        AppHost.run(2000);
        assertEquals(1, currentPage());
        // Only the touched function changed: Go 1 keeps its name, and Halt 2 became Forward.
        assertEquals("Go 1;Forward;", rows("select function from remote_functions order by sort_order"));
        assertEquals("127.0.0.1:8000;", rows("select ipaddress from remotes"));
        // Move's steering and trim were left behind when Forward was chosen
        assertEquals("0|0;", rows("select latitude, steeringtype from remote_functions where function = 'Forward'"));
        assertEquals("Forward", grid.getAdapter().getItem(1));
    }

    private static void select(Spinner macros, String name) {
        SpinnerAdapter names = macros.getAdapter();
        for (int i = 0; i < names.getCount(); i++) {
            if (names.getItem(i).equals(name)) {
                macros.setSelection(i);
            }
        }
    }

    @Test
    public void cellDroppedOnExportOpensEditorAndCancelReturns() throws Exception {
        AppHost.reset();
        MultiTurnBase.addRemote("Robot", database(), new ArrayList<String>(Arrays.asList("Go")));
        // Renames Go 1 to Forward before the activity starts, so the first cell holds a named
        // function.
        MultiTurnBase.renameFunction("Forward", "Go 1", database());
        activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        AppHost.run(12000);
        grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
        // Add puts the page into the state in which the drag jobs run; the other drag tests press
        // it too.
        activity.findViewById(R.id.btnAdd).performClick();
        // Dropping a cell on the export zone opens that function's editor on page 2.
        dragOnto(cell(0), activity.findViewById(R.id.export_zone_view));
        assertEquals(2, currentPage());
        assertEquals("Forward", ((TextView) editorPage().findViewById(R.id.latLong_text)).getText().toString());
        editorPage().findViewById(R.id.btnCanel).performClick();
        AppHost.run(300);
        assertEquals(1, currentPage());
        // Selecting Forward's page opens it as page 3; selecting it again from page 1 must reach
        // that same index and not add a second page.
        PageConfig page = new PageConfig("Forward", 0);
        activity.onPageSelected(new PageInfo(page));
        AppHost.run(300);
        int opened = currentPage();
        assertEquals(3, opened);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        activity.onPageSelected(new PageInfo(page));
        AppHost.run(300);
        assertEquals(opened, currentPage());
    }

    @Test
    public void reverseStoresSortOrderAndNeedsLoadedGrid() throws Exception {
        AppHost.reset();
        MultiTurnBase.addRemote("Robot", database(), new ArrayList<String>(Arrays.asList("Go", "Halt", "Lift")));
        activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        // 300 ms is still inside the countdown, so the grid has not loaded and Reverse only shows
        // the warning toast.
        AppHost.run(300);
        activity.findViewById(R.id.btnReverse).performClick();
        assertEquals(activity.getString(R.string.AttentionLoadFirst), ShadowToast.getTextOfLatestToast());
        AppHost.run(12000);
        activity.findViewById(R.id.btnReverse).performClick();
        AppHost.run(300);
        grid = (GridView) activity.findViewById(R.id.droppable_grid_view);
        assertEquals("Lift 3", grid.getAdapter().getItem(0));
        // Reverse rewrites sort_order in the new order, so the rows come back reversed.
        assertEquals("Lift 3;Halt 2;Go 1;", rows("select function from remote_functions order by sort_order"));
    }

    @Test
    public void saveWithYesStoresNameAndHidesSave() throws Exception {
        startWith("Go");
        activity.findViewById(R.id.btnAdd).performClick();
        View save = activity.findViewById(R.id.btnSave);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // Confirms the save dialog with its positive button.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(200);
        // Saving hides Save at once and stores the remote's name; the spinner lists the name only
        // after a further 2 s.
        assertEquals(View.GONE, save.getVisibility());
        assertEquals("Robot;", rows("select name from remotes"));
        AppHost.run(2000);
        assertEquals("Robot", ((Spinner) activity.findViewById(R.id.spinner1)).getAdapter().getItem(0).toString());
    }

    @Test
    public void cellsDroppedOnTrashCellAndImportZone() throws Exception {
        startWith("Go", "Halt", "Lift");
        activity.findViewById(R.id.btnAdd).performClick();
        AppHost.run(300);
        // The trash zone deletes the row of Go 1, which leaves Halt 2 and Lift 3.
        dragOnto(cell(0), activity.findViewById(R.id.delete_zone_view));
        assertEquals("Halt 2;Lift 3;", rows("select function from remote_functions order by sort_order"));
        AppHost.run(300);
        // Dropping one cell on another exchanges them.
        dragOnto(cell(0), cell(1));
        assertEquals("Lift 3", grid.getAdapter().getItem(0));
        assertEquals("Halt 2", grid.getAdapter().getItem(1));
        // A drag started with no target tints the source in the nearly-empty colour while it
        // hovers.
        cell(0).dispatchTouchEvent(AppHost.touch(MotionEvent.ACTION_POINTER_DOWN));
        AppHost.dispatchDrag(DragEvent.ACTION_DRAG_STARTED, cell(0));
        PorterDuffColorFilter hover = (PorterDuffColorFilter) ((ImageView) cell(0)).getColorFilter();
        assertEquals(activity.getResources().getColor(R.color.cell_nearly_empty), hover.getColor());
        AppHost.dispatchDrag(DragEvent.ACTION_DRAG_ENDED, cell(0));
        // A DRAG_STARTED on the import zone alone starts the import; about 6 s later a function
        // named New function has been appended to the grid and stored.
        AppHost.dispatchDrag(DragEvent.ACTION_DRAG_STARTED, activity.findViewById(R.id.import_zone_view));
        AppHost.run(4700); // the flash's second step, Busy, is shown
        assertEquals(2, grid.getBackground().getLevel());
        AppHost.run(1300);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("New function", grid.getAdapter().getItem(2));
        assertTrue(rows("select function from remote_functions").contains("New function"));
    }

    @Test
    public void spinnerDroppedOnTrashDeletesRemoteAndDraggedNowhereAddsOne() throws Exception {
        AppHost.reset();
        MultiTurnBase.addRemote("First", database(), new ArrayList<String>(Arrays.asList("Go")));
        MultiTurnBase.addRemote("Second", database(), new ArrayList<String>(Arrays.asList("Halt")));
        activity = Robolectric.buildActivity(ViewPagerComposer.class).setup().get();
        AppHost.run(12000);
        activity.findViewById(R.id.btnAdd).performClick();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
        // The spinner shows the first remote, so the trash deletes First and leaves one entry.
        dragOnto(spinner, activity.findViewById(R.id.delete_zone_view));
        assertEquals("Second;", rows("select name from remotes"));
        assertEquals(1, spinner.getAdapter().getCount());
        // A spinner drag released over nothing colours the spinner as filled at once, and 2 s
        // later New remote has been added after Second.
        dragOnto(spinner, null);
        assertEquals(activity.getResources().getColor(R.color.cell_filled), ((ColorDrawable) spinner.getBackground()).getColor());
        AppHost.run(2000);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Second;New remote;", rows("select name from remotes order by _id"));
        assertEquals("Second", spinner.getAdapter().getItem(0).toString());
        // the new remote, selected, goes to Trash by its own row
        dragOnto(spinner, activity.findViewById(R.id.delete_zone_view));
        assertEquals("Second;", rows("select name from remotes"));
    }
}
