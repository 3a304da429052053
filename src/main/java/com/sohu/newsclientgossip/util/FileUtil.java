package com.sohu.newsclientgossip.util;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes a file, or a folder with all that it holds.
	 */
	public static void forceDelete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				forceDelete(child);
			}
		}
		file.delete();
	}
}
