/*
 * Feeds a footer grid of at most three related picture groups from the activity's photo group,
 * showing each group's full title and a thumbnail. It uses the same pattern as the detail grid:
 * cells are inflated once and their views cached in the tag, then each cell is rebound per
 * position. A tap hands the group's id to the activity's reset.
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

public class PicAdviceFooterAdapter extends BaseAdapter {

	private Context context;
	private PicViewActivity picViewActivity;
	private ArrayList<GroupPic> groupPics;
	private LayoutInflater layoutInflater;

	public PicAdviceFooterAdapter(PicViewActivity picViewActivity) {
		this.picViewActivity = picViewActivity;
		this.context = picViewActivity.getBaseContext();
		this.groupPics = picViewActivity.getPhotoGroup().getMoreGroupPic();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Limits the footer to three cells: five groups give 3, one group gives 1.
		return groupPics.size() < 3 ? groupPics.size() : 3;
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
					R.layout.pic_view_list_footer_advice_grid_item, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.pic_view_list_footer_advice_grid_item_img);
			holder.textview = (TextView) convertView
					.findViewById(R.id.pic_view_list_footer_advice_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final GroupPic g = (GroupPic) getItem(position);
		holder.textview.setText(g.getGroupPicTitle());
		// Scale type is set in both branches because a recycled ImageView keeps whatever its
		// previous binding set. An icon-less group shows the logo centred without cropping, while
		// a loaded bitmap is cropped to fill the cell.
		if (g.getPhotoIcon() != null) {
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap bitmap = picViewActivity.getBitmap(position, true);
			holder.imageview.setImageBitmap(bitmap);
		} else {
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.imageview.setImageResource(R.drawable.logo_font_sohunews);
		}
		// The listener is rebound each time so a recycled cell passes the id of its current group.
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
