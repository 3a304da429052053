package com.sohu.newsclientgossip.nui;

import android.app.Activity;
import android.os.Bundle;

import com.sohu.newsclientgossip.R;

/**
 * The app's settings screen. Nothing in the picture viewer reads a setting, so it shows its title
 * only.
 */
public class SystemSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.system_setting);
	}
}
