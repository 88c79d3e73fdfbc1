// Stand-in for Google Play services' maps Marker: a marker that the stand-in map keeps (it
// draws nothing); its position, title, draggable flag and icon can be read back.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final boolean draggable;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
        this.icon = options.getIcon();
    }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public BitmapDescriptor getIcon() { return icon; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public boolean isDraggable() { return draggable; }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + ", draggable=" + draggable + ", icon=" + icon + "}";
    }
}
