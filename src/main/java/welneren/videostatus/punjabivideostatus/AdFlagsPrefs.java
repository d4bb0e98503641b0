/*
 * Keeps two boolean flags, banner and interstitial, in the app's default shared preferences. Each
 * getter reads true until its setter has stored false.
 */
package welneren.videostatus.punjabivideostatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdFlagsPrefs {

    private SharedPreferences prefs;

    public AdFlagsPrefs(Context context) {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

    }

    private String bannerFirstKey = "isBannerFirst";
    private String interFirstKey = "isInterFirst";

    /**
     * commit() writes to disk synchronously on the calling thread before returning, and its
     * success result is dropped.
     */
    public void setBannerFirst(Boolean value) {
        prefs.edit().putBoolean(bannerFirstKey, value).commit();
    }

    public boolean getBannerFirst() {
        return prefs.getBoolean(bannerFirstKey, true);
    }

    public void setInterFirst(Boolean value) {
        prefs.edit().putBoolean(interFirstKey, value).commit();
    }

    public boolean getInterFirst() {
        return prefs.getBoolean(interFirstKey, true);
    }


}
