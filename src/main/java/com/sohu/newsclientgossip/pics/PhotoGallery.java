package com.sohu.newsclientgossip.pics;

/**
 * The galleries of photo groups that PicsParse lists.
 */
public class PhotoGallery {

	public static class Gallery {
	}
}
