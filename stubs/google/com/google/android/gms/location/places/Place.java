// Stand-in for Google Play services' Places Place: a place that getPlaceById answers for an id.
// The app takes it from the buffer but reads nothing of it.
package com.google.android.gms.location.places;

public interface Place {
}
