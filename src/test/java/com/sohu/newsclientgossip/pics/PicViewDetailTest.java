/*
 * Robolectric tests of the detail view of PicViewActivity: opening it from a list row and going
 * back, browsing by fling and by the gallery strip, zooming and panning, and rotation. Gestures
 * come from the base class's swipe, so taps in a row fall within the double-tap timeout unless
 * await moves the clock on. Zoom and pan are read from the activity's private ImageZoomState by
 * reflection, and the picture shown is told by its centre colour.
 */
package com.sohu.newsclientgossip.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.sohu.newsclientgossip.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3 open and leave the detail view, J4 browse, J5 zoom, J13 rotate. */
public class PicViewDetailTest extends PicViewTestBase {

	@Test
	public void opensDetailAndBackReturnsToListThenFinishes() {
		// rollNewsIndex is passed in so the test can check that the result intent echoes it.
		PicViewActivity a = open("gid", "1", "rollNewsIndex", "7");
		tapListPicture(a, 1);
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_detail_div));
		assertEquals(View.GONE, visibility(a, R.id.pic_view_list));
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_gallery));
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_detail_menu));
		assertEquals(View.VISIBLE, zoomView(a).getVisibility());
		// Row 1 of the list opens the gallery at the same index.
		assertEquals(1, ((Gallery) a.findViewById(R.id.pic_view_gallery)).getSelectedItemPosition());
		key(a, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_list));
		assertEquals(View.GONE, visibility(a, R.id.pic_detail_div));
		// Back returns the list to the tapped row: list position 2 is photo 1, after the header
		// row.
		assertEquals(2, ((ListView) a.findViewById(R.id.list_pic)).getFirstVisiblePosition());
		assertFalse(a.isFinishing());
		// A second Back, with the list showing, ends the activity with RESULT_OK and the index it
		// was given.
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("7", shadowOf(a).getResultIntent().getStringExtra("rollNewsIndex"));
	}

	@Test
	public void flingsBrowsePicturesAndRelatedGroups() {
		PicViewActivity a = open("gid", "1");
		Gallery gallery = (Gallery) a.findViewById(R.id.pic_view_gallery);
		tapListPicture(a, 0);
		// A rightward fling on the first picture stays put, toasts that this is the first, and
		// hides the gallery strip.
		fling(zoomView(a), 50, 300);
		assertEquals(a.getString(R.string.picview_first_pic), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, gallery.getVisibility());
		// A leftward fling moves to the next picture.
		fling(zoomView(a), 300, 50);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(0xFF3BB273, shownColor(a));
		// Two more leftward flings from picture 1 stop at 2, the last of three, and open the
		// related groups panel listing both groups.
		fling(zoomView(a), 300, 50);
		fling(zoomView(a), 300, 50);
		assertEquals(2, gallery.getSelectedItemPosition());
		GridView related = (GridView) a.findViewById(R.id.pic_view_advice_detail_grid);
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_advice_detail));
		assertEquals(2, related.getAdapter().getCount());
		// A rightward fling on that panel hides it again.
		fling(related, 50, 300);
		assertEquals(View.INVISIBLE, visibility(a, R.id.pic_view_advice_detail));
		// A single tap brings back the strip and the menu.
		tap(zoomView(a));
		await();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_detail_menu));
		gallery.performItemClick(null, 0, 0);
		assertEquals(0xFF5B8DEF, shownColor(a));
		// Item 3, one past the last photo, shows the related panel over the last picture's colour.
		gallery.performItemClick(null, 3, 3);
		assertEquals(0xFF2B3A6A, shownColor(a));
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_advice_detail));

		// At the last picture of group 3, a leftward fling only toasts and shows no related panel.
		a = open("gid", "3");
		tapListPicture(a, 1);
		fling(zoomView(a), 300, 50);
		assertEquals(a.getString(R.string.picview_last_pic), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(a, R.id.pic_view_advice_detail));
	}

	@Test
	public void zoomsWithButtonsDoubleTapPinchAndPansWithinThePicture() throws Exception {
		PicViewActivity a = open("gid", "1");
		tapListPicture(a, 0);
		View big = a.findViewById(R.id.pic_view_detail_menu_bigBtn);
		View small = a.findViewById(R.id.pic_view_detail_menu_smallBtn);
		ImageZoomState state = zoomState(a);
		// At zoom 1 the zoom-out button starts disabled.
		assertFalse(small.isEnabled());
		big.performClick();
		// One click gives 1.25, and eight more would pass 3, yet the zoom stops at 3 and the
		// button turns disabled.
		assertEquals(1.25f, state.getmZoom(), 0.001f);
		for (int i = 0; i < 8; i++) {
			big.performClick();
		}
		assertEquals(3f, state.getmZoom(), 0.001f);
		assertFalse(big.isEnabled());
		assertEquals(View.GONE, visibility(a, R.id.includePaperHomeMenu));
		// Eight zoom-out clicks bring the zoom back to its lower bound of 1.
		for (int i = 0; i < 8; i++) {
			small.performClick();
		}
		assertEquals(1f, state.getmZoom(), 0.001f);
		assertTrue(big.isEnabled());

		View zoom = zoomView(a);
		// Two taps 100 ms apart make a double tap, which zooms to 2.
		tap(zoom);
		tap(zoom);
		assertEquals(2f, state.getmZoom(), 0.001f);
		await();
		// A 10 px drag to the left at zoom 2 moves the pan centre right of 0.5 by 10 px over the
		// view width.
		swipe(zoom, 160, 200, 150, 200, 150, 200);
		await();
		assertEquals(0.5f + 10f / zoom.getWidth(), state.getmPanX(), 0.001f);
		// A drag far past the picture's edge leaves the pan as it was.
		swipe(zoom, 160, 200, -2000, 200, -2000, 200);
		assertEquals(0.5f + 10f / zoom.getWidth(), state.getmPanX(), 0.001f);
		// While zoomed in, a fling does not change the picture.
		fling(zoom, 300, 50);
		assertEquals(0, ((Gallery) a.findViewById(R.id.pic_view_gallery)).getSelectedItemPosition());
		assertEquals(2f, state.getmZoom(), 0.001f);
		// A second double tap returns to zoom 1 and centres the pan.
		tap(zoom);
		tap(zoom);
		assertEquals(1f, state.getmZoom(), 0.001f);
		assertEquals(0.5f, state.getmPanX(), 0.001f);

		long t = SystemClock.uptimeMillis();
		// One finger goes down, then a second one (action 261 is the pointer-down of pointer index
		// 1), and the two spread apart.
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
		zoom.dispatchTouchEvent(twoFingers(t, 261, 0, 150, 170));
		zoom.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 0, 140, 180));
		// Starting from zoom 1, this spread gives 5.
		assertEquals(5f, state.getmZoom(), 0.001f);
		// The first finger was lifted and put down again: the two pointers have ids 1 and 2.
		zoom.dispatchTouchEvent(twoFingers(t, 261, 1, 150, 170));
		zoom.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 1, 140, 180));
		// The same spread multiplies the zoom again, from 5 to 25, so the pinch works whatever ids
		// the pointers carry.
		assertEquals(25f, state.getmZoom(), 0.001f);
	}

	@Test
	public void rotationHidesStripAndMenuAndSetsGridColumns() {
		PicViewActivity a = open("gid", "1");
		tapListPicture(a, 0);
		((Gallery) a.findViewById(R.id.pic_view_gallery)).performItemClick(null, 3, 3);
		// Rotation happens while gallery item 3, the related panel, shows.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		await();
		// The same activity instance is kept, so it handles the configuration change itself
		// instead of being recreated.
		assertSame(a, controller.get());
		assertEquals(View.GONE, visibility(a, R.id.pic_view_gallery));
		assertEquals(View.GONE, visibility(a, R.id.pic_view_detail_menu));
		// The related grid has 4 columns in landscape and 2 in portrait.
		assertEquals(4, ((GridView) a.findViewById(R.id.pic_view_advice_detail_grid)).getNumColumns());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		await();
		assertEquals(2, ((GridView) a.findViewById(R.id.pic_view_advice_detail_grid)).getNumColumns());
	}

	/** The activity's shared zoom state. */
	private static ImageZoomState zoomState(PicViewActivity a) throws Exception {
		// The zoom state is a private field of the activity, so it is read by reflection.
		java.lang.reflect.Field field = PicViewActivity.class.getDeclaredField("zoomState");
		field.setAccessible(true);
		return (ImageZoomState) field.get(a);
	}

	/**
	 * Builds a two-pointer event at y 200, with pointers at x0 and x1, ids firstId and firstId +
	 * 1, timed 20 ms after t.
	 */
	private static MotionEvent twoFingers(long t, int action, int firstId, float x0, float x1) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 200;
		}
		return MotionEvent.obtain(t, t + 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
