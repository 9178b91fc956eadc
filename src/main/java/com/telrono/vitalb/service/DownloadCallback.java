package com.telrono.vitalb.service;

/** Told when an ApkDownloadTask has finished, whether it succeeded or not. */
public interface DownloadCallback {
	void onComplete();
}
