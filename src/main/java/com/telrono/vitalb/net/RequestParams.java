package com.telrono.vitalb.net;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RequestParams {

	/** The form of a request to the update server: the encoded params and the app's versionCode. */
	public static ArrayList<NameValuePair> build(String params, Context context) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("params", params));
		pairs.add(new BasicNameValuePair("version", String.valueOf(version)));
		return pairs;
	}
}
