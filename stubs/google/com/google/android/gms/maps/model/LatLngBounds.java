// Stand-in for Google Play services' maps LatLngBounds: a box from its south-west to its
// north-east corner; Places uses it to put the predictions inside it first.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** True when the point lies in the box. */
    public boolean contains(LatLng point) {
        // No antimeridian wrap, unlike the real contains.
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
    }
}
