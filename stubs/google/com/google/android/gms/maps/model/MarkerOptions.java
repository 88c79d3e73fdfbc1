// Stand-in for Google Play services' maps MarkerOptions: what a marker is made of before
// GoogleMap.addMarker turns it into a Marker. Only the position and title are kept; the
// draggable flag and the icon are not, as the stand-in map draws nothing.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
