// Stand-in for the StartApp ad SDK: no ad network is reached and no ad is shown.
// showAd(listener) reports adDisplayed for an ad that loadAd() loaded, adNotDisplayed otherwise.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd extends Ad {
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (loaded) {
            listener.adDisplayed(this);
        } else {
            listener.adNotDisplayed(this);
        }
        return loaded;
    }

    public static void showAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }
}
