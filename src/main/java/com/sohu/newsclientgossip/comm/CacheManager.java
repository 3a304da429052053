package com.sohu.newsclientgossip.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's files on the phone: the picture disk cache and the pictures saved to the phone.
 */
public class CacheManager {

	static final String TAG = "CacheManager";

	/**
	 * The app's storage root: its external files folder when the SD card is there and internal
	 * storage is not asked for, else its internal files folder.
	 */
	public static String getRootPath(Context context, boolean internal) {
		File root = null;
		if (!internal && Utility2_1.isSdcardExist(true, -1L)) {
			root = context.getExternalFilesDir(null);
		}
		if (root == null) {
			root = context.getFilesDir();
		}
		return root.getAbsolutePath();
	}

	/** The bytes of folder/name, or null when it can't be read. */
	public static byte[] getByAbsolutePath(Context context, String name, String folder) {
		File file = new File(folder, name);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0;) {
					read += n;
				}
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			ExpressLog.out(TAG, "read failed: " + file + " " + e);
			return null;
		}
	}

	/** Writes the picture of url as folder/name. A failure is only logged. */
	public static void saveByAbsPathToCache(Context context, String url, String folder, String name,
			byte[] data, String newsId, int type) {
		try {
			new File(folder).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			ExpressLog.out(TAG, "cache failed: " + url + " (" + newsId + ", " + type + ") " + e);
		}
	}

	/**
	 * Saves the picture as name in the phone's Pictures folder and has the media scanner add it to
	 * the media store. When localPath already holds a saved file, that file is kept. Returns {the
	 * saved file, its path}, or null on failure.
	 */
	public static String[] saveImagetoMediaStore(Context context, String localPath, String name,
			Bitmap bitmap) {
		if (localPath != null && new File(localPath).isFile()) {
			return new String[] { localPath, localPath };
		}
		if (bitmap == null || "".equals(name)) {
			return null;
		}
		try {
			File file = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
			return new String[] { file.getAbsolutePath(), file.getAbsolutePath() };
		} catch (Exception e) {
			ExpressLog.out(TAG, "save failed: " + name + " " + e);
			return null;
		}
	}
}
