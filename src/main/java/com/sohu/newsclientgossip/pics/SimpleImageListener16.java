package com.sohu.newsclientgossip.pics;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the zoom views below API level 6 (no multi-touch): the gesture detector gets
 * every touch.
 */
public class SimpleImageListener16 implements View.OnTouchListener {

	private GestureDetector gestureDetector;

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
