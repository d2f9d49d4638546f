package ru.bravevan.kidsfirstgame.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into onSwipeTop or onSwipeBottom on a vertical fling and onTap on a single tap;
 * subclasses override the ones they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_THRESHOLD = 50;
	private static final int SWIPE_VELOCITY_THRESHOLD = 50;
	
	protected final GestureDetector gestureDetector;
	
	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Claims the gesture so the following events come here too.
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onTap();
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) {
				return false;
			}
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > SWIPE_THRESHOLD
					&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffY > 0) {
					onSwipeBottom();
				} else {
					onSwipeTop();
				}
				return true;
			}
			return false;
		}
	}
	
	public void onSwipeTop() {
	}
	
	public void onSwipeBottom() {
	}
	
	public void onTap() {
	}
	
}
