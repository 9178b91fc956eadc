package com.telrono.vitalb.net;

import java.util.HashMap;

import org.json.JSONObject;

public final class ParamsEncoder {

	/** The map as JSON text. */
	public static String encode(HashMap<String, String> params) {
		return new JSONObject(params).toString();
	}
}
