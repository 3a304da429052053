/*
 * Builds the thumbnail cells from the activity's photo list, held by reference, so it sees
 * whatever PhotoGroup refills into that same list object. The activity's getBitmap turns the
 * stored bytes into bitmaps.
 */
package com.sohu.newsclientgossip.pics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.comm.Utility2_1;

import java.util.ArrayList;

/**
 * Thumbnail strip of the detail view: one cell a picture, and a last cell that opens the related
 * groups.
 */
public class PicViewGalleryAdapter extends BaseAdapter {

	private PicViewActivity picViewActivity;
	private ArrayList<Photo> photoList;
	private int size;

	public PicViewGalleryAdapter(PicViewActivity picViewActivity) {
		this.picViewActivity = picViewActivity;
		this.photoList = picViewActivity.getPhotoGroup().getPhotos();
		// Cells are 60 dp square, converted to pixels once; at density 1.5 that is 60 × 1.5 + 0.5
		// = 90.5, which becomes 90 px.
		size = Utility2_1.dip2pix(picViewActivity, 60);
	}

	@Override
	public int getCount() {
		// An empty group shows no cells at all, not even the extra last one; otherwise 5 photos
		// give 6 cells.
		return photoList.isEmpty() ? 0 : photoList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < photoList.size() ? photoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView != null ? (ImageView) convertView
				: new ImageView(picViewActivity);
		// The scale type is set on every call because a reused cell may still carry CENTER_INSIDE
		// from a placeholder.
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position == photoList.size()) {
			imageView.setImageResource(R.drawable.advice_default);
		} else if (photoList.get(position).getPhotoIcon() != null) {
			imageView.setImageBitmap(picViewActivity.getBitmap(position, false));
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.logo_font_sohunews);
		}
		return imageView;
	}
}
