/*
 * Android fragment for building remotes on a grid of stage cells and then driving a robot with
 * them. onCreateViewHook finds the spinner, grid, export and trash zones and registers this class
 * for clicks, touches and drags. The load button posts a delayed ConnectRunnable that fills
 * remotesList and the spinner. Touching a stage cell looks up its function and sends the matching
 * macro through currentRemote, and joystick updates become MOVE or REVERSE macros.
 * App.isReportCrashes acts as the mode flag: once it is off, editing views are hidden, touches
 * send macros and saving state stops the remote.
 */
package com.torberio.rocket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.dalsaro.raspberrypi.io.ConnectionConfig;
import co.dalsaro.raspberrypi.io.MACROFUNCTION;
import co.dalsaro.raspberrypi.io.MacroSender;

import com.torberio.dragdrop.DragController;
import com.torberio.dragdrop.DragFeedback;
import com.torberio.dragdrop.DragListener;
import com.torberio.dragdrop.Draggable;
import com.torberio.dragdrop.DraggableSpinner;
import com.torberio.dragdrop.DropTarget;
import com.torberio.dragdrop.IndicationListener;
import com.torberio.dragdrop.SpinnerItemListener;
import com.torberio.remotecontrol.ui.ControlFragment;
import com.torberio.remotecontrol.ui.JoystickReadyListener;
import com.torberio.remotecontrol.ui.PageConfig;
import com.torberio.remotecontrol.ui.PageEventListener;
import com.torberio.remotecontrol.ui.PageInfo;
import com.torberio.remotecontrol.ui.PageTouchListener;
import com.torberio.remotecontrol.ui.Remote;
import com.torberio.remotecontrol.ui.Trim;

import java.util.ArrayList;

import jmedeisis.bugstick.Joystick;

/**
 * Fragment to set up remotes by drag and drop and to drive the robot with them.
 */

public class RemoteControlFragment extends ControlFragment implements DragListener, 
    DragFeedback, IndicationListener, SpinnerItemListener, 
    PageTouchListener, PageEventListener, JoystickReadyListener {

  /**
   * Are we in touch mode?
   */
  private final boolean dragEnabled = false;
  /**
   * The view displayed for touch to drag.
   */
  private DroppableGridOfStages stageGrid;

  /**
   * Camera stream view found by setupCameraView; it stays null until a camera-steering remote is
   * set up.
   */
  private WebView webView = null;
  /**
   * Source cell image that can be dragged onto the grid.
   */
  private StageCell selectedCell = null;
  /**
   * This is an area to alter the current configuration of the robot.
   */
  private Export export;
  /**
   * Root view passed to onCreateViewHook. setupCameraView and addCellImage search it, so that hook
   * must have run first.
   */
  private View hookedView = null;
  /**
   * Android context.
   */
  private Context context = null;
  /**
   * Views hidden while running; their buttons get click listeners.
   */
  private static final int[] buttonIds = {R.id.btnLoad, R.id.btnAdd,
      R.id.btnCanel, R.id.btnOK, R.id.btnReverse, R.id.btnSave,
      R.id.btnStart, R.id.delete_zone_view, R.id.export_zone_view,
      R.id.spinner1, R.id.tableRow};
  /**
   * The name and remote dropdown list header.
   */
  private DraggableSpinner spinner;
  /**
   * The remote chosen in the spinner.
   */
  public Remote spinnerRemote = null;
  /**
   * Current remote that effectively manages current actions.
   */
  Remote currentRemote = null;

  /* Hints for the save and restore operations */
  private final String sweepableKey = "Sweepable";
  /**
   * Bundle key under which the serialized currentRemote is saved and restored.
   */
  private final String remoteKey = "Remote";
  /* storage for Android Draggable operations*/
  private DragController dragListener;
  /**
   * Obtained only when onCreateViewHook runs its full setup; onDragStarted uses it for a 35 ms
   * pulse.
   */
  private Vibrator vibrator;
  /**
   * Delete drop zone, looked up again by every showTrash call.
   */
  private Trash trash;

  /**
   * Passes the remote configuration resource id and the map container id to ControlFragment.
   */
  public RemoteControlFragment(int remote_config_res_id, int map_container_id) {
    super(remote_config_res_id, map_container_id);
  }

  /**
   * Also stores the text and both ids in the arguments bundle under "msg", "ressourceID" and
   * "map_containerID".
   */
  public static ControlFragment newInstance(String text, int remote_config_res_id,
      int map_container_id) {
    RemoteControlFragment f = new RemoteControlFragment(remote_config_res_id, map_container_id);
    Bundle b = new Bundle();
    b.putString("msg", text);
    b.putInt("ressourceID", remote_config_res_id);
    b.putInt("map_containerID", map_container_id);
    f.setArguments(b);
    return f;
  }

  /**
   * Database, remote control and adapter instances.
   */
  RemoteGridAdapter adapter;
  /**
   * Spinner adapter over remotesList; loadRemotes builds it once the database is set.
   */
  RemoteListAdapter remoteAdapter;
  /**
   * Set by ConnectRunnable before it calls loadRemotes.
   */
  DatabaseHelper database;
  RemotesList remotesList;

  /**
   * Gives the grid a new adapter for the given remote, with this fragment as its listener.
   * context, dragListener, database and stageGrid must already be set.
   */
  void bindRemote(Remote remote) {
    adapter = new RemoteGridAdapter(context, dragListener, remote, database);
    adapter.listener = this;
    stageGrid.setAdapter(adapter);
  }

  /**
   * Reloads all remotes from the database into the spinner. With at least one remote it shows save
   * and start, hides the given load button and picks currentRemote. With none it only refreshes
   * the base buttons, and a null database returns at once.
   */
  void loadRemotes(final DatabaseHelper database, View view) {
    if(database == null) {
      return;
    }
    remotesList = new RemotesList(database);
    remoteAdapter = new RemoteListAdapter(remotesList);
    if(remoteAdapter.getCount() > 0) {
      spinner.setAdapter(remoteAdapter);
      showSaveButton();
      Button loadButton = (Button) view;
      if(loadButton != null) {
        loadButton.setVisibility(View.GONE);
      }
      Button start = (Button) getActivity().findViewById(R.id.btnStart);
      if(start != null) {
        start.setVisibility(View.VISIBLE);
        start.bringToFront();
      }
      // currentRemote is matched by the spinner's toString text, not by the selected position.
      currentRemote = remoteAdapter.findRemote(spinner.toString());
      // Only a remote with a trim gets the joystick callback and becomes the macro connection.
      if(currentRemote.getTrim() != null) {
        currentRemote.setJoystick(this);
        connection = currentRemote.getMacro();
      }
    } else {
      super.updateButtons();
    }
  }

  /**
   * Shows the trash drop zone with the given visibility.
   */
  private Trash showTrash(int visibility) {
    // Returns null and changes nothing when the layout has no delete zone.
    trash = (Trash) rootView.findViewById(R.id.delete_zone_view);
    if (trash != null) {
      trash.setOnDragListener(dragListener);
      trash.setVisibility(visibility);
      trash.bringToFront();
    }
    return trash;
  }

  /**
   * Starts a countdown of 10 in the base class. It then posts a ConnectRunnable one second later
   * on a Handler bound to the calling thread's looper, and that same handler is the monitor the
   * runnable waits on.
   */
  void scheduleConnect(final View view) {
    super.startCountdown(10);

    final Handler handler = new Handler();
    handler.postDelayed(new ConnectRunnable(this, view, handler), 1000);
  }

  /**
   * Actions to do on the remote according to the current config.
   *
   * @see RemoteControlFragment#onTouch(View, MotionEvent)
   * @param view Current item visually activating stage.
   */
  @SuppressLint("NewApi")
  private boolean handleStageTouch(View view) {
    boolean dropHandled = false;
    // Below API 16 nothing happens and false is returned.
    if(Build.VERSION.SDK_INT >= 16) {
      if (view instanceof StageCell) {
        StageCell stage = (StageCell) view;
        stage.listener = this;
        if (isDragEnabled()) {
          stage.setOnDragListener(dragListener);
          dragListener.beginDrag(stage);
        }
        // Position -1 marks the source image from addCellImage, which is not on the grid, so it
        // sends nothing and reports false.
        if(stage.position == -1) {
          return dropHandled;
        }
        // Falls back to the spinner's remote only when none is current.
        currentRemote = (currentRemote == null) ? remoteAdapter.findRemote(spinner.toString()) : currentRemote;
        // Looks up the cell's function by the cell's name. When the database has none, a default
        // PageConfig is built from the name and position.
        PageConfig function = MultiTurnBase.getFunction(database.getReadableDatabase(), stage.getName());
        MACROFUNCTION status = MACROFUNCTION.UNKNOWN;
        if (function == null) {
          function = new PageConfig(stage.getName(), stage.position);
        }
        // The page id always follows the cell's current position, even for a stored function.
        function.pageId = stage.position;
        // Maps the function text to a macro. An unknown text adds the cell as a new page and
        // returns false instead of sending anything.
        status = status.fromText(function.function);
        if (status == MACROFUNCTION.UNKNOWN) {
          addStage(function);
          return false;
        }
        // The stage becomes the sender's listener before any command is sent.
        currentRemote.getMacro().setListener(stage);
        // While App.isReportCrashes is true, the touch sends no macro and returns false.
        if(App.isReportCrashes()) {
          return false;
        }
        sendCommand(currentRemote.getMacro(), status);
      } else if (view instanceof DraggableSpinner && isDragEnabled()) {
        view.setOnDragListener(dragListener);
        dragListener.beginDrag(view);
      }
      // Reached for stage cells that sent a command and for every other view, so both count as
      // handled.
      dropHandled = true;
    }
    return dropHandled;
  }

  /**
   * Configure and show steering area in the layout
   * 
   * @param view Pointer to current item to identify the set of relevant sub-areas.
   */
  private void setupCameraView(final View view) {
    // Only camera steering sets up the stream; other steering types leave the layout unchanged.
    if (currentRemote.getSteering() == SteeringType.Camera) {
      View cameraRow = ((View) view.getParent()).findViewById(R.id.tableRow3);
      if (cameraRow != null) {
        webView = (WebView) cameraRow.findViewById(R.id.webview);
        // Both the web view and a macro connection are needed; without either, nothing is hidden
        // or loaded.
        if (webView == null || connection == null) {
          return;
        }
        hideViews (new int[] { R.id.tableRow2 });
        // The stream is loaded from the connection's address on port 8080.
        String uri = "http:/" + connection.getConnection().address + ":8080";
        webView.loadUrl(uri);
        // A plain WebViewClient keeps page navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setInitialScale(1);
        // The base class timer is cancelled, and its cancelled tasks purged, once the camera view
        // takes over.
        if (timer != null) {
          timer.cancel();
          timer.purge();
        }
        View joyView = cameraRow.findViewById(R.id.MotionJoystick);
        if (joyView != null) {
          // The camera row's joystick replaces the default one, which is hidden.
          initJoystick(joystick, joyView);
          getJoystickView().setVisibility(View.GONE);
          joyView.setVisibility(View.VISIBLE);
        }
      } // endif cameraRow
    } // endif currentRemote.GetSteering()
  }

  /**
   * This method in UI toggles save button display.
   */
  private void showSaveButton() {
    // Refreshes the base buttons first, then shows and raises the save button if the activity has
    // one.
    super.updateButtons();
    Button save = (Button) getActivity().findViewById(R.id.btnSave);
    if(save != null) {
      save.setVisibility(View.VISIBLE);
      save.bringToFront();
    }
  }

  /**
   * Provides a way of allowing a stop no matter what is the current state.
   */
  private void stopRemote() {
    // A null currentRemote sends nothing; otherwise STOP goes out on its macro sender.
    if (currentRemote != null) {
      currentRemote.getMacro().sendMacro(MACROFUNCTION.STOP);
    }
  }

  @Override
  public void updateJoystick(final float degrees, final float force, final SteeringType steeringType) {
    // Acts only when a current remote with a trim exists; otherwise the update is ignored.
    if(currentRemote != null) {
      Trim trim = currentRemote.getTrim();
      if(trim != null) {
        super.updateJoystick(degrees, force, steeringType);
        int offset = trim.getOffset();
        // A zero trim offset falls back to MultiTurnBase.trimLeft, so a remote without its own
        // offset still gets the default trim.
        offset = (offset == 0) ? MultiTurnBase.trimLeft : offset;
        // The strategy is chosen from steeringType and turns angle, force and offset into a
        // direction and two wheel powers.
        BaseSteering steering = new BaseSteering(steeringType);
        Steering strategy = steering.getStrategy();
        SteeringResult result = strategy.computeSteering(degrees, force, offset);
        try {
          Remote remote = (currentRemote == null) ? remoteAdapter.findRemote(spinner.toString()) : currentRemote;
          // A direction of zero or more sends MOVE with the computed left and right powers. A
          // negative direction sends REVERSE without powers.
          if(result.getDirection() >= 0) {
            remote.getMacro().sendMacroAt(MACROFUNCTION.MOVE, result.getLeftPower(),
                result.getRightPower());
          } else {
            remote.getMacro().sendMacro(MACROFUNCTION.REVERSE);
          }
        } catch(Exception ex) {
          Log.e("Joysick: ", String.valueOf(ex.getMessage()));
          stopRemote(); // make sure we can stop the remote in any event
        }
      } // end trim OK
    } // end current not null
  }

  /**
   * Probes the spinner's remote by sending UNKNOWN. If the sender is not done afterwards, the
   * remote's address is replaced by the gateway address, stored in the database, and currentRemote
   * is cleared. Otherwise the remote becomes currentRemote. The listener is told which of the two
   * happened.
   */
  private void connectRemote(final ConnectionListener listener) {
    // The local address is used only in the debug log.
    final String localHost = NetworkUtils.getLocalIpAddress();
    String gatewayAddress = NetworkUtils.getGatewayAddress(context);
    Log.d("connection info: ", localHost + " -> " + gatewayAddress);
    Remote remote = remoteAdapter.findRemote(spinner.toString());
    MacroSender sender = remote.getMacro();
    ConnectionConfig connection = sender.getConnection();
    sender.sendMacro(MACROFUNCTION.UNKNOWN);
    if(!sender.isDone()) {
      listener.showDisconnected ();
      connection.address = gatewayAddress;
      sender.setConnection(connection);     
      remote.setMacro(sender);
      Remote.updateRemote(remote, database.getWritableDatabase());
      currentRemote = null;
    } else {
      listener.showConnecting ();
      currentRemote = remote;
    }
  }

  /**
   * Adds a new remote to the spinner and selects it.
   *
   * @see IndicationListener#onIndicationFinished
   */
  @Override
  public void onIndicationFinished(int level) {
    // Only a level of exactly 1 adds a remote.
    if(level == 1) {
      // Replaces the field with the adapter the spinner currently shows.
      remoteAdapter = (RemoteListAdapter) spinner.getAdapter();
      // addRemote returns -1 when the list is empty, and that value goes to setSelection
      // unchanged.
      int pos = remoteAdapter.addRemote(getResources().getString(R.string.newRemote));
      spinner.setSelection (pos, true);
    }
  }

  /**
   * Restores the saved remote and binds it to the grid and the camera view.
   */
  @Override
  public void onViewStateRestored (Bundle bundle) {
    super.onViewStateRestored(bundle);
    if(bundle != null) {
      if(bundle.containsKey (sweepableKey)) {
        // A saved true flag turns crash reporting off again, restoring the state onStartClick had
        // set.
        if(bundle.getBoolean(sweepableKey)) {
          App.disableReportCrashes();
        }
      }
      if(bundle.containsKey (remoteKey)) {
        currentRemote = (Remote) bundle.getSerializable(remoteKey);
        // rootView and hookedView must already be set, because the grid and the camera view are
        // looked up in them.
        stageGrid = (DroppableGridOfStages) rootView.findViewById(R.id.droppable_grid_view);
        bindRemote(currentRemote);
        setupCameraView(hookedView);
        // Same trim rule as in loadRemotes: only a trimmed remote gets the joystick and becomes
        // the connection.
        if(currentRemote.getTrim() != null) {
          currentRemote.setJoystick(this);
          connection = currentRemote.getMacro();
        }
      }
    }
  }

  @Override
  public void onPageRemoved(final String command, final int pageId) {
  }

  public Export getExport() {
    return export;
  }

  public void setExport(Export export) {
    this.export = export;
  }

  /**
   * Drag is enabled exactly when the grid has an import zone, which showStageGrid attaches.
   */
  @Override
  public boolean isDragEnabled() {
    return stageGrid.hasImportZone();
  }

  /**
   * Send a detailed command.
   */
  public void sendCommand(MacroSender sender, MACROFUNCTION macro) {
    // Sends the macro directly through the given sender, without going through currentRemote.
    sender.sendMacro(macro);
  }

  /**
   * Remote must stop on exit.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Acts only once crash reporting is off. It marks the bundle, saves currentRemote if there is
    // one, and sends STOP.
    super.onSaveInstanceState(outState);
    if (!App.isReportCrashes()) {
      outState.putBoolean(sweepableKey, true);
      if (currentRemote != null) {
        outState.putSerializable(remoteKey, currentRemote);
      }
      stopRemote();
    }
  }

  /**
   * Re-applies the running layout after a configuration change.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The running layout is re-applied only after crash reporting was turned off; in editing mode
    // the base layout stays.
    if(!App.isReportCrashes()) {
      hideViews (buttonIds);
      setupCameraView(hookedView);
    }
  }

  /**
   * Hide views based on their id.
   * @param ids
   */
  private void hideViews(final int[] ids) {
    // Ids that are not found in rootView are skipped.
    for(int i = 0; i < ids.length; i++) {
      View view = rootView.findViewById(ids[i]);
      if(view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

    /**
     *  Images have no data, use view as data holder and events.
     */
    public Boolean addCellImage(int resourceId) {
      // Hides the previous source image, then adds a new StageCell at position -1 that fills the
      // image frame, with this fragment handling click, long click and touch. Returns false when
      // hookedView has no image_source_frame.
      Boolean result = false;
        if(selectedCell != null) {
          selectedCell.setVisibility(View.GONE);
        }
        RelativeLayout frame = (RelativeLayout) hookedView.findViewById(R.id.image_source_frame);
        if (frame != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            StageCell stage = new StageCell("", "", -1);
            stage.setImageResource(resourceId);
            frame.addView(stage, layoutParams);
            stage.empty = false;
            // Position -1 is what makes handleStageTouch treat this cell as the source image and
            // send nothing.
            stage.position = -1;
            selectedCell = stage;
            selectedCell.listener = this;
            stage.setOnClickListener(this);
            stage.setOnLongClickListener(this);
            stage.setOnTouchListener(this);
            result = true;
        }
        return result;
    }

    /**
     * Will show local images.
     */
    public void showStageGrid() {
        /* show the cell image and the trash zone */
        if (addCellImage(R.drawable.controlswitchsmall)) {
            // The import zone and spinner arming happen only when the source image was placed; the
            // trash is shown either way.
            stageGrid.attachImportZone();
            spinner.arm();
        }
        trash = showTrash(View.VISIBLE);
        if (trash != null)
        {
            trash.setOnDragListener(dragListener);
            trash.bringToFront();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreateViewHook(View view)
    {
      // context and hookedView are recorded before the mode check, so they are set even when only
      // the hiding branch runs.
      super.onCreateViewHook(view);
      context = view.getContext();
      this.hookedView = view;
      // With crash reporting off, the editing controls are hidden and no spinner, grid or
      // listeners are set up.
      if(!App.isReportCrashes()) {
        hideViews (buttonIds);
        return;
      }
      spinner = (DraggableSpinner) view.findViewById (R.id.spinner1);
      spinner.setOnTouchListener(this);
      spinner.listener = this;
      spinner.indicator = this;
      stageGrid = (DroppableGridOfStages)view.findViewById (R.id.droppable_grid_view);
      vibrator = (Vibrator)context.getSystemService (Context.VIBRATOR_SERVICE);
        // let's cover at least 16 and more.
        if (Build.VERSION.SDK_INT >= 16) {
            // The drag controller, export zone, trash and instructions exist only on API 16 and
            // up, matching the check in handleStageTouch.
            dragListener = new DragController(this);
            setExport((Export) view.findViewById(R.id.export_zone_view));
            if (getExport() != null) {
                getExport().setOnClickListener(this);
                getExport().setOnDragListener(dragListener);
            }
            // The trash stays invisible until showStageGrid shows it.
            showTrash (View.INVISIBLE);
            Toast.makeText(context, getResources().getString(R.string.instructions), Toast.LENGTH_LONG).show();
        }

        // Buttons get this fragment as click listener, except the load button, whose presence
        // schedules a connect at once instead. ImageButtons also get the click listener; the
        // continue keeps Buttons from reaching that second check.
        for(int i = 0; i < RemoteControlFragment.buttonIds.length; i++)
        {
          View itemView = view.findViewById(RemoteControlFragment.buttonIds[i]);
          if(itemView instanceof Button)
          {
            if (RemoteControlFragment.buttonIds[i] == R.id.btnLoad) {
              scheduleConnect(view);
            }
            else
            {
              itemView.setOnClickListener(this);
            }
            continue;
          }
          if(itemView instanceof ImageButton)
          {
            itemView.setOnClickListener(this);
          }
        }

      /* Add user behaviour on item selection events. */
      spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }

  @Override
  public void onItemChanged(String name) {
  }

  @Override
  public void onPositionChanged(int position) {
    // A position change from the spinner deletes the remote at that position.
    deleteRemote(position);
  }

  @Override
  public void onPageAdded(String text, int pageId) {
    showSaveButton();
    // Every added page also makes the save button visible.
    addStage(new PageConfig(text, pageId));
  }

  public void addStage(PageConfig pageConfig) {
    // Wraps the configuration in a PageInfo and hands it to the base class page dispatch.
    super.dispatchPageSelected(new PageInfo(pageConfig));
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouch(View view, MotionEvent event)
  {
    boolean result = false;
      // Masking strips the pointer index bits, so ACTION_DOWN on any view except the spinner, and
      // every ACTION_POINTER_DOWN, reaches handleStageTouch.
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
          case MotionEvent.ACTION_DOWN:
            if(!(view instanceof com.torberio.dragdrop.DraggableSpinner)) {
              result = handleStageTouch(view);
            }
            break;
          case MotionEvent.ACTION_MOVE:
              break;
          case MotionEvent.ACTION_OUTSIDE:
              break;
          case MotionEvent.ACTION_POINTER_DOWN:
            result = handleStageTouch(view);
            break;
          case MotionEvent.ACTION_POINTER_UP:
              break;
          case MotionEvent.ACTION_UP:
              break;
      }
      return result;
  }

  @Override
  public void onJoystickReady(Joystick result) {
    // The joystick is attached to the delete zone view only while that view is not GONE.
    View delete = rootView.findViewById(R.id.deleteZone);
    if(delete.getVisibility() != View.GONE)
    {
      initJoystick(result, delete);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // First stops the remote, then reconnects with the export view as listener, so that view
      // must implement ConnectionListener.
      case R.id.export_zone_view:
        stopRemote();
        connectRemote((ConnectionListener) export);
        break;
      case R.id.btnStart:
        onStartClick (v);
        // The camera view is set up after the start click has hidden the editing views.
        setupCameraView(hookedView);
        break;
      case R.id.btnReverse:
        onReverseClick(v);
        break;
      case R.id.btnLoad:
        onLoadClick(v);
        break;
      case R.id.btnSave:
        onSaveClick(v);
        break;
      case R.id.btnAdd:
        onAddClick(v);
        break;
      default:
        break;
    }
  }

  /**
   * Turning crash reporting off changes behaviour across the fragment: editing views hide, stage
   * touches send macros, and saving state stops the remote.
   */
  public void onStartClick(View v) {
    switch (v.getId()) {
      case R.id.btnStart:
        App.disableReportCrashes();
        hideViews(buttonIds);
        break;
      default:
        break;
    }
  }

  /**
   * An index not below the list size is ignored by the adapter, but the list is told to refresh
   * either way.
   */
  public void deleteRemote(int index) {
    Log.d("delete the remote:", "" + index);
    remoteAdapter.removeRemote(index);
    remoteAdapter.notifyDataSetChanged();
  }

  /**
   * Needs a bound grid adapter. It rebuilds the spinner's remote from the names
   * adapter.reverseItems returns, rebinds the grid and shows the save button.
   */
  public void onReverseClick(View v) {
    switch (v.getId()) {
      case R.id.btnReverse:
        Toast.makeText(v.getContext(), R.string.reversing, Toast.LENGTH_LONG).show();
        if(adapter == null) {
          Toast.makeText(v.getContext(), R.string.AttentionLoadFirst, Toast.LENGTH_LONG).show();
          break;
        }
        Remote remote = remoteAdapter.findRemote(spinner.toString());
        if(remote != null) {
          remote.clear();
          String[] names = adapter.reverseItems();
          remote.addFunctions(names);
          bindRemote(remote);
          showSaveButton();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Without a remote list it only warns. Without a grid adapter it first stores a new remote with
   * one default function and reloads the list. In both of those last cases it then shows the
   * source image and the trash.
   */
  public void onAddClick(View v) {
    switch (v.getId()) {
      case R.id.btnAdd:
          if(remoteAdapter == null) {
            Toast.makeText(context, R.string.AttentionLoadFirst, Toast.LENGTH_LONG).show();
            break;
          }
          if(adapter == null) {
            ArrayList<String> functionNames = new ArrayList<String>();
            functionNames.add(getString(R.string.newFunction));
            MultiTurnBase.addRemote(getString(R.string.newRemote), database.getWritableDatabase(), functionNames);
            loadRemotes(database, v.findViewById(R.id.btnLoad));
          }
          showStageGrid();
        break;
      default:
        break;
    }
  }

  public void onLoadClick(View v) {
    switch (v.getId()) {
      case R.id.btnLoad:
        // The connect is scheduled before the mode check, so it runs whether or not the views get
        // hidden.
        scheduleConnect(v);
        if(!App.isReportCrashes()) {
          hideViews (buttonIds);
        }
        break;
      default:
        break;
    }
  }

  public void onSaveClick(final View v) {
    switch (v.getId()) {
      case R.id.btnSave:
        // Saving happens only after confirmation; SaveConfirmListener does the work, and No just
        // closes the dialog.
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_menu_save).setTitle(R.string.save)
              .setMessage(R.string.really_save)
              .setPositiveButton(R.string.yes, new SaveConfirmListener(this, v))
              .setNegativeButton(R.string.no, null).show();
        break;
      default:
        break;
    }
  }

  @Override
  public void setIndicationLevel(int level) {}

  @Override
  public boolean onLongClick(View view) {
    // Returning false leaves long clicks unconsumed, so other handling of the event still runs.
    return false;
  }
  
  @Override
  public void onDragStarted(Draggable draggable) {
    // A 35 ms vibration marks the start of each drag.
    this.vibrator.vibrate (35);
  }
  
  @Override
  public void onDragEnded(DropTarget target, boolean successful) {
  } 

  @Override
  public void onNavigateThere(View view) {
    // A null view adds an item built from a default PageConfig with page id 0 and rebinds the
    // grid. Any other view schedules a reconnect.
    if(view == null)
    {
      PageConfig config = new PageConfig("", 0);
      PageInfo item = new PageInfo(config);
      String text = item.getName();
      int id = (int) item.getPageId();
      adapter.addItem(id, text);
      stageGrid.setAdapter(adapter);
    }
    else
    {
      scheduleConnect(rootView);
    }
  }

  @Override
  public void onRemoteDeleted(int index) {
    deleteRemote(index);
  }

  @Override
  public void onPageUpdated(String text, int pageId) {
    showSaveButton();
  }

  @Override
  public void onConfigChanged(final PageConfig configItem) {
    // The display name is kept aside and name takes the function text. The adapter then moves and
    // saves the item under that display name, and the grid is rebound and a reconnect scheduled.
    String function = configItem.name; // display name
    configItem.name = configItem.function;
    adapter.moveAndSave (configItem.pageId, function, configItem);
    stageGrid.setAdapter(adapter);
    scheduleConnect(rootView);
  }

  @Override
  public void resetJoystick() {
    // Sends STOP on the current remote when the joystick is reset.
    currentRemote.getMacro().sendMacro(MACROFUNCTION.STOP);
  }
}
