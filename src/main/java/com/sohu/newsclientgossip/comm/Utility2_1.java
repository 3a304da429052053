package com.sohu.newsclientgossip.comm;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.sohu.newsclientgossip.net.BaseEntity;
import com.sohu.newsclientgossip.net.IEventListener;
import com.sohu.newsclientgossip.net.NetConnection;

public class Utility2_1 {

	public static int dip2pix(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * True when external storage is mounted (read-only will do unless writable is asked) and has
	 * needBytes free; a negative needBytes asks for no space.
	 */
	public static boolean isSdcardExist(boolean writable, long needBytes) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)
				&& (writable || !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
			return false;
		}
		return needBytes < 0 || Environment.getExternalStorageDirectory().getUsableSpace() >= needBytes;
	}

	public static void getNetData(IEventListener listener, String url, int entityType, String index,
			int operationType) {
		NetConnection.getInstance().addTask(
				new BaseEntity(listener, url, entityType, index, operationType), false);
	}

	public static void getUrgentNetData(IEventListener listener, String url, int entityType,
			String index, int operationType) {
		NetConnection.getInstance().addTask(
				new BaseEntity(listener, url, entityType, index, operationType), true);
	}

	/**
	 * Hides the home menu when it shows; with toggle set, shows it when it is hidden. Returns true
	 * when the menu was showing and is now hidden.
	 */
	public static boolean hideHomeMenu(View menu, boolean toggle) {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
			return true;
		}
		if (toggle) {
			menu.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
