package welneren.videostatus.punjabivideostatus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {



    /**
     * The context must be an Activity, because of the cast. The outcomes are onGranted when
     * granted or below Marshmallow, onShowRationale, onRequest for the first ask, and
     * onPermanentlyDenied after that.
     */
    public static void requestPermission(Context context, String permission, PermissionCallback callback){
        if (isPermissionDenied(context, permission)){
            if (((Activity) context).shouldShowRequestPermissionRationale(permission)){
                //User denied without Never ask again tick
                callback.onShowRationale();
            }else {
                //User has denied this permission with ever ask again
                // user can only enable this permission manually from the application settings
                //OR for first time request
                if (PermissionPrefs.getPermissionPref(context,permission)){
                    // The flag is cleared before requesting. A later denial without a rationale is
                    // therefore reported as permanent.
                    PermissionPrefs.setPermissionPref(context, permission, false);
                    callback.onRequest();
                }else{
                    callback.onPermanentlyDenied();
                }
            }
        }else{
            callback.onGranted();
        }
    }

    public static boolean isMarshmallowOrAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isPermissionDenied(Context context, String permission){
        // Below Marshmallow this always returns false.
        return isMarshmallowOrAbove()
                && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }


    public interface PermissionCallback{

        void onRequest();

        void onShowRationale();

        void onPermanentlyDenied();

        void onGranted();


    }



}
