/*
 * A JUnit entry point, not an assertion test: it opens PicViewActivity with extras taken from
 * system properties of the same names, prints the header, comment badge, loading state, each photo
 * row, each related group and the latest toast, and writes a PNG screenshot of the window.
 */
package com.sohu.newsclientgossip.pics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.newsclientgossip.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: mvn -q test -Dtest=PicViewLauncher -Dgid=1 (extras gid, newsId, termId, subId,
 * localNewsPath, rollNewsIndex). Prints what the screen shows and saves target/picview.png.
 */
public class PicViewLauncher extends PicViewTestBase {

	@Test
	public void start() throws Exception {
		String[] names = { "gid", "newsId", "termId", "subId", "localNewsPath", "rollNewsIndex" };
		// Extras are collected as name, value pairs, the form open expects: the array grows by two
		// for each property that is set, and unset ones are left out.
		String[] extras = new String[0];
		for (String name : names) {
			if (System.getProperty(name) != null) {
				extras = java.util.Arrays.copyOf(extras, extras.length + 2);
				extras[extras.length - 2] = name;
				extras[extras.length - 1] = System.getProperty(name);
			}
		}
		PicViewActivity activity = open(extras);
		System.out.println("title:    " + text(activity, R.id.pic_list_header_title));
		System.out.println("time:     " + text(activity, R.id.pic_list_header_time));
		System.out.println("from:     " + text(activity, R.id.pic_list_header_from));
		TextView badge = (TextView) activity.findViewById(R.id.pic_view_comments_num);
		// The badge's text is printed only when the badge is visible.
		System.out.println("comments: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "(none shown)"));
		System.out.println("loading:  " + (activity.findViewById(R.id.fullscreen_loading).getVisibility() == View.VISIBLE
				? "overlay showing" : "done"));
		for (Photo photo : activity.getPhotoGroup().getPhotos()) {
			// A row counts as missing when its picture bytes never arrived.
			System.out.println("row:      " + photo.getPhotoAbstract() + "  [picture "
					+ (photo.getPhotoIcon() != null ? "shown" : "missing") + "]");
		}
		for (GroupPic group : activity.getPhotoGroup().getMoreGroupPic()) {
			System.out.println("related:  " + group.getGroupPicTitle() + "  [icon "
					+ (group.getPhotoIcon() != null ? "shown" : "missing") + "]");
		}
		System.out.println("toast:    " + ShadowToast.getTextOfLatestToast());
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the window's laid-out size.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The host draws no frames, so the first draw starts the rows' layout animation and its clock
		// stands still: end the animation and draw the rows as they stand once it has run.
		decor.draw(new Canvas(shot));
		ListView list = (ListView) activity.findViewById(R.id.list_pic);
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).clearAnimation();
		}
		decor.draw(new Canvas(shot));
		// The relative path puts the file under target in the working directory.
		try (FileOutputStream out = new FileOutputStream("target/picview.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/picview.png");
	}

	/**
	 * Looks the view up inside the list, where the header row with these ids sits; for a
	 * PicViewActivity argument this method is chosen over the base class's text.
	 */
	private static String text(PicViewActivity activity, int id) {
		ListView list = (ListView) activity.findViewById(R.id.list_pic);
		return String.valueOf(((TextView) list.findViewById(id)).getText());
	}
}
