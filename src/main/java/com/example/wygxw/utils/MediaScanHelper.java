/*
 * Wraps one MediaScannerConnection. scanFile and scanFiles store the paths and MIME type in fields
 * and then connect. When the connection comes up, the inner client adds the pending paths to a
 * counter, starts a scan for each one and clears the fields. Each finished scan sends a copy of a
 * prepared handler message, and the scanner disconnects when the counter reaches zero. The fields
 * are read only in that connect callback, so setting new paths before it runs replaces the earlier
 * ones.
 */
package com.example.wygxw.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the media scanner to scan files and notifies the handler when a scan completes.
 */
public class MediaScanHelper {

	private MediaScannerConnection scanner = null;
	private MediaScanClient client = null;
	private String pendingFilePath = null;
	private String fileType = null;
	private String[] pendingFilePaths = null;

	public MediaScanHelper(Context context,Handler handler) {
		client = new MediaScanClient(context, handler);
		if (scanner == null) {
			scanner = new MediaScannerConnection(context, client);
		}
	}

	public String getFilePath() {
		return pendingFilePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void scanFile(String filepath, String filetype) {
		pendingFilePath = filepath;
		fileType = filetype;
		scanner.connect();
	}

	public void scanFiles(String[] filepaths, String filetype) {
		pendingFilePaths = filepaths;
		fileType = filetype;
		scanner.connect();
	}

	public void setFilePath(String filepath) {
		pendingFilePath = filepath;
	}

	public void setFileType(String filetype) {
		fileType = filetype;
	}

	class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

		Message message=null;
		private final AtomicInteger pendingScans = new AtomicInteger(0);
		public MediaScanClient(Context context,Handler handler) {
			WeakReference<Handler> wHandler = new WeakReference<Handler>(handler);
			// The weak reference is only used inside this constructor. The message obtained here
			// has the handler as its target, so the handler stays reachable through it.
			Handler h = (Handler)wHandler.get();

			message = h.obtainMessage();
		}

		@Override
		public void onMediaScannerConnected() {
			// The count is added before any scan starts, so a scan that finishes early can't bring
			// it to zero while others are still being queued. For example, one single path plus an
			// array of three adds 4.
			pendingScans.addAndGet((pendingFilePath != null ? 1 : 0)
					+ (pendingFilePaths != null ? pendingFilePaths.length : 0));
			if (pendingFilePath != null) {
				scanner.scanFile(pendingFilePath, fileType);
			}
			if (pendingFilePaths != null) {
				for (String filepath : pendingFilePaths) {
					scanner.scanFile(filepath, fileType);
				}
			}
			// Cleared so that a later connect does not scan the same paths again.
			pendingFilePath = null;
			fileType = null;
			pendingFilePaths = null;
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			// The handler is notified when a scan completes, and the scanner is disconnected once all
			// pending scans have completed.
			Message.obtain(message).sendToTarget();
			if (pendingScans.decrementAndGet() <= 0) {
				scanner.disconnect();
			}
		}
	}
}
