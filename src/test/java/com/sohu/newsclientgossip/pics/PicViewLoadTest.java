/*
 * Robolectric tests of loading a picture group: by gid from the stub server, failed loads, by
 * newsId from a stored news item or from the server, and the share dialog. Stored news is written
 * straight into the app's tables with storeNews before the activity opens. Results are read from
 * the header, the list and grid adapters, the loaded photo group and the comment count saved by
 * NewsDbAdapter.
 */
package com.sohu.newsclientgossip.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.util.NewsDbAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1, J14: open a group by gid, a failed load; J2: open by newsId; J9: share. */
public class PicViewLoadTest extends PicViewTestBase {

	@Test
	public void opensGroupByGid() {
		PicViewActivity a = open("gid", "1");
		assertEquals("冬日初雪", text(a, R.id.pic_list_header_title));
		assertEquals("2026-12-01 09:30", text(a, R.id.pic_list_header_time));
		assertEquals("来源：图片频道", text(a, R.id.pic_list_header_from));
		assertEquals(View.GONE, visibility(a, R.id.fullscreen_loading));
		// The badge shows the server's comment count and is visible.
		assertEquals("3", text(a, R.id.pic_view_comments_num));
		assertEquals(View.VISIBLE, visibility(a, R.id.pic_view_comments_num));
		ListView list = (ListView) a.findViewById(R.id.list_pic);
		// One header row, three photo rows and the footer row.
		assertEquals(1 + 3 + 1, list.getCount());
		// Starting at child 1 skips the header, and each visible photo row must show a decoded
		// bitmap.
		for (int i = 1; i < list.getChildCount(); i++) {
			ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.picList_image);
			assertTrue(image.getDrawable() instanceof BitmapDrawable);
		}
		// List position 2 is the second photo, after the header.
		assertEquals("公园里的孩子们在堆雪人。", ((Photo) list.getItemAtPosition(2)).getPhotoAbstract());
		GridView footer = (GridView) a.findViewById(R.id.pic_view_advice_footer);
		assertEquals(2, footer.getAdapter().getCount());
		for (GroupPic group : a.getPhotoGroup().getMoreGroupPic()) {
			assertNotNull(group.getPhotoIcon());
		}
	}

	@Test
	public void failedLoadStopsSpinnerAndSaysSo() {
		// An unknown gid and no extras at all must both end the same way.
		for (String[] extras : new String[][] { { "gid", "404" }, {} }) {
			PicViewActivity a = open(extras);
			assertEquals(View.GONE, visibility(a, R.id.fullLoadingPageProBar));
			assertEquals(a.getString(R.string.getPictureFailed), ShadowToast.getTextOfLatestToast());
			assertEquals(0, a.getPhotoGroup().getPhotos().size());
		}
	}

	@Test
	public void opensStoredNewsThenAsksOnlyForItsCountAndRelatedGroups() {
		// Stored news 1003 is shown from the database with its stored count of 5.
		storeNews("1003", "存储的图集", "存储的分享", 5, "g1_2.png");
		PicViewActivity a = open("newsId", "1003");
		assertEquals("存储的图集", text(a, R.id.pic_list_header_title));
		assertEquals("5", text(a, R.id.pic_view_comments_num));
		assertNotNull(a.getPhotoGroup().getPhotos().get(0).getPhotoIcon());
		storeNews("1001", "存储的图集", "存储的分享", 5, "g1_2.png");
		// For 1001 with termId and subId, the title and the single photo still come from storage,
		// while the related groups and the comment count of 3 come from the server, and the count
		// is written back.
		a = open("newsId", "1001", "termId", "7", "subId", "9");
		assertEquals("存储的图集", text(a, R.id.pic_list_header_title));
		assertEquals(1, a.getPhotoGroup().getPhotos().size());
		assertEquals(2, a.getPhotoGroup().getMoreGroupPic().size());
		assertEquals(3, new NewsDbAdapter(a).getCommentsNum("1001"));
		assertEquals("3", text(a, R.id.pic_view_comments_num));
	}

	@Test
	public void opensNewsFromServerWhenNoneIsStored() {
		// Nothing is stored for 1002, so the whole group comes from the server and its badge is
		// left invisible.
		PicViewActivity a = open("newsId", "1002", "termId", "7", "subId", "9");
		assertEquals("港口日落", text(a, R.id.pic_list_header_title));
		assertEquals(2, a.getPhotoGroup().getPhotos().size());
		assertEquals(View.INVISIBLE, visibility(a, R.id.pic_view_comments_num));
		// Opening 1001 with nothing stored also saves its count of 3.
		a = open("newsId", "1001");
		assertEquals("冬日初雪", text(a, R.id.pic_list_header_title));
		assertEquals(3, new NewsDbAdapter(a).getCommentsNum("1001"));
		assertEquals("3", text(a, R.id.pic_view_comments_num));
	}

	@Test
	public void sharesStoredTextElseTheGroupsShareContent() {
		// Stored share text, with no photos stored, is shown instead of the server's.
		storeNews("1002", "存储的图集", "存储的分享", 0);
		PicViewActivity a = open("newsId", "1002");
		a.findViewById(R.id.pic_view_share_btn).performClick();
		assertEquals("存储的分享", shareDialogText(a));
		a = open("gid", "1");
		// With nothing stored, the group's share content from the server is shown.
		a.findViewById(R.id.txtSavePictrue).performClick();
		assertEquals("冬日初雪：城市迎来今冬第一场雪", shareDialogText(a));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await();
		// The positive button starts a chooser that wraps a plain-text send intent carrying the
		// text.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("冬日初雪：城市迎来今冬第一场雪", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static String shareDialogText(PicViewActivity a) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Fails the test unless the latest dialog is still showing, then returns its message.
		return shadowOf(dialog).getMessage().toString();
	}
}
