/*
 * Keeps one picture's text and link, fixed at construction, plus its bytes and two paths that are
 * filled in later. PhotoGroupParse and NewsDbAdapter build photos, and the database stores the
 * paths keyed by link.
 */
package com.sohu.newsclientgossip.pics;

/**
 * One picture of a group: its text, its URL, and its bytes once read or downloaded.
 */
public class Photo {

	private String photoTitle;
	private String photoAbstract;
	private String photoLink;
	private float height2width;
	private byte[] photoIcon;
	/**
	 * Folder of the disk cache copy; PhotoGroupParse gives every photo of one answer the same
	 * folder.
	 */
	private String photoCachePath;
	/**
	 * Path of the copy saved to the phone; NewsDbAdapter.updatePhotoLocalPath stores it, keyed by
	 * photoLink.
	 */
	private String photoLocalPath;

	public Photo(String photoTitle, String photoAbstract, String photoLink, float height2width) {
		this.photoTitle = photoTitle;
		this.photoAbstract = photoAbstract;
		this.photoLink = photoLink;
		this.height2width = height2width;
	}

	public String getPhotoTitle() {
		return photoTitle;
	}

	public String getPhotoAbstract() {
		return photoAbstract;
	}

	public String getPhotoLink() {
		return photoLink;
	}

	/** Height over width, 0 when unknown. */
	public float getHeight2width() {
		return height2width;
	}

	public byte[] getPhotoIcon() {
		return photoIcon;
	}

	public void setPhotoIcon(byte[] photoIcon) {
		this.photoIcon = photoIcon;
	}

	public String getPhotoCachePath() {
		return photoCachePath;
	}

	public void setPhotoCachePath(String photoCachePath) {
		this.photoCachePath = photoCachePath;
	}

	public String getPhotoLocalPath() {
		return photoLocalPath;
	}

	public void setPhotoLocalPath(String photoLocalPath) {
		this.photoLocalPath = photoLocalPath;
	}
}
