/*
 * Reports whether the device has an active network that is both available and connected, through
 * one shared instance that keeps its last answer in a field.
 */
package com.fenlario.chatlockforwhatsapp.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {

    ConnectivityManager connectivityManager;
    boolean connected = false;
    static Context appContext;

    private static ConnectivityChecker instance = new ConnectivityChecker();

    public static ConnectivityChecker getInstance(Context ctx) {
        // isOnline uses the context passed to it, not the one stored here.
        appContext = ctx;
        return instance;
    }

    public boolean isOnline(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()
                    && netInfo.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            // If the lookup throws, connected keeps the result of the previous call, which is
            // false before any call has succeeded.
            System.out.println("CheckConnectivity Exception: "
                    + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

}
