// Stand-in for Google Play services' CameraUpdate: a camera move (a new target, a new zoom, or
// both) that GoogleMap.moveCamera/animateCamera applies to the stand-in map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
