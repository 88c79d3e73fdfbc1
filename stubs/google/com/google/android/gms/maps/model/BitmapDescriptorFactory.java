// Stand-in for Google Play services' maps BitmapDescriptorFactory: makes the descriptor of a
// drawable resource (no bitmap is decoded; the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
