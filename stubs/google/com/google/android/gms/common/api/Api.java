// Stand-in for Google Play services' Api: names a service (location, places, app indexing)
// that a GoogleApiClient is built with; the client checks its calls against them.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    private final String name;

    /** Made by the stand-in services (LocationServices.API, Places.GEO_DATA_API, AppIndex.API). */
    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
