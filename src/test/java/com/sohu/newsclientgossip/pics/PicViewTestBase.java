package com.sohu.newsclientgossip.pics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.newsclientgossip.R;

import com.sohu.newsclientgossip.net.NetConnection;
import com.sohu.newsclientgossip.util.NewsDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

/** Starts the stub news server once per JVM and drives PicViewActivity as its host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class PicViewTestBase {

	protected static final String URL = "http://localhost:18631/";

	protected ActivityController<PicViewActivity> controller;

	@Before
	public void startServer() throws Exception {
		if (serverAnswers()) {
			return;
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/NewsServer.java").redirectErrorStream(true)
				.redirectOutput(new File("target/news-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300 && !serverAnswers(); i++) {
			Thread.sleep(100);
		}
	}

	@After
	public void cancelRequests() {
		NetConnection.getInstance().cancelOldTask();
		NetConnection.getInstance().cancelCurTask();
	}

	private static boolean serverAnswers() {
		try (Socket socket = new Socket("localhost", 18631)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Starts the activity with the extras given as name, value pairs and waits for its loading. */
	protected PicViewActivity open(String... extras) {
		PicViewActivity activity = start(extras);
		await();
		return activity;
	}

	protected PicViewActivity start(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicViewActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		controller = Robolectric.buildActivity(PicViewActivity.class, intent).setup();
		return controller.get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Taps the picture of list row position, as a finger would. */
	protected static void tapListPicture(PicViewActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list_pic);
		list.setSelection(position + 1);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position + 1 - list.getFirstVisiblePosition());
		row.findViewById(R.id.picList_image).performClick();
		await();
	}

	protected static View zoomView(Activity activity) {
		View zoomView1 = activity.findViewById(R.id.zoomView1);
		return zoomView1.getVisibility() == View.VISIBLE ? zoomView1 : activity.findViewById(R.id.zoomView2);
	}

	private static long eventTime;

	/**
	 * One finger: down at the first point, then moves through the others and up at the last. Each
	 * gesture comes 100 ms after the one before, short of the double tap timeout.
	 */
	protected static void swipe(View view, float... xy) {
		long t = eventTime = Math.max(SystemClock.uptimeMillis(), eventTime + 100);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i + 2 < xy.length
					? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, xy[i], xy[i + 1], 0));
		}
	}

	protected static void fling(View view, float fromX, float toX) {
		swipe(view, fromX, 200, (fromX + toX) / 2, 200, toX, 200, toX, 200);
		await();
	}

	/** A tap near the top of the view, on the list's header. */
	protected static void tap(View view) {
		swipe(view, 150, 60, 150, 60);
	}

	/** The colour at the centre of the zoom view that shows: each stub picture has its own. */
	protected static int shownColor(Activity activity) {
		View view = zoomView(activity);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	protected static void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		await();
	}

	/** A news item and its photos (links to the stub server's pictures), as the app stores them. */
	protected static void storeNews(String newsId, String title, String share, int commentNum,
			String... pictures) {
		NewsDbAdapter adapter = new NewsDbAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		adapter.close();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(
				NewsDbAdapter.DATABASE_NAME, 0, null);
		db.execSQL("INSERT INTO news (newsId, title, time, source, shareContent, commentNum)"
				+ " VALUES (?, ?, '2026-12-02', '本地', ?, ?)", new Object[] { newsId, title, share, commentNum });
		for (int i = 0; i < pictures.length; i++) {
			db.execSQL("INSERT INTO photo (newsId, position, title, abstract, link) VALUES (?, ?, ?, ?, ?)",
					new Object[] { newsId, i, "图" + i, "摘要" + i, URL + "pics/" + pictures[i] });
		}
		db.close();
	}

	/**
	 * Runs the main looper, its clock going on, until no request waits or is under way and the
	 * animations are over, 20 seconds at most.
	 */
	protected static void await() {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			LockSupport.parkNanos(5000000);
		} while (!NetConnection.getInstance().isIdle() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
