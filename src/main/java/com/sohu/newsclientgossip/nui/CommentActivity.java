/*
 * Shows one list line per comment, as author and content, built from a single text request that is
 * sent when the screen is created. The answer arrives in onDataReady on the main thread, so the
 * adapter can be filled there directly.
 */
package com.sohu.newsclientgossip.nui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.comm.Utility2_1;
import com.sohu.newsclientgossip.net.BaseEntity;
import com.sohu.newsclientgossip.net.IEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of a photo group (extra gid) or a news item (extra newsId), fetched from the news
 * server.
 */
public class CommentActivity extends Activity implements IEventListener {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		setContentView(list);
		// The query always carries both gid and newsId, whichever of the two extras the caller
		// set.
		String url = getString(R.string.getCommentsUrl) + "gid=" + getIntent().getStringExtra("gid")
				+ "&newsId=" + getIntent().getStringExtra("newsId");
		// Entity type 1 makes NetConnection decode the answer as a UTF-8 String, which onDataReady
		// casts back; the request is queued as not urgent.
		Utility2_1.getNetData(this, url, 1, "-1", 0);
	}

	@Override
	public void onDataReady(BaseEntity entity) {
		try {
			JSONArray comments = new JSONObject((String) entity.getObject()).getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i);
				// A bad comment entry throws JSONException and ends the loop, and the comments
				// already added stay in the list.
				adapter.add(c.getString("author") + "：" + c.getString("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataError(BaseEntity entity) {
	}

	@Override
	public void onProgress(BaseEntity entity) {
	}
}
