// Stand-in for Google Play services' OnMapReadyCallback: what SupportMapFragment.getMapAsync
// calls with the (stand-in) map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
