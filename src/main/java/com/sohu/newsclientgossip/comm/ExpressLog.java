/*
 * Sends each message to the Android debug log under its tag.
 */
package com.sohu.newsclientgossip.comm;

import android.util.Log;

public class ExpressLog {

	public static void out(String tag, String msg) {
		Log.d(tag, msg);
	}
}
