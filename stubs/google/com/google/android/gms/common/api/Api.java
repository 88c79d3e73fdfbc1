// Stand-in for Google Play services' Api: names a service (location, places, app indexing)
// that a GoogleApiClient is built with; the client checks its calls against them.
package com.google.android.gms.common.api;

public final class Api {
    /** Made by the stand-in services (LocationServices.API, Places.GEO_DATA_API, AppIndex.API). */
    public Api() {
    }
}
