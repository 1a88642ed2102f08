/*
 * On every broadcast it receives, this class checks the active network and calls exactly one of
 * two abstract callbacks, which subclasses implement. The ConnectivityManager is fetched once from
 * the constructor's context, so the context passed to onReceive plays no part in the check.
 */
package com.landavo.android.v2.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class InetConnectionReciever extends BroadcastReceiver {
    public static final String LOG_TAG = InetConnectionReciever.class.getSimpleName();

    private final ConnectivityManager connectivityManager;

    public InetConnectionReciever(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null network info means there is no active network, and it counts as lost. So does a
        // network that exists but is not yet connected.
        if(networkInfo != null && networkInfo.isConnected()) {
            onGotConnection();
        }
        else {
            onLostConnection();
        }
    }

    public abstract void onGotConnection();

    public abstract void onLostConnection();
}
