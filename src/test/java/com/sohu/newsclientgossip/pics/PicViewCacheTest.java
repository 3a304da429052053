/*
 * Robolectric tests, on the PicViewTestBase harness, for opening a related picture group from the
 * list or the detail view, for the picture disk cache under newscache/grouppic, and for saving a
 * picture to the phone's Pictures folder. Each test opens the activity against the stub server and
 * then checks the screen, the cached files, the photo table and the toasts. The cache directory is
 * resolved in the @Before step, after external storage is marked mounted.
 */
package com.sohu.newsclientgossip.pics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.comm.CacheManager;
import com.sohu.newsclientgossip.util.NewsDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** J6 open a related group, J7 the picture disk cache, J8 save a picture to the phone. */
public class PicViewCacheTest extends PicViewTestBase {

	/**
	 * Directory the app caches group pictures in, resolved again before each test.
	 */
	private File cache;

	@Before
	public void mountSdCard() {
		// Storage is marked mounted first, so the cache root is worked out as it is with a card
		// present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cache = new File(CacheManager.getRootPath(RuntimeEnvironment.getApplication(), false),
				"newscache/grouppic");
	}

	@Test
	public void relatedGroupOpensInTheModeShowing() {
		PicViewActivity a = open("gid", "1");
		// Clicking the view the footer adapter builds for item 0 opens the first related group
		// while the list shows, and the group is expected to open in list mode.
		GridView footer = (GridView) a.findViewById(R.id.pic_view_advice_footer);
		footer.getAdapter().getView(0, null, footer).performClick();
		await();
		assertEquals("港口日落", text(a, R.id.pic_list_header_title));
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_list));
		assertEquals(2, a.getPhotoGroup().getPhotos().size());
		assertNotNull(a.getPhotoGroup().getPhotos().get(1).getPhotoIcon());
		assertEquals("冬日初雪", a.getPhotoGroup().getMoreGroupPic().get(0).getGroupPicTitle());
		// The picture fetched for the new group was also written to disk.
		assertTrue(new File(cache, "g2_2.png").isFile());

		// The same route from the detail view opens the group with its detail view showing, and
		// the colour tells which stub picture is drawn.
		tapListPicture(a, 0);
		GridView grid = (GridView) a.findViewById(R.id.pic_view_advice_detail_grid);
		grid.getAdapter().getView(0, null, grid).performClick();
		await();
		assertEquals("冬日初雪", text(a, R.id.pic_list_header_title));
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_detail_div));
		assertEquals(View.GONE, visibility(a, R.id.pic_view_list));
		assertEquals(0xFF5B8DEF, shownColor(a));
	}

	@Test
	public void picturesAreCachedThenReadFromLocalPathOrCacheAndBadFilesFetchedAgain() throws Exception {
		// The stored photo links to the server, so opening by newsId fetches the picture and
		// writes its bytes to the cache.
		storeNews("1001", "存储的图集", null, 0, "g1_1.png");
		open("newsId", "1001");
		assertArrayEquals(served("g1_1.png"), Files.readAllBytes(new File(cache, "g1_1.png").toPath()));
		// The photo row keeps the directory the picture was cached in.
		assertEquals(cache.getPath(), storedPhoto("cachePath"));

		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "news");
		// Files are seeded with another picture's bytes, so the assertions can tell where each
		// icon came from: a cached file for photo 0, a file under localNewsPath for photo 1, and
		// an unreadable file for photo 2.
		write(new File(cache, "g1_1.png"), served("g3_1.png"));
		write(new File(local, "g1_2.png"), served("g3_2.png"));
		write(new File(cache, "g1_3.png"), "not a picture".getBytes());
		PicViewActivity a = open("gid", "1", "localNewsPath", local.getPath());
		// Photos 0 and 1 show the seeded bytes, not the server's, so both local copies are read
		// before the network.
		assertArrayEquals(served("g3_1.png"), a.getPhotoGroup().getPhotos().get(0).getPhotoIcon());
		assertArrayEquals(served("g3_2.png"), a.getPhotoGroup().getPhotos().get(1).getPhotoIcon());
		// The unreadable cache file is not shown: the picture is fetched again and its cache file
		// is rewritten with the server's bytes.
		tapListPicture(a, 2);
		assertEquals(0xFF2B3A6A, shownColor(a));
		assertArrayEquals(served("g1_3.png"), Files.readAllBytes(new File(cache, "g1_3.png").toPath()));
	}

	/**
	 * Expected bytes of a stub picture, read from the stubs folder relative to the working
	 * directory.
	 */
	private static byte[] served(String name) throws IOException {
		return Files.readAllBytes(new File("stubs/data/pics", name).toPath());
	}

	@Test
	public void savesPictureToPhoneOnceAndSaysWhenItHasNone() throws Exception {
		// The second photo, missing.png, is the one the last step expects saving to fail for.
		storeNews("1001", "存储的图集", null, 0, "g1_2.png", "missing.png");
		PicViewActivity a = open("newsId", "1001");
		tapListPicture(a, 0);
		View download = a.findViewById(R.id.pic_view_detail_menu_downloadBtn);
		download.performClick();
		awaitToast();
		assertEquals(a.getString(R.string.picview_download_true), ShadowToast.getTextOfLatestToast());
		// The saved path is kept on the photo, lies under the public Pictures folder, is written
		// to the photo table and is handed to the media scanner.
		String saved = a.getPhotoGroup().getPhotos().get(0).getPhotoLocalPath();
		assertTrue(new File(saved).isFile());
		assertTrue(saved.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
		assertEquals(saved, storedPhoto("localPath"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
		// Marking the file with an old time shows that a second click keeps the path and leaves
		// the file unwritten.
		new File(saved).setLastModified(1000);
		download.performClick();
		awaitToast();
		assertEquals(saved, a.getPhotoGroup().getPhotos().get(0).getPhotoLocalPath());
		assertEquals(1000, new File(saved).lastModified());

		// A leftward fling moves to the second photo, which has nothing to save, so the failure
		// toast follows.
		fling(zoomView(a), 300, 50);
		download.performClick();
		awaitToast();
		assertEquals(a.getString(R.string.picview_download_false), ShadowToast.getTextOfLatestToast());
	}

	/** Waits, 10 seconds at most, for the toast of the saving thread. */
	private static void awaitToast() throws InterruptedException {
		// Clearing the last toast first keeps an earlier toast from ending the wait at once.
		ShadowToast.reset();
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			await();
		}
	}

	private static String storedPhoto(String column) {
		// Opens the app's database directly and reads the column from the first row whose position
		// is 0.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(NewsDbAdapter.DATABASE_NAME, 0, null);
		try (Cursor c = db.rawQuery("SELECT " + column + " FROM photo WHERE position = 0", null)) {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			db.close();
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		// Parent folders may not exist yet under the cache or files directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
