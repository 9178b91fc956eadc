/*
 * Checks for a newer version on the IntentService worker thread. onHandleIntent posts the app name
 * and source to the server. When the reply carries a download URL, it passes that URL to the
 * handler as message 0. showUpdateDialog and startDownload are static helpers that take the
 * service as a parameter: one offers the update in a dialog whose button uses UpdateClickListener,
 * and the other starts RKDownloadApksService with the app name and URL.
 */
package com.telrono.vitalb.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.telrono.vitalb.R;
import com.telrono.vitalb.net.ParamsEncoder;
import com.telrono.vitalb.net.RequestParams;
import com.telrono.vitalb.util.AppInfo;
import com.telrono.vitalb.widgets.MessageDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RKCheckVersionService extends IntentService {
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new VersionHandler(this);
	
	public RKCheckVersionService() {
		super("RKCheckVersionService");
	}

	static void showUpdateDialog(RKCheckVersionService service, String downurl) {
		MessageDialog dialog = new MessageDialog(service);
		dialog.setMessage(AppInfo.getAppName(service) + "有新版可以更新哦~");
		dialog.setCanceledOnTouchOutside(false);
		// Shown from a service, so the dialog needs a system alert window
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setOkAction("更新", new UpdateClickListener(service, downurl));
		dialog.show();
	}

	static void startDownload(RKCheckVersionService service, String downurl) {
		Intent intent = new Intent(service, RKDownloadApksService.class);
		intent.putExtra("appname", AppInfo.getAppName(service));
		intent.putExtra("appurl", downurl);
		service.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String appname = AppInfo.getAppName(this);
		String source = getResources().getString(R.string.source);
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("tool", appname);
		hashmap.put("source", source);
		// ParamsEncoder encodes the map, and RequestParams.build turns the result into form pairs,
		// using the service as context.
		ArrayList<NameValuePair> pairlist = RequestParams.build(ParamsEncoder.encode(hashmap), this);
		String rooturl = getResources().getString(R.string.urlroot);
		String url = rooturl + "AppToolTongJi.axd";
		String downurl = null;
		DefaultHttpClient client = null;
		try {
			HttpParams params = new BasicHttpParams();   
			HttpConnectionParams.setConnectionTimeout(params, 3000);//连接超时
			HttpConnectionParams.setSoTimeout(params, 3000);//请求超时
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairlist,
					"UTF-8");
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(entity);
			client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(httppost);
			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				// The body is URL-decoded before JSON parsing, and a reply that is not valid JSON
				// or lacks "data" throws and is only logged.
				String result = URLDecoder.decode(EntityUtils.toString(response
						.getEntity(), "UTF-8"), "UTF-8");
				JSONObject json = new JSONObject(result);
				// Only a data value of -1 leads to reading "download"; any other value leaves
				// downurl null, so no message is sent.
				if (json.getInt("data") == -1) {
					downurl = json.getString("download");
				}
				if(downurl != null) {
					Message m = handler.obtainMessage();
					m.what = 0;
					m.obj = downurl;
					handler.sendMessage(m);
				}
			}
		} catch (Exception e) {
			// Timeouts, network errors and parse errors all end the check without showing a
			// dialog.
			e.printStackTrace();
		} finally {
			// Closes the check's connection, whether its reply was read or not.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

}
