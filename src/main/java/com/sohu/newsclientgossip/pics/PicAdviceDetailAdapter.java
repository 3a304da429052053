/*
 * Backs a grid of up to four related picture groups taken from the activity's photo group, each
 * shown as a thumbnail with a shortened title. Cells are inflated once, their child views are
 * cached in a Holder stored as the view's tag, and they are rebound for each position. Thumbnails
 * come from the activity's bitmap lookup by position, and tapping a cell passes that group's id to
 * the activity's reset.
 */
package com.sohu.newsclientgossip.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.newsclientgossip.R;

import java.util.ArrayList;

public class PicAdviceDetailAdapter extends BaseAdapter {

	private Context context;
	private PicViewActivity picViewActivity;
	private ArrayList<GroupPic> groupPics;
	private LayoutInflater layoutInflater;

	public PicAdviceDetailAdapter(PicViewActivity activity) {
		this.picViewActivity = activity;
		this.context = picViewActivity.getBaseContext();
		this.groupPics = picViewActivity.getPhotoGroup().getMoreGroupPic();

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Caps the grid at four cells: six groups give 4, two groups give 2, so getItem and
		// getView only ever receive positions below the cap.
		return groupPics.size() < 4 ? groupPics.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return groupPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(
					R.layout.pic_view_list_detail_advice_grid_item, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.pic_view_list_detail_advice_grid_item_img);
			holder.textview = (TextView) convertView
					.findViewById(R.id.pic_view_list_detail_advice_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GroupPic g = (GroupPic) getItem(position);
		String text = g.getGroupPicTitle();
		// A title longer than ten characters keeps its first seven plus "...". A twelve-character
		// title therefore shows as ten characters, and a title of exactly ten characters passes
		// unchanged.
		if (text.length() > 10) {
			text = g.getGroupPicTitle().subSequence(0, 7) + "...";
		}
		holder.textview.setText(text);

		if (g.getPhotoIcon() != null) {
			// The bitmap is looked up by grid position, with true as the second argument, not by
			// group id.
			Bitmap bitmap = picViewActivity.getBitmap(position, true);
			holder.imageview.setImageBitmap(bitmap);
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.imageview.setImageResource(R.drawable.advice_default);
		}

		// A new listener is set on every bind, so a recycled cell reports the group it now shows,
		// not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picViewActivity.reset(g.getGroupPicId());
			}
		});

		return convertView;
	}

	class Holder {
		ImageView imageview;
		TextView textview;
	}
}
