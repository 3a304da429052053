/*
 * Holds a related photo group that PhotoGroupParse builds from the answer's more entries; only the
 * icon bytes change after construction.
 */
package com.sohu.newsclientgossip.pics;

/**
 * A related photo group: its gid, title and the URL of its icon.
 */
public class GroupPic {

	private String groupPicId;
	private String groupPicTitle;
	private String groupPic;
	private byte[] photoIcon;

	public GroupPic(String groupPicId, String groupPicTitle, String groupPic) {
		this.groupPicId = groupPicId;
		this.groupPicTitle = groupPicTitle;
		this.groupPic = groupPic;
	}

	public String getGroupPicId() {
		return groupPicId;
	}

	public String getGroupPicTitle() {
		return groupPicTitle;
	}

	public String getGroupPic() {
		return groupPic;
	}

	/**
	 * Null until setPhotoIcon is called.
	 */
	public byte[] getPhotoIcon() {
		return photoIcon;
	}

	public void setPhotoIcon(byte[] photoIcon) {
		this.photoIcon = photoIcon;
	}
}
