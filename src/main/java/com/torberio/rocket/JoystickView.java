/*
 * Draws a white dot that moves across a black view at a set velocity and leaves a line trail
 * behind it. While the view is attached to a window, a TimeAnimator calls onTimeUpdate on each
 * frame. That call moves the position, keeps it inside the view, extends the trail path and
 * requests a redraw; onDraw then strokes the trail and fills the dot. onSizeChanged puts the dot
 * back in the center and restarts the trail, so any size change discards the path drawn so far.
 */
package com.torberio.rocket;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class JoystickView extends View implements TimeAnimator.TimeListener {
	private TimeAnimator timer;
	private Paint paint;
	private float density;
	
	private Path trail;
	private PathMeasure pathMeasure;
	private PointF position;
	private PointF velocity;
	
	private int width;
	private int height;
	
	public JoystickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public JoystickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public JoystickView(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * Keeps the dot within 0..width and 0..height, so at an edge the trail runs along the border
	 * instead of leaving the view.
	 */
	private void clampPosition() {
		if(position.x > width)
			position.x = width;
		else if(position.x < 0)
			position.x = 0;

		if(position.y > height)
			position.y = height;
		else if(position.y < 0)
			position.y = 0;
	}

	private void initialize(Context ctx) {
		timer = new TimeAnimator();
		timer.setTimeListener(this);

		paint = new Paint();
		paint.setColor(Color.WHITE);
		density = getResources().getDisplayMetrics().density;

		trail = new Path();
		pathMeasure = new PathMeasure();

		position = new PointF();
		velocity = new PointF();
	}

	/**
	 * Callers give dp per second; multiplying by density turns that into pixels per second.
	 */
	public void setVelocity(float x, float y) {
		velocity.set(x * density, y * density);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		timer.start();
	}
	
	@Override
	public void onDetachedFromWindow() {
		timer.cancel();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int backGroundColour = 0xff000000;
		
		canvas.drawColor(backGroundColour);
		
		pathMeasure.setPath(trail, false);
		float length = pathMeasure.getLength();
		// Only the newest 200 dp of the trail are drawn, using one dash as long as the whole path
		// with a shifted phase. With density 2 and a 1000 px trail, the phase is -600, so the
		// first 600 px fall in the gap and the last 400 px are drawn.
		if(length > 200 * density) {
			DashPathEffect effect = new DashPathEffect(new float[] { length, length }, -length + 200 * density);
			paint.setPathEffect(effect);
		}

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(trail, paint);
		// The dash is for the trail only, not for the dot or a later, shorter trail.
		paint.setPathEffect(null);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(position.x, position.y, 4 * density, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		position.set(width / 2, height / 2);
		trail.rewind();
		trail.moveTo(position.x, position.y);
	}
	
	@Override
	public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
		// At 100 px/s and a 16 ms frame, the dot moves 0.016 × 100 = 1.6 px.
		float seconds = deltaTime / 1000f;
		
		position.x += velocity.x * seconds;
		position.y += velocity.y * seconds;
		clampPosition();
		
		trail.lineTo(position.x, position.y);
		
		invalidate();
	}
}
