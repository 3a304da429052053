package com.sohu.newsclientgossip.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sohu.newsclientgossip.R;

/**
 * The share dialog: shows the text, and its button hands the text to Android's share sheet.
 * Without a text it shows the dialog alone.
 */
public class ShareList {

	private final Activity activity;
	private final String text;

	public ShareList(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.share_title);
		if (text != null) {
			builder.setMessage(text).setPositiveButton(R.string.share_send,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
									.putExtra(Intent.EXTRA_TEXT, text);
							activity.startActivity(Intent.createChooser(send,
									activity.getString(R.string.share_title)));
						}
					});
		}
		builder.show();
	}
}
