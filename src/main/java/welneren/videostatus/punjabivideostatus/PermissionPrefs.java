package welneren.videostatus.punjabivideostatus;

import android.content.Context;

public class PermissionPrefs {


    /**
     * Flags are stored under this exact file name. Renaming it resets every permission to
     * first-time.
     */
    private static String prefsName = "permisson";

    public static void setPermissionPref(Context context, String permission, boolean isFirstTime){
        context.getSharedPreferences(prefsName,Context.MODE_PRIVATE)
                .edit()
                .putBoolean(permission,isFirstTime)
                .apply();
    }

    public static boolean getPermissionPref(Context context, String permission){
        return context.getSharedPreferences(prefsName,Context.MODE_PRIVATE)
                .getBoolean(permission,true);
    }

}
