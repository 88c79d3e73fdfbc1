// Stand-in for Google Play services' maps Polyline: a line that the stand-in map keeps (it
// draws nothing); its points, width, colour and geodesic flag can be read back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
    }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public boolean isGeodesic() { return geodesic; }

    @Override
    public String toString() {
        return "Polyline{" + points.size() + " points, width=" + width + ", color=#" + Integer.toHexString(color) + ", geodesic=" + geodesic + "}";
    }
}
