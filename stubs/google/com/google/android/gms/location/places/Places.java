// Stand-in for Google Play services' Places API: Google's place search can't be reached, so
// GeoDataApi asks the device's android.location.Geocoder instead (in Robolectric, the addresses
// a test gives ShadowGeocoder). getAutocompletePredictions turns the typed text into up to five
// suggestions with Geocoder.getFromLocationName (its listener form, API 33), those inside the
// bounds first; a suggestion's place id is its text. getPlaceById answers a place for each id.
// The client must be connected and built with GEO_DATA_API.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Places {
    public static final Api GEO_DATA_API = new Api();

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
                final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
            // The filter is ignored, unlike the real Places API, which narrows the predictions by
            // it.
            return new PendingResult<>(new Callable<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer call() {
                    List<AutocompletePrediction> none = Collections.emptyList();
                    Status notReady = check(client);
                    if (notReady != null) return new AutocompletePredictionBuffer(notReady, none);
                    final List<Address> found = new ArrayList<>();
                    final String[] error = new String[1];
                    final CountDownLatch answered = new CountDownLatch(1);
                    new Geocoder(client.getContext(), Locale.getDefault()).getFromLocationName(query, 5, new Geocoder.GeocodeListener() {
                        @Override public void onGeocode(List<Address> addresses) { found.addAll(addresses); answered.countDown(); }
                        @Override public void onError(String message) { error[0] = String.valueOf(message); answered.countDown(); }
                    });
                    try {
                        if (!answered.await(30, TimeUnit.SECONDS)) error[0] = "the geocoder did not answer";
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        error[0] = "interrupted";
                    }
                    if (error[0] != null) return new AutocompletePredictionBuffer(new Status(error[0]), none);
                    List<AutocompletePrediction> inside = new ArrayList<>(), outside = new ArrayList<>();
                    for (Address address : found) {
                        if (!address.hasLatitude() || !address.hasLongitude()) continue;
                        final String text = describe(address);
                        AutocompletePrediction prediction = new AutocompletePrediction() {
                            @Override public String getPlaceId() { return text; }
                            @Override public CharSequence getFullText(CharacterStyle matchStyle) { return text; }
                        };
                        LatLng point = new LatLng(address.getLatitude(), address.getLongitude());
                        (bounds == null || bounds.contains(point) ? inside : outside).add(prediction);
                    }
                    inside.addAll(outside);
                    return new AutocompletePredictionBuffer(Status.SUCCESS, inside);
                }
            });
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(final GoogleApiClient client, final String... placeIds) {
            return new PendingResult<>(new Callable<PlaceBuffer>() {
                @Override
                public PlaceBuffer call() {
                    Status notReady = check(client);
                    if (notReady != null) return new PlaceBuffer(notReady, Collections.<Place>emptyList());
                    List<Place> places = new ArrayList<>();
                    for (String id : placeIds) {
                        // Each place is empty and keeps not even its id, unlike the real Places
                        // API, whose Place gives the id, name, address and position looked up for
                        // it.
                        places.add(new Place() {
                        });
                    }
                    return new PlaceBuffer(Status.SUCCESS, places);
                }
            });
        }
    };

    private static Status check(GoogleApiClient client) {
        if (!client.isConnected()) return new Status("the client is not connected");
        if (!client.hasConnectedApi(GEO_DATA_API)) throw new IllegalArgumentException("the client was built without Places.GEO_DATA_API");
        return null;
    }

    /** The address as one line: its address lines, else its named parts, else its position. */
    private static String describe(Address found) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
            if (found.getAddressLine(i) != null) parts.add(found.getAddressLine(i));
        }
        if (parts.isEmpty()) {
            for (String part : new String[] {found.getFeatureName(), found.getLocality(), found.getAdminArea(), found.getCountryName()}) {
                if (part != null && !parts.contains(part)) parts.add(part);
            }
        }
        return parts.isEmpty() ? found.getLatitude() + "," + found.getLongitude() : String.join(", ", parts);
    }

    private Places() {
    }
}
