// Stand-in for Google Play services' CommonStatusCodes: the status codes that the stand-ins
// answer with.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int ERROR = 13;
    public static final int API_NOT_CONNECTED = 17;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case NETWORK_ERROR: return "NETWORK_ERROR";
            case INTERNAL_ERROR: return "INTERNAL_ERROR";
            case ERROR: return "ERROR";
            case API_NOT_CONNECTED: return "API_NOT_CONNECTED";
            default: return "unknown status code: " + statusCode;
        }
    }
}
