/*
 * Lists past trips from a caller-supplied TripDetails list, one history_adapter row per entry.
 * getView maps getters to labels by position: serviceStation is the date, driverPhoto plus "KM"
 * the distance, vehicleColor the total amount and otp the truck number. dropTime, status, distance
 * and duration fill the car, truck, service station and parking locations. Location strings longer
 * than 24 characters are cut to their first 25.
 */
package in.galraro.galraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galraro.towingapp.R;

import in.galraro.galraro.model.TripDetails;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<TripDetails> items;
    int[] ids;

    /**
     * The list is kept by reference, so later changes by the caller appear after
     * notifyDataSetChanged.
     */
    public HistoryAdapter(Context context,
                         ArrayList<TripDetails> items) {
        this.context = this.context;
        this.items = items;
        this.ids = ids;

        inflater = LayoutInflater.from(context);

    }

    public TripDetails getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // items must be non-null, or this throws NullPointerException.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call, ignoring convertView, and with no parent.
        View v = inflater.inflate(R.layout.history_adapter, null);
        TextView txtDate = (TextView)v.findViewById(R.id.txtDate);
        TextView txtTime = (TextView)v.findViewById(R.id.txtTime);
        TextView txtTruckNo = (TextView)v.findViewById(R.id.txtTruckNo);
        TextView txtDistance = (TextView)v.findViewById(R.id.txtDistance);
        TextView txtTotalAmount = (TextView)v.findViewById(R.id.txtTotalAmount);
        TextView txtTruckLocation = (TextView)v.findViewById(R.id.txtTruckLocation);
        TextView txtCarLocation = (TextView)v.findViewById(R.id.txtCarLocation);
        TextView txtServiceStationLocation = (TextView)v.findViewById(R.id.txtServiceStationLocation);
        TextView txtParkingLocation = (TextView)v.findViewById(R.id.txtParkingLocation);

        TripDetails trip = items.get(position);
        System.out.println("in adapter date :: "+ trip.getServiceStation());
        System.out.println("in adapter time :: " + trip.getRemarks());
        System.out.println("in adapter time :: " + trip.getDriverPhoto());
        System.out.println("in adapter time :: " + trip.getDriverPhoto());
        System.out.println("in trucklocation:: "+trip.getStatus()+"\ncarlocation:"+trip.getDropTime()+"\nservicestation::"+trip.getDistance()+"\nParking name::"+trip.getDropTime());
        txtDate.setText(trip.getServiceStation());
        txtDistance.setText(trip.getDriverPhoto()+"KM");
        txtTotalAmount.setText(trip.getVehicleColor());
        txtTruckNo.setText(trip.getOtp());



        // Long locations are cut to their first 25 characters
        if(trip.getDropTime().length() > 24){
            StringBuffer stb = new StringBuffer();
            String location = trip.getDropTime();
            for (int i=0;i<25;i++){

                stb.append(location.charAt(i));
            }
            txtCarLocation.setText(stb.toString());
            System.out.println("stb::: "+ stb.toString());
        }else{
            txtCarLocation.setText(trip.getDropTime());

            System.out.println("in elseeeeeee::: "+ trip.getDropTime());
        }
        // The truck location comes from status, under the same 25-character rule.
        if(trip.getStatus().length() > 24){
            StringBuffer stb = new StringBuffer();
            String location = trip.getStatus();
            for (int i=0;i<25;i++){

                stb.append(location.charAt(i));
            }
            txtTruckLocation.setText(stb.toString());
            System.out.println("stb2::: "+ stb.toString());
        }else{
            txtTruckLocation.setText(trip.getStatus());

            System.out.println("in elseeeeeee 2::: "+ trip.getStatus());
        }

        // The service station location comes from distance, under the same rule.
        if(trip.getDistance().length() > 24){
            StringBuffer stb = new StringBuffer();
            String location = trip.getDistance();
            for (int i=0;i<25;i++){

                stb.append(location.charAt(i));
            }
            txtServiceStationLocation.setText(stb.toString());
            System.out.println("stb3::: "+ stb.toString());
        }else{
            txtServiceStationLocation.setText(trip.getDistance());

            System.out.println("in elseeeeeee 3::: "+ trip.getDistance());
        }

        // Only duration is null-checked. When it is null, the parking field keeps whatever text
        // the layout gives it.
        if ( trip.getDuration()!= null) {
            if (trip.getDuration().length() > 24) {
                StringBuffer stb = new StringBuffer();
                String location = trip.getDuration();
                for (int i = 0; i < 25; i++) {

                    stb.append(location.charAt(i));
                }
                txtParkingLocation.setText(stb.toString());
                System.out.println("stb2::: " + stb.toString());
            } else {
                txtParkingLocation.setText(trip.getDuration());

                System.out.println("in elseeeeeee 2::: " + trip.getDuration());
            }

           }


        return v;
    }
}
