package com.telrono.vitalb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads the APK named by the extras appname and appurl, each start on its own thread.
 */
public class RKDownloadApksService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		ApkDownloadTask task = new ApkDownloadTask(this, startId, intent.getStringExtra("appname"),
				intent.getStringExtra("appurl"));
		task.setListener(new DownloadCallback() {
			@Override
			public void onComplete() {
				stopSelf(startId);
			}
		});
		new Thread(task).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
