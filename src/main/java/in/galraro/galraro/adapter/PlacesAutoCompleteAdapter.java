/*
 * Fetches place suggestions for typed text from the Places API and feeds them to an auto-complete
 * text view. The view's filter runs performFiltering off the UI thread, where getPredictions makes
 * a blocking query through the client last given to setGoogleApiClient. publishResults then
 * refills the adapter's rows on the UI thread. If no client is connected, every query yields
 * nothing and the list is invalidated.
 */
package in.galraro.galraro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggests places for the typed text within the given bounds, through the Places API of the
 * connected client. The text view shows each prediction's description.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteAdapter.PlacePrediction> implements Filterable {

    /** One suggestion: the place id that getPlaceById takes, and its text. */
    public static class PlacePrediction {
        public CharSequence placeId;
        public CharSequence description;

        PlacePrediction(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // The base ArrayAdapter renders each row from toString, so each row shows the
            // description and never the place id.
            return description.toString();
        }
    }

    private GoogleApiClient googleApiClient;
    /**
     * Bounds and filter are passed unchanged to every query.
     */
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;

    public PlacesAutoCompleteAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    // set while the screen's client is connected, null after
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    private List<PlacePrediction> getPredictions(CharSequence constraint) {
        // Without a connected client no query is made; null makes performFiltering return results
        // with count 0.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return null;
        }
        PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, placeFilter);
        // Blocks the calling thread for up to 60 seconds. This is only reached from
        // performFiltering, which runs off the UI thread.
        AutocompletePredictionBuffer buffer = results.await(60, TimeUnit.SECONDS);
        if (!buffer.getStatus().isSuccess()) {
            // The buffer is released on both the failure and the success path, so id and text are
            // copied into PlacePrediction objects before the release at the end.
            buffer.release();
            return null;
        }
        List<PlacePrediction> predictions = new ArrayList<PlacePrediction>();
        for (AutocompletePrediction prediction : buffer) {
            // A null style means no highlight is applied to the matched part of the text.
            predictions.add(new PlacePrediction(prediction.getPlaceId(), prediction.getFullText(null)));
        }
        buffer.release();
        return predictions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, such as cleared text, skips the query and leaves the count at
                // 0.
                List<PlacePrediction> predictions = constraint == null ? null : getPredictions(constraint);
                if (predictions != null) {
                    results.values = predictions;
                    results.count = predictions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first keeps rows from an earlier query from mixing with the new ones.
                // An empty or failed result invalidates the data instead of showing an empty list.
                clear();
                if (results != null && results.count > 0) {
                    addAll((List<PlacePrediction>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When a suggestion is picked, the text field receives its description. Objects of
                // other types fall back to the default conversion.
                return resultValue instanceof PlacePrediction ? ((PlacePrediction) resultValue).description : super.convertResultToString(resultValue);
            }
        };
    }
}
