/*
 * Keeps a group's header text and its photo and related-group lists. reset clears all of them, and
 * setPhotoGroup and setMoreGroupPic refill the two lists in place, so references handed out
 * earlier see the new contents.
 */
package com.sohu.newsclientgossip.pics;

import java.util.ArrayList;

/**
 * The photo group on screen. The adapters keep its two lists, so new contents go into the same
 * list objects.
 */
public class PhotoGroup {

	private String title;
	private String time;
	private String from;
	private String commentNum;
	private String shareContent;
	/**
	 * Final, so the list that getPhotos returns stays the same object for the whole life of the
	 * group.
	 */
	private final ArrayList<Photo> photos = new ArrayList<Photo>();
	private final ArrayList<GroupPic> moreGroupPic = new ArrayList<GroupPic>();

	public PhotoGroup() {
	}

	public PhotoGroup(String title, String time, String from, String commentNum, String shareContent) {
		this.title = title;
		this.time = time;
		this.from = from;
		this.commentNum = commentNum;
		this.shareContent = shareContent;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getFrom() {
		return from;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getShareContent() {
		return shareContent;
	}

	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	public ArrayList<GroupPic> getMoreGroupPic() {
		return moreGroupPic;
	}

	/** Takes the contents of group; null leaves this group empty. */
	public void setPhotoGroup(PhotoGroup group) {
		// Reset comes first, so the lists receive group's items instead of adding them to the old
		// ones; the Photo and GroupPic objects are shared, not copied.
		reset();
		if (group != null) {
			title = group.title;
			time = group.time;
			from = group.from;
			commentNum = group.commentNum;
			shareContent = group.shareContent;
			photos.addAll(group.photos);
			moreGroupPic.addAll(group.moreGroupPic);
		}
	}

	/**
	 * groupPics must not be null, because ArrayList.addAll throws on a null collection.
	 */
	public void setMoreGroupPic(ArrayList<GroupPic> groupPics) {
		moreGroupPic.clear();
		moreGroupPic.addAll(groupPics);
	}

	public void reset() {
		title = null;
		time = null;
		from = null;
		commentNum = null;
		shareContent = null;
		photos.clear();
		moreGroupPic.clear();
	}
}
