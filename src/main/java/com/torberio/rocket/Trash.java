/*
 * Drop zone for dragged items: entering it plays the default notification sound, and a drop while
 * enabled sets the image level to 1 and redraws.
 */
package com.torberio.rocket;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.AttributeSet;

import com.torberio.dragdrop.DeleteZone;
import com.torberio.dragdrop.Draggable;

public class Trash extends DeleteZone {

		private Context context;
		public Trash(Context ctx) {
			super(ctx);
			context = ctx;
		}
		public Trash(Context ctx, AttributeSet attrs) {
			super(ctx, attrs);
			context = ctx;
		}
		public Trash(Context ctx, AttributeSet attrs, int defStyle) {
			super(ctx, attrs, defStyle);
			context = ctx;
		}
		
		 public void playSound() {
			 try {
				 // Any failure to look up or play the sound is printed and ignored.
				 Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		    	 Ringtone r = RingtoneManager.getRingtone(context, notification);
			  r.play();
		    } catch (Exception e) {
		    	e.printStackTrace();
			 }
		 }		 
		
		@Override
		public void onDrop(Draggable d) {
			// A disabled zone ignores the drop and keeps its image level.
			if (isEnabled()) {
				setImageLevel(1);
				invalidate();
			}
		}
		@Override
		public void onDragEnter(Draggable d) {
			super.onDragEnter(d);
			playSound();
		}		
	}
