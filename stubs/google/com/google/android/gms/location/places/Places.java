// Stand-in for Google Play services' Places API: Google's place search can't be reached, so
// GeoDataApi asks the device's android.location.Geocoder instead (in Robolectric, the addresses
// a test gives ShadowGeocoder). getAutocompletePredictions turns the typed text into up to five
// suggestions with Geocoder.getFromLocationName (its listener form, API 33), those inside the
// bounds first (bounds bias, as in the real API); each suggestion's place id carries its place
// (name, address, position), which getPlaceById reads back. The client must be connected and
// built with GEO_DATA_API.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.text.style.CharacterStyle;
import android.util.Base64;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
                final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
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
                    if (error[0] != null) return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, error[0]), none);
                    List<AutocompletePrediction> inside = new ArrayList<>(), outside = new ArrayList<>();
                    for (Address address : found) {
                        if (!address.hasLatitude() || !address.hasLongitude()) continue;
                        final PlaceEntry place = new PlaceEntry(address);
                        AutocompletePrediction prediction = new AutocompletePrediction() {
                            @Override public String getPlaceId() { return place.getId(); }
                            @Override public CharSequence getFullText(CharacterStyle matchStyle) { return place.address; }
                            @Override public String toString() { return place.address; }
                        };
                        (bounds == null || bounds.contains(place.latLng) ? inside : outside).add(prediction);
                    }
                    inside.addAll(outside);
                    return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), inside);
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
                        PlaceEntry place = PlaceEntry.fromId(id);
                        if (place == null) {
                            return new PlaceBuffer(new Status(CommonStatusCodes.ERROR, "unknown place id: " + id), Collections.<Place>emptyList());
                        }
                        places.add(place);
                    }
                    return new PlaceBuffer(new Status(CommonStatusCodes.SUCCESS), places);
                }
            });
        }
    };

    private static Status check(GoogleApiClient client) {
        if (!client.isConnected()) return new Status(CommonStatusCodes.API_NOT_CONNECTED, "GoogleApiClient is not connected yet.");
        if (!client.hasConnectedApi(GEO_DATA_API)) {
            throw new IllegalArgumentException("GoogleApiClient is not configured to use the API required for this call.");
        }
        return null;
    }

    /** A place found by the geocoder; its id is its own fields, encoded, so any client can read it back. */
    private static final class PlaceEntry implements Place {
        final String name;
        final String address;
        final LatLng latLng;

        PlaceEntry(String name, String address, LatLng latLng) {
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        PlaceEntry(Address found) {
            this.address = describe(found);
            this.name = found.getFeatureName() != null ? found.getFeatureName() : address.split(", ")[0];
            this.latLng = new LatLng(found.getLatitude(), found.getLongitude());
        }

        static String describe(Address found) {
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

        static PlaceEntry fromId(String id) {
            try {
                String[] fields = new String(Base64.decode(id, Base64.URL_SAFE), StandardCharsets.UTF_8).split("\n", 3);
                String[] point = fields[0].split(",");
                return new PlaceEntry(fields[1], fields[2], new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1])));
            } catch (RuntimeException e) { // not one of ours
                return null;
            }
        }

        @Override public String getId() {
            String fields = latLng.latitude + "," + latLng.longitude + "\n" + name + "\n" + address;
            return Base64.encodeToString(fields.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        @Override public CharSequence getName() { return name; }
        @Override public CharSequence getAddress() { return address; }
        @Override public LatLng getLatLng() { return latLng; }
        @Override public String toString() { return "Place{" + name + ", " + address + ", " + latLng + "}"; }
    }

    private Places() {
    }
}
