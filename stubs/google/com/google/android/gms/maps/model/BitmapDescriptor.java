// Stand-in for Google Play services' maps BitmapDescriptor: the image that a marker would be
// drawn with; the stand-in map draws nothing, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
