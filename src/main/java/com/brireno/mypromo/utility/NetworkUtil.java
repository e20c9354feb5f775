/*
 * Reports the device's active network as a code string: "2" when there is no active network or it
 * is not connected, "0" for Wi-Fi, and "1" for any other connected network type.
 */
package com.brireno.mypromo.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stato della rete del device:
 * "0" = wifi, "1" = rete mobile, "2" = nessuna connessione
 * */
public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork == null || !activeNetwork.isConnected())
			return "2";
		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			return "0";
		return "1";
	}

}
