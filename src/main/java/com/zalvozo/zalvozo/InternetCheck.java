package com.zalvozo.zalvozo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetCheck {
    /**
     * Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Either one connected or
     * connecting counts as online.
     */
    public boolean isInternetOn(Context context) {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);


        // Check for network connections
        if (state(connec, 0) == NetworkInfo.State.CONNECTED ||
                state(connec, 0) == NetworkInfo.State.CONNECTING ||
                state(connec, 1) == NetworkInfo.State.CONNECTING ||
                state(connec, 1) == NetworkInfo.State.CONNECTED) {

            return true;

        } else if (
                state(connec, 0) == NetworkInfo.State.DISCONNECTED ||
                        state(connec, 1) == NetworkInfo.State.DISCONNECTED) {

            // Any state other than connected or connecting, including no network info at all, ends
            // as offline.
            return false;
        }
        return false;
    }

    // A device without that kind of network (a Wi-Fi-only tablet has no mobile one) gives no state
    private NetworkInfo.State state(ConnectivityManager connec, int type) {
        NetworkInfo info = connec.getNetworkInfo(type);
        return info == null ? null : info.getState();
    }

}
