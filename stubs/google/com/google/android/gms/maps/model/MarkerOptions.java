// Stand-in for Google Play services' maps MarkerOptions: what a marker is made of (position,
// title, draggable, icon) before GoogleMap.addMarker turns it into a Marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private boolean draggable;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public boolean isDraggable() { return draggable; }
    public BitmapDescriptor getIcon() { return icon; }
}
