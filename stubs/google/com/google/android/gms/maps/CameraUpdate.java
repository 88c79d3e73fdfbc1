// Stand-in for Google Play services' CameraUpdate: a camera move that the app hands to
// GoogleMap.moveCamera/animateCamera; the stand-in map draws nothing, so it keeps no camera.
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
