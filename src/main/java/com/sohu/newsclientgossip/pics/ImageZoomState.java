package com.sohu.newsclientgossip.pics;

import java.util.Observable;

/**
 * Zoom and pan shared by the zoom views: mZoom 1 shows the whole picture, mPanX and mPanY are the
 * point of the picture (as fractions of it) at the centre of the view. Observers are told on
 * notifyObservers() after a change.
 */
public class ImageZoomState extends Observable {

	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getmZoom() {
		return mZoom;
	}

	public void setmZoom(float mZoom) {
		this.mZoom = mZoom;
		setChanged();
	}

	public float getmPanX() {
		return mPanX;
	}

	public void setmPanX(float mPanX) {
		this.mPanX = mPanX;
		setChanged();
	}

	public float getmPanY() {
		return mPanY;
	}

	public void setmPanY(float mPanY) {
		this.mPanY = mPanY;
		setChanged();
	}
}
