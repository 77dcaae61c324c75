/*
 * Writes timestamped lines to logs.txt in the working directory through a single enum instance,
 * and turns objects into JSON for log messages. The file is opened in append mode on the first log
 * call, and each message is flushed as soon as it is written.
 */
package com.zenvetec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum Logger {
	INSTANCE;
	
	private BufferedOutputStream logger;
	private SimpleDateFormat dateFormat;
	private Gson gson;
	
	private Logger() {
		logger = null;
		this.dateFormat = new SimpleDateFormat("dd-MM-yy:HH:mm:ss");
		this.gson = new GsonBuilder().serializeSpecialFloatingPointValues().serializeNulls().create();
	}
	
	/**
	 * If the file can't be opened, the stream stays null, so each later log call tries again and
	 * drops its message until opening succeeds.
	 */
	private void _openFileIfNeeded() {
		if (logger == null) {
			try {
				logger = new BufferedOutputStream(new FileOutputStream("logs.txt", true));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gson here writes null fields and NaN or infinite numbers. Any exception while serializing
	 * yields an empty string.
	 */
	public String objectString(Object ob) {
		try {
			return this.gson.toJson(ob);
		}
		catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Each line is the timestamp, a colon, the message and a newline, encoded as UTF-8.
	 */
	public void log(String message) {
		_openFileIfNeeded();
		if (logger == null) {
			return;
		}
		try {
			String logmessage = this.dateFormat.format(new Date()) + ":" + message + "\n";
			logger.write(logmessage.getBytes("UTF8"));
			logger.flush();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
