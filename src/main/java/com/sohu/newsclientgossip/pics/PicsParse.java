/*
 * A DataParse subclass that passes its source object to the parent; each method here either does
 * nothing or, for the gallery list, returns null.
 */
package com.sohu.newsclientgossip.pics;

import com.sohu.newsclientgossip.inter.DataParse;

import java.util.ArrayList;

public class PicsParse extends DataParse {

	public PicsParse(Object src) {
		super(src);
	}

	@Override
	public void recycle() {
	}

	public void getChannels() {
	}

	public void getListPhotos() {

	}

	public ArrayList<PhotoGallery.Gallery> getGalleryList() {
		return null;
	}
}
