/*
 * Runs the update path against a local HTTP server on port 8089. checkVersion creates the game
 * screen, takes the check-service intent it starts, and runs that service on the test thread, so a
 * newer version's dialog can be clicked through to the download service. download starts that
 * service for a URL and waits until its notification shows a text. The download tests then check
 * the saved APK and install intent, or the failure text for a missing file.
 */
package com.telrono.vitalb.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telrono.vitalb.GameActivity;
import com.telrono.vitalb.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubs.UpdateServer;

/** The update check and the APK download, against the update server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * 5000 random bytes make the APK the server serves, so the saved copy can be compared byte for
	 * byte.
	 */
	private final byte[] apkBytes = new byte[5000];
	private File apk;
	private UpdateServer server;

	@Before
	public void writeApk() throws Exception {
		// A fixed seed gives the same bytes on every run.
		new Random(1).nextBytes(apkBytes);
		// The server serves the file under this temporary name.
		apk = File.createTempFile("vitalb-new", ".apk");
		Files.write(apk.toPath(), apkBytes);
	}

	@After
	public void stopServer() {
		// Each test creates the server, in checkVersion or in download, before this runs.
		server.stop();
		apk.delete();
	}

	/** Runs the check that the game screen starts when it is created. */
	private void checkVersion(int latestVersion) throws Exception {
		// The tests expect a latest version of 2 to be newer than the app's versionCode and 1 not
		// to be.
		server = new UpdateServer(8089, latestVersion, apk);
		Robolectric.buildActivity(GameActivity.class).setup();
		Intent check = shadowOf(app).getNextStartedService();
		// handleIntent runs the check on this thread, so the server's answer is in before the next
		// line.
		Robolectric.buildIntentService(RKCheckVersionService.class, check).create().handleIntent();
		// Runs the posted message that shows the update dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionOffersTheUpdateAndItsButtonStartsTheDownload() throws Exception {
		checkVersion(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("vitalb有新版可以更新哦~", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		// The OK button starts the download service for the URL from the server's answer.
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(RKDownloadApksService.class.getName(), download.getComponent().getClassName());
		assertEquals("vitalb", download.getStringExtra("appname"));
		assertEquals("http://127.0.0.1:8089/" + apk.getName(), download.getStringExtra("appurl"));
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		checkVersion(1);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Starts the download service for url and waits until its notification has a text. */
	private Notification download(String url) throws Exception {
		server = new UpdateServer(8089, 2, apk);
		Intent intent = new Intent(app, RKDownloadApksService.class).putExtra("appname", "vitalb").putExtra("appurl", url);
		ServiceController<RKDownloadApksService> service = Robolectric.buildService(RKDownloadApksService.class, intent);
		// Creates the service and delivers one start with startId 1.
		service.create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 10000;
		Notification notification = null;
		// The download runs on its own thread, so the loop polls for up to 10 s until notification
		// 1 has a text.
		while (System.currentTimeMillis() < end && (notification == null || notification.extras.getString(Notification.EXTRA_TEXT) == null)) {
			Thread.sleep(20);
			// Idling runs the download handler's messages on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			notification = shadowOf(manager).getNotification(1);
		}
		// The completion callback calls stopSelf with the startId.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		return notification;
	}

	@Test
	public void downloadSavesTheApkAndOpensTheInstaller() throws Exception {
		Notification notification = download("http://127.0.0.1:8089/" + apk.getName());
		assertEquals("下载完成,点击安装。", notification.extras.getString(Notification.EXTRA_TEXT));
		File saved = new File(app.getExternalCacheDir(), "vitalb.apk");
		// The saved file must hold exactly the served bytes.
		assertArrayEquals(apkBytes, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is opened on a file URI for the saved APK.
		assertEquals("file://" + saved, install.getDataString());
	}

	@Test
	public void missingApkEndsInTheFailureNotification() throws Exception {
		// The server answers 404 for this path, so FileDownloader throws before writing the file.
		Notification notification = download("http://127.0.0.1:8089/missing.apk");
		assertEquals("下载失败。", notification.extras.getString(Notification.EXTRA_TEXT));
	}
}
