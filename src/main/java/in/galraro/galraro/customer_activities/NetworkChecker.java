/*
 * Reports whether the device has a connected network. It checks Wi-Fi first, then mobile data,
 * then whatever network is active, and returns true at the first one that is connected.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public boolean isNetworkAvailable(Activity activity) {

        boolean chkconnection;
        ConnectivityManager cm = (ConnectivityManager)activity.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if( netInfo != null && netInfo.isConnected() ){
            System.out.println("connectionreturn true");
            chkconnection = true;
        }
        else{
             netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if( netInfo != null && netInfo.isConnected() )
                chkconnection = true;
            else{
                 // The active-network lookup covers connections of other types that the two
                 // fixed-type lookups do not ask about.
                 netInfo = cm.getActiveNetworkInfo();
                if( netInfo != null && netInfo.isConnected() )
                    chkconnection = true;
                else{
                    System.out.println("connectionreturn false");
                    chkconnection = false;
                }
            }
        }
        return chkconnection;
    }
}
