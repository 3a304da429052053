/*
 * Robolectric tests of the comment button, the home menu opened by the Menu key, and the bars of
 * the list view. Each screen the activity starts is checked from the intent it recorded. The
 * comment and feedback screens are also built from that same intent and checked against the stub
 * server.
 */
package com.sohu.newsclientgossip.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.nui.CommentActivity;
import com.sohu.newsclientgossip.nui.FeedbackActivity;
import com.sohu.newsclientgossip.nui.SystemSettingActivity;
import com.sohu.newsclientgossip.util.LogManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** J10 comments, J11 the home menu, J12 the list's bars. */
public class PicViewMenuTest extends PicViewTestBase {

	@Test
	public void commentButtonOpensCommentsOfTheGroup() {
		PicViewActivity a = open("gid", "1");
		a.findViewById(R.id.pic_view_button_comments).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		// Opened by gid, the comment intent carries the gid and an empty newsId.
		assertEquals("1", intent.getStringExtra("gid"));
		assertEquals("", intent.getStringExtra("newsId"));
		CommentActivity commentActivity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		await();
		// The comment screen's list is the first child of its content view, and group 1 has three
		// comments.
		ListView list = (ListView) ((android.view.ViewGroup) commentActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("小王：雪景真美！", list.getAdapter().getItem(0));

		// The same intent with gid 2 yields an empty list.
		intent.putExtra("gid", "2");
		commentActivity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		await();
		list = (ListView) ((android.view.ViewGroup) commentActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void menuKeyTogglesHomeMenuWhoseEntriesOpenTheirScreens() throws Exception {
		PicViewActivity a = open("gid", "1");
		// The refresh entry is hidden on this screen.
		assertEquals(View.GONE, visibility(a, R.id.menu_paper_refresh));
		key(a, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, visibility(a, R.id.includePaperHomeMenu));
		// A held key's repeat (repeat count 1) does not close the menu again.
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 1));
		assertEquals(View.VISIBLE, visibility(a, R.id.includePaperHomeMenu));
		// Back closes the menu without finishing the activity.
		key(a, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, visibility(a, R.id.includePaperHomeMenu));
		assertFalse(a.isFinishing());

		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.menu_setting).performClick();
		assertEquals(View.GONE, visibility(a, R.id.includePaperHomeMenu));
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SystemSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Settings are started for a result with request code 102.
		assertEquals(102, settings.requestCode);
		assertEquals(a.getString(R.string.system_setting),
				Robolectric.buildActivity(SystemSettingActivity.class).setup().get().getTitle());

		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.menu_message).performClick();
		assertEquals(View.GONE, visibility(a, R.id.includePaperHomeMenu));
		Intent message = shadowOf(a).getNextStartedActivity();
		// The message entry passes userMessageUrl as rurl, and the feedback screen loads that URL
		// in its WebView.
		assertEquals(a.getString(R.string.userMessageUrl), message.getStringExtra("rurl"));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, message).setup().get();
		WebView web = (WebView) ((android.view.ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.userMessageUrl), shadowOf(web).getLastLoadedUrl());
		String log = new String(Files.readAllBytes(new File(a.getFilesDir(), LogManager.LOG_FILE).toPath()));
		// The log file's last line must end with the options entry and 20.
		assertTrue(log.endsWith("\toptions\t20\n"));
	}

	@Test
	public void tapAndLongFlingToggleTheListBars() {
		PicViewActivity a = open("gid", "1");
		View list = a.findViewById(R.id.list_pic);
		// A single tap hides the bar and title and shows the close-fullscreen button. The await
		// between taps moves the clock past the double-tap timeout, so the second tap counts as a
		// new single tap and restores them.
		tap(list);
		await();
		assertEquals(View.GONE, visibility(a, R.id.pic_view_list_menu));
		assertEquals(View.GONE, visibility(a, R.id.includeAboutTitle));
		assertEquals(View.VISIBLE, visibility(a, R.id.closefullscreen));
		tap(list);
		await();
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_list_menu));
		assertEquals(View.VISIBLE, visibility(a, R.id.includeAboutTitle));
		assertEquals(View.GONE, visibility(a, R.id.closefullscreen));

		// A long upward drag also hides the bars, and the close-fullscreen button brings them
		// back.
		swipe(list, 150, 400, 150, 300, 150, 100, 150, 100);
		await();
		assertEquals(View.GONE, visibility(a, R.id.pic_view_list_menu));
		a.findViewById(R.id.closefullscreen).performClick();
		await();
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_list_menu));
		assertEquals(View.VISIBLE, visibility(a, R.id.includeAboutTitle));
	}
}
