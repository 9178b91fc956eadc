/*
 * Downloads an apk into the external cache directory on whatever thread runs it, showing progress
 * in a notification. run() builds the notification and calls FileDownloader.download with a
 * ProgressListener. It then sends message 10 to its handler when a positive length comes back, and
 * 11 otherwise. The static helpers repaint that same notification by notificationId with progress,
 * success or failure, and the success helper also opens the installer. The listener's onComplete
 * is called after either outcome.
 */
package com.telrono.vitalb.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;

import com.telrono.vitalb.GameActivity;
import com.telrono.vitalb.R;
import com.telrono.vitalb.util.FileDownloader;

import java.io.File;
import java.io.IOException;

public final class ApkDownloadTask implements Runnable {
	private String apkUrl;

	/**
	 * Every notify call uses this id, so each update replaces the one notification instead of
	 * adding another.
	 */
	int notificationId;
	Context context;

	NotificationManager notificationManager;
	Notification notification;

	public ApkDownloadTask(Context context, int notificationId, String appName, String apkUrl) {
		this.context = context;
		this.notificationId = notificationId;
		this.appName = appName;
		this.apkUrl = apkUrl;
	}

	String appName;
	File apkFile;

	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);
	private DownloadCallback listener;

	/**
	 * The notification's tap action and the direct launch below both open the system package
	 * installer on the downloaded file, and DEFAULT_SOUND plays with this final notice.
	 */
	static void onDownloadComplete(ApkDownloadTask task) {
		Uri uri = Uri.fromFile(task.apkFile);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(task.context, 0, intent, 0);
		task.notification.icon = R.drawable.ic_launcher;
		task.notification.defaults = Notification.DEFAULT_SOUND;
		task.notification.setLatestEventInfo(task.context, task.appName, "下载完成,点击安装。", pendingIntent);
		task.notificationManager.notify(task.notificationId, task.notification);
		// Open the installer for the downloaded apk
		if (task.apkFile.exists()) {
			Intent installIntent = new Intent("android.intent.action.VIEW");
			// NEW_TASK is required when an activity is started from a context that is not an
			// Activity.
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.parse("file://" + task.apkFile.toString()),
					"application/vnd.android.package-archive");
			task.context.startActivity(installIntent);
		}
	}

	/**
	 * progress is out of 100: 42 fills the bar to 42 and sets the title to the app name followed
	 * by 正在下载42%.
	 */
	static void updateProgress(ApkDownloadTask task, int progress) {
		task.notification.contentView.setProgressBar(R.id.progressBar, 100, progress, false);
		task.notification.contentView.setTextViewText(R.id.title,
				task.appName + " 正在下载" + progress + "%");
		task.notification.contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		task.notificationManager.notify(task.notificationId, task.notification);
	}

	static void onDownloadFailed(ApkDownloadTask task) {
		task.notification.icon = R.drawable.ic_launcher;
		task.notification.setLatestEventInfo(task.context, task.appName, "下载失败。", null);
		task.notificationManager.notify(task.notificationId, task.notification);
	}

	public final void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		File cacheDir = context.getExternalCacheDir();
		// The file is named after the app, so each download of the same app uses the same path.
		apkFile = new File(cacheDir, appName + ".apk");
		notificationManager = (NotificationManager) context.getSystemService("notification");
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon_download;
		notification.tickerText = appName + "开始下载";
		Intent notificationIntent = new Intent(context, GameActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.contentIntent = pendingIntent;
		// This custom layout holds the progress bar, title and icon that updateProgress later
		// edits.
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
		notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.title, appName + " 正在下载 0%");
		notification.contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		notificationManager.notify(notificationId, notification);
		
		// If the file cannot be created the error is only logged, and the download is still
		// attempted.
		if(!apkFile.exists()){
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		long apkLength = 0L;

		try {
			apkLength = FileDownloader.download(apkUrl, apkFile, new ProgressListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			// An exception counts as a failed download, the same as a zero length.
			apkLength = 0;
		}

		if (apkLength > 0) {
			handler.sendEmptyMessage(10);
		} else {
			handler.sendEmptyMessage(11);
		}
		
		// Runs after the result message is sent, whether the download succeeded or not.
		if (listener != null) {
			listener.onComplete();
		}
	}
}
