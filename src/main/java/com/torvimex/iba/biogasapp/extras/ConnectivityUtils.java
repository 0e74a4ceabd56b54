/*
 * Both checks read the active network through one helper, then test that it is connected and of a
 * single transport type. A missing service or no active network gives false.
 */
package com.torvimex.iba.biogasapp.extras;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which kind of network the device is connected through; callers treat "mobile or wifi" as
 * online.
 */
public class ConnectivityUtils {

    /**
     * Null when the connectivity service is unavailable or there is no active network. Callers
     * treat null as offline.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Any other type, such as Ethernet, gives false from both methods.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
