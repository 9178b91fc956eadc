package com.telrono.vitalb.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the update dialog on the main thread for the download URL that the check found.
 */
final class VersionHandler extends Handler {
	private final RKCheckVersionService service;

	VersionHandler(RKCheckVersionService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			RKCheckVersionService.showUpdateDialog(service, (String) msg.obj);
		}
	}
}
