// Stand-in for the ad service: there is no ad service here, so no ad is loaded or shown.
package com.master.clown.ads;

import android.app.Activity;
import android.util.Log;

public class AdManager {
    public static void loadAds(Activity activity) {
        Log.d("AdManager", "No ads to load for " + activity.getClass().getSimpleName());
    }

    public static void showAds(Activity activity) {
        Log.d("AdManager", "No ad shown on " + activity.getClass().getSimpleName());
    }
}
