package welneren.videostatus.punjabivideostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * This is the same check as AdsApi.isNetworkAvailable. Only network types 0 (mobile) and 1
     * (Wi-Fi) count as connected.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connMgr.getNetworkInfo(0) != null && connMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) ||
                (connMgr.getNetworkInfo(1) != null && connMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED));

    }
}
