/*
 * Reports whether the device's active network is connected or still connecting. A missing
 * ConnectivityManager or no active network counts as false.
 */
package com.galbevel.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    private static boolean enabled = true;

    private static int counter = 0;

    public static boolean isNetworkConnecting(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivity != null) {
            info = connectivity.getActiveNetworkInfo();
        }
        // Unlike HttpClientUtil.isNetworkAvailable, a network that is still connecting also counts
        // here.
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }
        else {
            return false;
        }
    }
}
