package com.sohu.newsclientgossip.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Usage records of the app, one line each in its log file: time, key, value.
 */
public class LogManager {

	public static final String LOG_FILE = "usage.log";

	private final File logFile;

	private LogManager(Context context) {
		logFile = new File(context.getFilesDir(), LOG_FILE);
	}

	public static LogManager getInstance(Context context) {
		return new LogManager(context);
	}

	public void writeLogInfo(String key, String value) throws IOException {
		FileWriter writer = new FileWriter(logFile, true);
		try {
			writer.write(System.currentTimeMillis() + "\t" + key + "\t" + value + "\n");
		} finally {
			writer.close();
		}
	}
}
