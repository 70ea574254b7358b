/*
 * Concrete page fragment that forwards view creation, clicks and navigation to an optional
 * pageListener and leaves the joystick, map and config callbacks empty. In onActivityCreated it
 * reads the resource id, container id, position and, for pages above notUsableIndex, the function
 * name from its arguments. onSaveInstanceState writes them under the same keys.
 */
package com.torberio.remotecontrol.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.torberio.rocket.App;
import com.torberio.rocket.R;
import com.torberio.rocket.SteeringType;

public class PageFragment extends ControlFragment2 implements PageEventListener {
    
    protected PageConfig config    = null;
    public PageEventListener pageListener = null;
    private int pageIndex = 0;
    private static String tag = PageFragment.class.getSimpleName();
    /**
     * These values are read from App's context when the class is initialized, so that context must
     * be available before PageFragment is first used.
     */
    protected final static int notUsableIndex = App.getContext().getResources ().getInteger (R.integer.NOT_USABLE_INDEX);
    private final static int cameraZoomPoi = App.getContext().getResources().getInteger(R.integer.CAMERA_ZOOM_POI);
    
    public PageFragment() {
        super();
    }

    public PageFragment(PageConfig config, int viewId, int containerId) {
        super(viewId, containerId);
        this.config = config;
        // pageIndex starts from the config's pageId and is later replaced by the "pos" argument.
        this.pageIndex = config.pageId;
    }

    @Override
    public void setResourceId(int resourceId) {
        super.setResourceId(resourceId);
    }

    @Override
    public int getResourceId() {
        return super.getResourceId();
    }

    @Override
    public void setContainerId(int containerId) {
        super.setContainerId(containerId);
    }

    @Override
    public int getContainerId() {
        return super.getContainerId();
    }

    @Override
    public void onCreateViewHook(View view) {
        if (pageListener != null)
            pageListener.onCreateViewHook(view);
    }

    @Override
    public void onClick(View view) {
        if (pageListener != null)
            pageListener.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so other handling of the event
        // continues. onTouch does the same for touches.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onNavigateThere(View view) {
        if (pageListener != null)
            pageListener.onNavigateThere(view);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    @Override
    public void updateJoystick(float x, float y, SteeringType steeringType) {

    }

    @Override
    public void onReset() {

    }

    /**
     * Empty hook that setConnection calls with the root view once a connection is set.
     */
    public void onPageView(View view) {
    }

    @Override
    public void onConfigChanged(PageConfig config) {

    }

    @Override
    public void resetJoystick() {
    }

    @Override
    public void setConnection(co.dalsaro.raspberrypi.io.MacroSender mc) {
        super.setConnection(mc);
        onPageView(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance survives configuration changes, so config and pageIndex stay on the
        // same fragment object.
        setRetainInstance(true);
        // Requires the arguments to be set and config to be non-null, since both are dereferenced
        // below.
        Bundle bundle = getArguments();
        setResourceId(bundle.getInt("ressourceID"));
        setContainerId(bundle.getInt("map_containerID"));
        this.pageIndex = getArguments().getInt("pos");
        // Only pages past notUsableIndex carry a function string; on other pages config.function
        // keeps its value.
        if (this.pageIndex > notUsableIndex)
            config.function = bundle.getString("function");
        Log.i(tag, config.toString() + " page fragment on the screen: " + pageIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // When the bundle is null nothing is saved, and the superclass call is skipped as well.
        if (savedInstanceState != null) {
            savedInstanceState.putInt("ressourceID", this.resourceId);
            savedInstanceState.putInt("map_containerID", this.containerId);
            savedInstanceState.putInt("pos", this.pageIndex);
            Log.i(tag, "SavedInstanceState" + " pos " + this.pageIndex);
            if (pageIndex > notUsableIndex) {
                savedInstanceState.putString("function", config.function);
            }
            super.onSaveInstanceState(savedInstanceState);
        }
    }
}
