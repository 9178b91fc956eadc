package com.telrono.vitalb.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Updates the download notification on the main thread.
 */
final class DownloadHandler extends Handler {
	/** A progress message; arg1 is the percent. */
	static final int PROGRESS = 12;

	private final ApkDownloadTask task;

	DownloadHandler(ApkDownloadTask task) {
		super(Looper.getMainLooper());
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			ApkDownloadTask.onDownloadComplete(task);
			break;
		case 11:
			ApkDownloadTask.onDownloadFailed(task);
			break;
		case PROGRESS:
			ApkDownloadTask.updateProgress(task, msg.arg1);
			break;
		default:
			break;
		}
	}
}
