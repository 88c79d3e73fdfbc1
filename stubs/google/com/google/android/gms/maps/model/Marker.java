// Stand-in for Google Play services' maps Marker: a marker that the stand-in map keeps (it
// draws nothing); its position and title can be read back.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    /** The stand-in map draws nothing, so the icon is not kept. */
    public void setIcon(BitmapDescriptor icon) { }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
