// Stand-in for Google Play services' Places AutocompletePrediction: one suggestion for the
// typed text, with the id that GeoDataApi.getPlaceById answers the place for.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    /** The whole suggestion text; the style for the matched part is ignored (may be null). */
    CharSequence getFullText(CharacterStyle matchStyle);
}
