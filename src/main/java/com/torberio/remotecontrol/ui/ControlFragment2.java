/*
 * Base fragment for the remote-control pages. Once both resourceId and containerId are nonzero, it
 * inflates the page layout, stores the inflater and root view, and passes the view to
 * onCreateViewHook. initProgressBar and initJoystick inflate more layouts into that root, so they
 * must run after onCreateView. When initJoystick sets up a Camera-type joystick and a connection
 * is already set, a Timer runs a CameraRefreshTask every second that posts image loads to the UI
 * thread. onDestroy cancels that timer.
 */
package com.torberio.remotecontrol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.torberio.indicators.GulliverProgressBar;
import com.torberio.rocket.JoystickView;
import com.torberio.rocket.R;
import com.torberio.rocket.SteeringType;

import java.util.Timer;

import jmedeisis.bugstick.Joystick;

public abstract class ControlFragment2 extends Fragment implements OnMapReadyCallback, ViewHookListener, jmedeisis.bugstick.JoystickListener {
    protected int containerId        = 0;
    protected int resourceId         = 0;
    public View rootView;
    private JoystickView joystickView;
    protected TextView tvAngle;
    protected TextView tvOffset;
    protected Joystick joystick;
    private LayoutInflater inflater;
    protected Timer timer;
    protected GulliverProgressBar progressBar = null;
    private View progressView;
    protected co.dalsaro.raspberrypi.io.MacroSender connection;
    private static String tag = "ExampleFragment";

    public ControlFragment2() {
        // Field initializers have already set both ids to 0 at this point, so this message is
        // logged on every use of this constructor.
        if (resourceId == 0 && containerId == 0)
            Log.i(tag, "non-parameterized constructor called, attempt on fragment state restoration with ID and container equal to 0");
    }

    public ControlFragment2(int viewId, int containerId) {
        setResourceId(viewId);
        setContainerId(containerId);
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getResourceId() {
        return this.resourceId;
    }

    public int getContainerId() {
        return this.containerId;
    }

    protected void initProgressBar() {
        if (progressBar == null) {
            // inflate with a non-null root attaches the layout and returns that root, so
            // progressView is rootView itself. The null check on progressBar keeps the layout from
            // being added twice.
            progressView = inflater.inflate(R.layout.gulliverprogress, (ViewGroup) rootView);
            progressBar = (GulliverProgressBar) rootView.findViewById (R.id.progress);
        }
    }

    protected void hideProgressBar() {
        if (progressBar != null) {
            // The bar is hidden before it is removed, and progressBar keeps its reference
            // afterwards, so later calls still treat it as present.
            progressBar.setVisibility(View.INVISIBLE);
            ((ViewGroup) progressView).removeView(progressBar);
        }
    }

    protected void startProgress(){
        if (progressBar != null)
            progressBar.start();
    }

    protected void setTransparentBackground() {
        if (progressBar != null) {
            View parentView = (View) progressBar.getParent();
            progressBar.setBackgroundColor(0);
            parentView.setBackgroundColor(0);
        }
    }

    protected void setWhiteBackground() {
        if (progressBar != null) {
            progressBar.setBackgroundColor(Color.WHITE);
            progressBar.reset();
            View parentView = (View) progressBar.getParent();
            progressBar.setBackgroundColor(Color.WHITE);
            parentView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewId = getResourceId();
        int containerId = getContainerId();
        // Returning null leaves the fragment without a view, and onCreateViewHook is not called in
        // that case.
        if (viewId == 0 || containerId == 0)
            return null;
        View view = inflater.inflate(viewId, container, false);
        this.rootView = view;
        // The inflater is kept for initProgressBar and initJoystick, which inflate into rootView
        // later.
        this.inflater = inflater;
        onCreateViewHook(view);
        return view;
    }

    public void setConnection(co.dalsaro.raspberrypi.io.MacroSender mc) {
        // The white call resets the progress bar. The transparent call that follows sets color 0
        // on the bar and its parent, so the net result is a reset bar on a transparent background.
        setWhiteBackground();
        setTransparentBackground();
        this.connection = mc;
    }

    public JoystickView getJoystickView() {
        return this.joystickView;
    }

    public void setJoystickView(JoystickView joystickView) {
        this.joystickView = joystickView;
    }

    /**
     * Inflates the joystick layout into ui and looks up its views in rootView. Any exception ends
     * setup and is logged, so the fields after the failing step keep their old values.
     */
    protected void initJoystick(Joystick joy, View ui) {
        try {
            inflater.inflate(R.layout.joystick, (ViewGroup) ui);
            this.joystick = (Joystick) rootView.findViewById(R.id.joystick);
            this.joystick.setSteeringType(joy.getSteeringType());
            this.tvAngle = (TextView) rootView.findViewById(R.id.tv_angle);
            tvAngle.setVisibility(View.INVISIBLE);
            this.tvOffset = (TextView) rootView.findViewById(R.id.tv_offset);
            tvOffset.setVisibility(View.INVISIBLE);
            this.setJoystickView((JoystickView) rootView.findViewById(R.id.bugview));
            this.joystick.setJoystickListener(this);
            // The refresh timer starts only when a connection exists, so camera pages need
            // setConnection called before initJoystick.
            if (joy.getSteeringType() == SteeringType.Camera && this.connection != null){
                if (timer == null) {
                    timer = new Timer();
                }
                else {
                    // A cancelled java.util.Timer accepts no new tasks, so a fresh Timer replaces
                    // it. Cancelling first also stops the previous refresh task.
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                }
                CameraRefreshTask task = new CameraRefreshTask(this);
                // The first run happens at once, and later runs follow every 1000 ms at a fixed
                // rate.
                timer.scheduleAtFixedRate(task, 0, 1000);
            }
        } catch (Exception e) {
            Log.e(tag, "joystick setup failed", e);
        }
    }

    /**
     * The camera refresh timer ends with the fragment.
     */
    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
