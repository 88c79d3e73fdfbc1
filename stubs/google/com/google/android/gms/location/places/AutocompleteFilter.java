// Stand-in for Google Play services' Places AutocompleteFilter: the app passes none (null), so
// the stand-in has no filter options.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
