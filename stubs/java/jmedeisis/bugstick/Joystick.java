/*
 * Stand-in for the Bugstick joystick view, which no registry here serves; this app's copy carries
 * a steering type. It turns touches into an angle and an offset for its listener.
 */
package jmedeisis.bugstick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torberio.rocket.SteeringType;

/**
 * Turns touches into listener calls: a move reports degrees counter-clockwise from the right and
 * the distance from centre over half the shorter side, capped at 1; press, release and cancel
 * reset.
 */
public class Joystick extends FrameLayout {
    private JoystickListener listener;
    private SteeringType steeringType;

    public Joystick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Joystick(Context context, SteeringType steeringType) {
        super(context);
        this.steeringType = steeringType;
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    public SteeringType getSteeringType() {
        return steeringType;
    }

    public void setSteeringType(SteeringType steeringType) {
        this.steeringType = steeringType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onReset();
                return true;
            case MotionEvent.ACTION_MOVE:
                float radius = Math.min(getWidth(), getHeight()) / 2f;
                // screen y points down, the angle's y up
                float dx = event.getX() - getWidth() / 2f;
                float dy = getHeight() / 2f - event.getY();
                float offset = radius > 0 ? Math.min(1f, (float) Math.hypot(dx, dy) / radius) : 0f;
                float degrees = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360d) % 360d);
                listener.updateJoystick(degrees, offset, getSteeringType());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.resetJoystick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
