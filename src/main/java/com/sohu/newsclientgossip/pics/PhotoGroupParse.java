package com.sohu.newsclientgossip.pics;

import android.content.Context;

import com.sohu.newsclientgossip.inter.DataParse;
import com.sohu.newsclientgossip.util.NewsDbAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a JSON answer of the news server: a photo group with its related groups, or a news item's
 * comment count (README.md gives the format).
 */
public class PhotoGroupParse extends DataParse {

	private Context context;
	private String cachePath;
	private JSONObject json;

	public PhotoGroupParse(Context context, Object src) {
		this(context, src, null);
	}

	public PhotoGroupParse(Context context, Object src, String cachePath) {
		super(src);
		this.context = context;
		this.cachePath = cachePath;
	}

	private JSONObject json() throws JSONException {
		if (json == null) {
			json = new JSONObject((String) src);
		}
		return json;
	}

	/** Stores the answer's comment count for newsId in the database. */
	public void parseCommentsNum(String newsId) throws JSONException {
		new NewsDbAdapter(context).updateCommentsNum(newsId, json().getInt("commentNum"));
	}

	/** The group of the answer; each photo's cache path is the one this parser was given. */
	public PhotoGroup parse() throws JSONException {
		JSONObject o = json();
		PhotoGroup group = new PhotoGroup(o.optString("title"), o.optString("time"),
				o.optString("from"), o.optString("commentNum"), o.optString("shareContent", null));
		JSONArray photos = o.getJSONArray("photos");
		for (int i = 0; i < photos.length(); i++) {
			JSONObject p = photos.getJSONObject(i);
			Photo photo = new Photo(p.optString("title", null), p.optString("abstract", null),
					p.getString("pic"), (float) p.optDouble("height2width", 0));
			photo.setPhotoCachePath(cachePath);
			group.getPhotos().add(photo);
		}
		return group;
	}

	/** The related groups of the answer, an empty list when it has none. */
	public ArrayList<GroupPic> getGroupPic() {
		ArrayList<GroupPic> groupPics = new ArrayList<GroupPic>();
		try {
			JSONArray more = json().optJSONArray("more");
			for (int i = 0; more != null && i < more.length(); i++) {
				JSONObject g = more.getJSONObject(i);
				groupPics.add(new GroupPic(g.getString("gid"), g.getString("title"), g.getString("icon")));
			}
		} catch (JSONException e) {
			groupPics.clear();
		}
		return groupPics;
	}

	@Override
	public void recycle() {
		json = null;
		src = null;
	}
}
