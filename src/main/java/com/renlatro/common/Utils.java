package com.renlatro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Helpers shared by the plug-in's classes: the network check, JSON and debug logging.
 */
public class Utils {

	private static final Gson gson = new Gson();

	/**
	 * True when the active network is connected.
	 */
	public static boolean IsOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static String serialize(Object object) {
		return gson.toJson(object);
	}

	public static <T> T deSerialize(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static void logDebug(String text) {
		Log.d("AppTools", text);
	}
}
