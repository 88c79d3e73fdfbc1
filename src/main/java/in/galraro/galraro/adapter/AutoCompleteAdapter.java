/*
 * Supplies auto-complete suggestions for service stations by posting the typed text to a web
 * service and turning the JSON reply into TripDetails rows. The Filter's performFiltering starts a
 * StationSearchTask and blocks on get() until fetchStations returns a list or null. publishResults
 * then swaps the shared results list and notifies the view. getCount, getItem and getView all read
 * that list, so they reflect whatever the last filter pass published, and each row shows only the
 * station name.
 */
package in.galraro.galraro.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import galraro.towingapp.R;

import in.galraro.galraro.model.TripDetails;
import in.galraro.galraro.network.HttpPoster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that shows auto-complete results for service stations
 */
public class AutoCompleteAdapter extends ArrayAdapter implements Filterable {

    /**
     * Log tag used by StationSearchTask.
     */
    public static String TAG = "AutoCompleteAdapter";
    TextView itemText;
    /**
     * Overwritten by fetchStations for each station parsed, so after a search it holds the last
     * name in the reply.
     */
    String stationName;
    ProgressDialog progressDialog;
    String selectedValue;
    /**
     * Backing list for getCount, getItem and getView. publishResults replaces it and sets it to
     * null when a search finds nothing.
     */
    ArrayList<TripDetails> results;
    Context context;
    private String searchUrl = "http://demo.hackerkernel.com/jqueryui_autocomplete_dropdown_with_php_and_json/country.php?term=";

    /**
     * Rows come from this adapter's own results list rather than the ArrayAdapter's storage.
     * Starting with an empty list makes getCount return 0 before any search.
     */
    public AutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        this.results = new ArrayList<TripDetails>();
    }

    /**
     * Builds a dark-themed dialog with the pleasewait text. onPreExecute calls this before each
     * search.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(context.getResources().getString(R.string.pleasewait));
    }

    /**
     * Both exit paths of fetchStations call this, so showProgress must already have run or
     * progressDialog is null here.
     */
    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * position must be below getCount(); any other value throws IndexOutOfBoundsException.
     */
    public TripDetails getItemAt(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        // publishResults sets results to null when nothing matched; that case is reported as zero
        // rows.
        return this.results != null ? this.results.size() : 0;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is built on every call and replaces ArrayAdapter's own filtering, matching
        // through the web service instead.
        Filter my_filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // A null constraint skips the network call and leaves count at 0, which
                // publishResults treats as no match.
                if (constraint != null) {
                    ArrayList<TripDetails> found = null;
                    try {

                        String strConstraint = constraint.toString();
                        System.out.println("Constraint:: " + strConstraint);
                        // Waits for the station search to finish on the filter thread
                        found = new StationSearchTask().execute(strConstraint).get();


                    } catch (Exception e) {
                        // On an exception found stays null, so no matches are shown.
                        Log.d("HUS", "EXCEPTION " + e);
                    }

                    filterResults.values = found;
                    // fetchStations returns null on a JSON error or when the server reports no
                    // success; that counts as no matches.
                    filterResults.count = found != null ? found.size() : 0;
                }
                System.out.println("Constraint:: " + filterResults.values);
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // results is replaced here on the UI thread, where getView reads it. A nonzero
                // count redraws the rows, and zero marks the data invalid so the dropdown closes.
                if (filterResults != null && filterResults.count > 0) {
                    // The cast holds because values only ever comes from fetchStations' list of
                    // TripDetails.
                    results = (ArrayList<TripDetails>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    results = null;
                    notifyDataSetInvalidated();
                }

            }
        };
        return my_filter;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }


    /**
     * A fresh searchlist row is inflated for each position, without reusing convertView. It is
     * only reached while results is non-null, because getCount reports 0 otherwise.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.searchlist, parent, false);
        itemText = (TextView) itemView.findViewById(R.id.txtOne);
        TripDetails station = results.get(position);

        itemText.setText(station.getVehicleNo2());
        System.out.println("value of search in getvieww:: " + station.getVehicleNo2());
        return itemView;
    }

    /**
     * doInBackground delegates to fetchStations. The Filter takes the returned list through get(),
     * not through onPostExecute.
     */
    class StationSearchTask extends AsyncTask<String, Void, ArrayList> {

        HttpPoster client = new HttpPoster();

        @Override
        protected void onPreExecute() {
            Log.v(TAG, "onPreExecute");
            showProgress();
        }

        @Override
        protected ArrayList doInBackground(String... param) {
            return fetchStations(param);
        }

        @Override
        protected void onPostExecute(ArrayList stations) {
            onStationsLoaded(stations);
        }

        protected void onStationsLoaded(ArrayList results) {

        }

        /**
         * Posts action=get_service_station_list with station_id set to the typed text, expecting
         * {"result":{"sucess":"1","data":[...]}}. For example, a data entry
         * {"name":"A","id":"7",...} yields one TripDetails whose vehicleNo2 is "A" and driverName
         * is "7". Any other outcome returns null.
         */
        protected ArrayList fetchStations(String... param) {
            List<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("action", "get_service_station_list"));
            // param[0] is the filter constraint; calling with no arguments throws
            // ArrayIndexOutOfBoundsException.
            dataToSend.add(new BasicNameValuePair("station_id", param[0]));

            String station_url ="https://towing.example/webservice/webservice1.php";
            System.out.println("sendiong:: " + dataToSend);
            String result = new HttpPoster().post(station_url, dataToSend);
            System.out.println("response:: " + result);
            System.out.println("param[0]:: " + param[0]);
            JSONObject responseJson;
            try {
                // A reply that is not a JSON object throws JSONException, which is caught below,
                // and the method falls through to return null.
                responseJson = new JSONObject(result);
                JSONObject resultObj = responseJson.getJSONObject("result");
                // The key is read exactly as spelled here; getString throws JSONException if it is
                // absent.
                String success = resultObj.getString("sucess");
                System.out.print("sucess"+success);
                // Only the string "1" counts as success; any other value falls through to return
                // null.
                if (success.equals("1")) {
                    JSONArray jsonArr = resultObj.getJSONArray("data");
                    ArrayList<TripDetails> stationList = new ArrayList<TripDetails>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonArrObj = jsonArr.getJSONObject(i);
                        // All five keys must be present in every entry. A missing one throws and
                        // abandons the whole list, not just that station.
                        stationName = jsonArrObj.getString("name");
                        String stationId = jsonArrObj.getString("id");
                        String zipCode = jsonArrObj.getString("postal_code");
                        String latitude = jsonArrObj.getString("latitude");
                        String longitude = jsonArrObj.getString("longitude");
                        TripDetails station = new TripDetails();
                        // name goes to vehicleNo2, which getView shows; id goes to driverName,
                        // latitude to email and longitude to pickupTime. Callers of getItemAt must
                        // read station fields back through these getters.
                        station.setVehicleNo2(stationName);
                        station.setDriverName(stationId);
                        station.setEmail(latitude);
                        station.setPickupTime(longitude);
                        System.out.println("value of search in autocompletet adapter in for:: " + station.getVehicleNo2());
                        stationList.add(station);
                    }
                    System.out.println("countryList:: " + stationList);

                    hideProgress();
                    return stationList;




                } else {
                    // A missing error_msg key also throws JSONException; either way the method
                    // ends by returning null.
                    String error_msg = resultObj.getString("error_msg");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("Arrayexception:::" + e);

            }

            // Reached on a non-success reply or a parse failure.
            hideProgress();
            return null;
        }


    }
}
