/*
 * Opens the "vitalb" private shared preferences once and hands the same instance to every caller
 * in the process.
 */
package com.telrono.vitalb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, one instance for the process.
 */
public final class AppPreferences {
	private static AppPreferences instance;

	public final SharedPreferences preferences;

	private AppPreferences(Context context) {
		preferences = context.getSharedPreferences("vitalb", Context.MODE_PRIVATE);
	}

	public static synchronized AppPreferences getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the shared instance holds no activity that created
			// it.
			instance = new AppPreferences(context.getApplicationContext());
		}
		return instance;
	}
}
