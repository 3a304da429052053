/*
 * Lists every photo of the activity's current group as a full-width image with an optional
 * caption. The constructor fixes a cell width and a fallback height once. getView sizes each image
 * from the photo's stored height-to-width ratio when it is non-zero, otherwise from the loaded
 * bitmap's proportions, otherwise from the fallback height. The list can be replaced through the
 * setter, and a tap on an image reports its position back to the activity.
 */
package com.sohu.newsclientgossip.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.comm.Utility2_1;

import java.util.ArrayList;

public class PicViewListAdapter extends BaseAdapter {
	private ArrayList<Photo> photoList = null;
	private Context context;
	private PicViewActivity picViewActivity;
	private LayoutInflater layoutInflater;
	/**
	 * Pixel sizes computed once: width is the display width less 24dp, and height is a 200dp
	 * placeholder used when neither a ratio nor a bitmap is available.
	 */
	private int width, height;

	public PicViewListAdapter(PicViewActivity picViewActivity) {
		this.picViewActivity = picViewActivity;
		this.context = picViewActivity.getBaseContext();
		this.photoList = picViewActivity.getPhotoGroup().getPhotos();

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = picViewActivity.getWindowManager();
		Display d = wm.getDefaultDisplay();
		// The display width is read only here, so the cell width stays the same for the adapter's
		// whole life.
		width = d.getWidth() - Utility2_1.dip2pix(picViewActivity, 24);
		height = Utility2_1.dip2pix(picViewActivity, 200);
	}

	public ArrayList<Photo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<Photo> photoList) {
		this.photoList = photoList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList == null ? null : photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.pic_view_list_item,
					null);
			holder = new Holder();
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.picList_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.picList_text);
			holder.bigImage = (ImageView) convertView
					.findViewById(R.id.picList_image_default);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Photo photo = (Photo) getItem(position);
		// With a stored ratio the height follows directly, so a width of 672 and a ratio of 1.5
		// give 1008. This happens before the bitmap is checked, so the row keeps its size whether
		// or not the image has loaded.
		if (photo.getHeight2width() != 0) {
			ViewGroup.LayoutParams ly = holder.imageview.getLayoutParams();
			ly.width = width;
			ly.height = (int) (ly.width * photo.getHeight2width());
			holder.imageview.setLayoutParams(ly);
		}
		if (photo.getPhotoIcon() != null) {
			Bitmap bitmap = picViewActivity.getBitmap(position, false);
			holder.imageview.setImageBitmap(bitmap);
			if (photo.getHeight2width() == 0) {
				ViewGroup.LayoutParams ly = holder.imageview.getLayoutParams();
				ly.width = width;
				// Without a stored ratio the bitmap's own aspect is used, in integer arithmetic: a
				// 400x300 bitmap at width 672 gives 672*300/400 = 504.
				ly.height = ly.width * bitmap.getHeight() / bitmap.getWidth();
				holder.imageview.setLayoutParams(ly);
			}
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The extra overlay image appears only over a real photo and is hidden on the
			// placeholder.
			holder.bigImage.setVisibility(View.VISIBLE);
		} else {
			holder.imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (photo.getHeight2width() == 0) {
				ViewGroup.LayoutParams ly = holder.imageview.getLayoutParams();
				ly.width = width;
				ly.height = height;
				holder.imageview.setLayoutParams(ly);
			}
			holder.imageview.setImageResource(R.drawable.logo_font_sohunews);
			holder.bigImage.setVisibility(View.GONE);
		}
		// The listener captures the final position, so it is reset on every bind to match the row
		// now shown.
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picViewActivity.onClickListImg(position);
			}
		});

		// Only a null abstract hides the caption; any non-null text, even empty, keeps the view
		// visible.
		if (photo.getPhotoAbstract() != null) {
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setText(photo.getPhotoAbstract());
		} else {
			holder.textView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Holder {
		ImageView imageview;
		ImageView bigImage;
		TextView textView;
	}
}
