/*
 * Renders text labels onto a rounded-rectangle bitmap and hands the resulting LocalIcon objects to
 * a listener. queryLocalIcon prepares the shared background bitmap, paint and text position on the
 * calling thread, then runs the task with a one-element label list. doInBackground feeds
 * buildIcons, which reads that same state through drawLabel, and onPostExecute passes the list
 * through deliverResult to the listener. The background must exist before the task runs, so
 * queryLocalIcon is the entry point.
 */
package com.torberio.litograph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.torberio.rocket.App;
import com.torberio.rocket.R;

import java.util.ArrayList;
import java.util.List;

public class IconLoader extends AsyncTask {

	private static final String TAG = IconLoader.class.getSimpleName();
	/**
	 * Receives the built icon list from deliverResult; while it is null, results are dropped.
	 */
	public IconQueryListener listener = null;
	private Typeface typeface = null;
	private Paint paint = null;
	private int textX = 0;
	private int textY = 0;
	/**
	 * Shared template bitmap; buildIcons draws on copies of it and clears it after the add-new
	 * label.
	 */
	private Bitmap background = null;

	/**
	 * Rounds dp times screen density to the nearest pixel: at density 1.5, 12 dp gives 18 + 0.5,
	 * truncated to 18.
	 */
	private static int dpToPx(final Context context, final int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Draws the label in place on the given bitmap and returns that same bitmap. It uses the paint
	 * and position fields that queryLocalIcon set, with the baseline 16 pixels below textY.
	 */
	private Bitmap drawLabel(final Context context, final String label,
			final Typeface typeface, final Bitmap resource) {
		final Canvas canvas = new Canvas(resource);

		canvas.drawText(label, textX, textY + 16, paint);

		return resource;
	}

	/**
	 * Only the first list in args is read. Null labels are skipped, and each remaining label
	 * yields one icon whose id is the label's hash code.
	 */
	protected List buildIcons(final List... args) {
		final List list = new ArrayList();
		final List<String> labels = args[0];
		final Context context = App.getContext();
		final Resources res = context.getResources();
		for (final String label : labels) {
			if (label == null) continue;
			final boolean isAddNew = label.equalsIgnoreCase(res
					.getString(R.string.newFunction));
			final Bitmap labelled = drawLabel(context, label, typeface,
					background.copy(background.getConfig(), true));
			// Clearing the dashed background makes the next query rebuild the plain shape.
			if (isAddNew) background = null;
			final LocalIcon icon = new LocalIcon(label, label.hashCode());
			icon.setBitmap(labelled);
			list.add(icon);
		}
		return list;
	}

	public void queryLocalIcon(final String label) {
		if (label == null) {
			Log.i(TAG, "queryLocalIcon on String is null");
			return;
		}
		final Context context = App.getContext();
		final Resources res = context.getResources();
		final boolean isAddNew = label.equalsIgnoreCase(res
				.getString(R.string.newFunction));
		// The background is rebuilt when none exists, and always for the add-new label, which uses
		// the dashed shape. This loader's paint and text position follow whichever border it built
		// last.
		if (background == null || isAddNew) {
			Drawable border;
			if (isAddNew)
				border = res
						.getDrawable(R.drawable.progresscolor_dashed_rounded_rectangle_shape);
			else
				border = res.getDrawable(R.drawable.rounded_rectangle_shape);
			background = Bitmap.createBitmap(border.getIntrinsicWidth(),
					border.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(background);
			border.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			border.draw(canvas);
			typeface = Typeface.create("Helvetica", Typeface.NORMAL);
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTypeface(typeface);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(dpToPx(App.getContext(), 12));
			textX = (int) (canvas.getWidth() / 2) - 2;
			// With a 100-pixel-high border, ascent -11 and descent 3, this gives 23.8 + 8/3,
			// truncated to 26, and drawLabel then draws the baseline at 42.
			textY = (int) (canvas.getHeight() / 4.2 - (paint.descent() + paint
					.ascent()) / 3);
		}
		try {
			final List list = new ArrayList();
			list.add(label);
			// Only a PENDING or FINISHED task is executed; while it is RUNNING, the new label is
			// dropped. An AsyncTask runs once, so execute on a FINISHED task throws
			// IllegalStateException, which the catch below logs.
			switch (super.getStatus()) {
			case FINISHED:
			case PENDING:
				execute(new List[] { list });
				break;
			case RUNNING:
				break;
			default:
				break;
			}
		} catch (final IllegalStateException e) {
			Log.i(TAG, e.getMessage());
		}
	}

	/**
	 * Runs on the UI thread after buildIcons; a null result or a missing listener ends delivery
	 * without notice.
	 */
	protected void deliverResult(final List result) {
		super.onPostExecute(result);
		if (result != null && listener != null) {
			listener.onIconsLoaded(result);
		}
	}

	@Override
	protected Object doInBackground(final Object... args) {
		return buildIcons((List[]) args);
	}

	@Override
	protected void onPostExecute(final Object result) {
		deliverResult((List) result);

	}
}
