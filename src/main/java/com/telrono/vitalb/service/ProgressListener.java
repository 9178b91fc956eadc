package com.telrono.vitalb.service;

/**
 * Takes the percent that FileDownloader reports and passes each new one to the task's handler.
 */
public final class ProgressListener {
	private final ApkDownloadTask task;
	private int lastPercent = -1;

	ProgressListener(ApkDownloadTask task) {
		this.task = task;
	}

	public void onProgress(int percent) {
		if (percent != lastPercent) {
			lastPercent = percent;
			task.handler.obtainMessage(DownloadHandler.PROGRESS, percent, 0).sendToTarget();
		}
	}
}
