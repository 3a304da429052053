package com.sohu.newsclientgossip.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws its bitmap fitted to the view, zoomed and panned as the shared ImageZoomState says, and
 * redraws when the state changes. The default logo is drawn at its own size in the centre.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();
	private Bitmap bitmap;
	private boolean smallCenter;
	private ImageZoomState state;
	private ImageButton bigBtn;
	private ImageButton smallBtn;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageZoomState(ImageZoomState state) {
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		smallCenter = false;
		invalidate();
	}

	public void setImageSmallCenter(Bitmap bitmap) {
		this.bitmap = bitmap;
		smallCenter = true;
		invalidate();
	}

	/** The zoom buttons, disabled at the zoom limits 3 and 1. */
	public void setBigSmallButton(ImageButton bigBtn, ImageButton smallBtn) {
		this.bigBtn = bigBtn;
		this.smallBtn = smallBtn;
		updateButtons();
	}

	private void updateButtons() {
		bigBtn.setEnabled(state.getmZoom() < 3f);
		smallBtn.setEnabled(state.getmZoom() > 1f);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (bigBtn != null) {
			updateButtons();
		}
		invalidate();
	}

	/** Where the picture lies in the view with the state's zoom and the given pan. */
	private RectF calcRect(float panX, float panY) {
		float w = getWidth();
		float h = getHeight();
		float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight()) * state.getmZoom();
		float dw = bitmap.getWidth() * scale;
		float dh = bitmap.getHeight() * scale;
		rect.set(w / 2 - panX * dw, h / 2 - panY * dh, w / 2 - panX * dw + dw, h / 2 - panY * dh + dh);
		return rect;
	}

	/**
	 * False when the pan would move the picture out of the view: a side larger than the view must
	 * keep covering it, a smaller one must stay inside it.
	 */
	public boolean canCalcImage(float panX, float panY) {
		if (bitmap == null || smallCenter) {
			return false;
		}
		RectF r = calcRect(panX, panY);
		return fits(r.left, r.right, getWidth()) && fits(r.top, r.bottom, getHeight());
	}

	private static boolean fits(float start, float end, float size) {
		return end - start >= size ? start <= 0 && end >= size : start >= 0 && end <= size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		if (smallCenter) {
			canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f,
					(getHeight() - bitmap.getHeight()) / 2f, paint);
		} else {
			canvas.drawBitmap(bitmap, null, calcRect(state.getmPanX(), state.getmPanY()), paint);
		}
	}
}
