// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect,
// as the error code that the app's failure listeners read. The stand-in client always connects,
// so none is ever made.
package com.google.android.gms.common;

public interface ConnectionResult {
    int getErrorCode();
}
