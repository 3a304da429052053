/*
 * Stores news items and their photos in two SQLite tables joined by newsId, with photo order kept
 * in position. Callers may call open() once and close() when they are done, or skip both: each
 * query or update ends with done(), which closes the helper only when open() was not called. Photo
 * paths are updated by link, and comment counts are updated or inserted by newsId.
 */
package com.sohu.newsclientgossip.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.newsclientgossip.pics.Photo;
import com.sohu.newsclientgossip.pics.PhotoGroup;

/**
 * The app's database: news items (with their share text and comment count) and their photos in
 * order. A call made without open() opens the database for itself and closes it again.
 */
public class NewsDbAdapter {

	public static final String DATABASE_NAME = "news.db";
	private static final int DATABASE_VERSION = 1;

	private final DatabaseHelper helper;
	/**
	 * True between open() and close(); done() reads it to decide whether to close the helper after
	 * each call.
	 */
	private boolean opened;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE news (newsId TEXT PRIMARY KEY, title TEXT, time TEXT, source TEXT,"
					+ " shareContent TEXT, commentNum INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE photo (newsId TEXT NOT NULL, position INTEGER NOT NULL, title TEXT,"
					+ " abstract TEXT, link TEXT NOT NULL, height2width REAL NOT NULL DEFAULT 0,"
					+ " cachePath TEXT, localPath TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public NewsDbAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	public void open() {
		helper.getWritableDatabase();
		opened = true;
	}

	public void close() {
		helper.close();
		opened = false;
	}

	private void done() {
		if (!opened) {
			helper.close();
		}
	}

	private Cursor query(String sql, String... args) {
		// Uses the writable database, so the first query on a fresh install creates both tables
		// through onCreate.
		return helper.getWritableDatabase().rawQuery(sql, args);
	}

	/** The stored group of newsId with its photos, or null when none is stored. */
	public PhotoGroup getPhotoGroup(String newsId) {
		Cursor news = query("SELECT title, time, source, commentNum, shareContent FROM news WHERE newsId = ?", newsId);
		Cursor photos = query("SELECT title, abstract, link, height2width, cachePath, localPath FROM photo"
				+ " WHERE newsId = ? ORDER BY position", newsId);
		try {
			// A news row without photos counts as not stored, and so do photos without their news
			// row.
			if (!news.moveToFirst() || photos.getCount() == 0) {
				return null;
			}
			PhotoGroup group = new PhotoGroup(news.getString(0), news.getString(1), news.getString(2),
					String.valueOf(news.getInt(3)), news.getString(4));
			while (photos.moveToNext()) {
				Photo photo = new Photo(photos.getString(0), photos.getString(1), photos.getString(2),
						photos.getFloat(3));
				photo.setPhotoCachePath(photos.getString(4));
				photo.setPhotoLocalPath(photos.getString(5));
				group.getPhotos().add(photo);
			}
			return group;
		} finally {
			news.close();
			photos.close();
			done();
		}
	}

	private boolean updatePhoto(String column, String value, Photo photo) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		try {
			// Every photo row with this link is updated, even across news items; the result is
			// true when at least one row changed.
			return helper.getWritableDatabase().update("photo", values, "link = ?",
					new String[] { photo.getPhotoLink() }) > 0;
		} finally {
			done();
		}
	}

	public boolean updatePhotoCachePath(Photo photo) {
		return updatePhoto("cachePath", photo.getPhotoCachePath(), photo);
	}

	public boolean updatePhotoLocalPath(Photo photo) {
		return updatePhoto("localPath", photo.getPhotoLocalPath(), photo);
	}

	public String getNewsShareInfo2(String newsId) {
		Cursor c = query("SELECT shareContent FROM news WHERE newsId = ?", newsId);
		try {
			// Null both when newsId has no row and when its shareContent is null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
			done();
		}
	}

	public int getCommentsNum(String newsId) {
		Cursor c = query("SELECT commentNum FROM news WHERE newsId = ?", newsId);
		try {
			// An unknown newsId reads as 0, the same as the column default.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
			done();
		}
	}

	/** Stores the comment count of newsId, adding the news item when it is not stored yet. */
	public void updateCommentsNum(String newsId, int commentNum) {
		ContentValues values = new ContentValues();
		values.put("commentNum", commentNum);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// update returns the number of changed rows. When it is 0 there is no row for newsId,
			// so a row holding only newsId and commentNum is inserted and its other columns stay
			// null.
			if (db.update("news", values, "newsId = ?", new String[] { newsId }) == 0) {
				values.put("newsId", newsId);
				db.insert("news", null, values);
			}
		} finally {
			done();
		}
	}
}
