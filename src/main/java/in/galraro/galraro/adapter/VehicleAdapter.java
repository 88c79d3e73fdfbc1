/*
 * Fills a grid of vehicles from a TripDetails list. Each vehicle_grid cell shows paymentMode as
 * the vehicle number and rating as the model name, both at the text size given to the constructor.
 * A VehicleHolder stored in the view's tag caches the two TextViews, so findViewById runs only
 * when a cell is first inflated.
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

public class VehicleAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * This empty list is replaced by the constructor argument.
     */
    ArrayList<TripDetails> items = new ArrayList<TripDetails>();
    /**
     * Passed to TextView.setTextSize(float), which treats it as scaled pixels (sp).
     */
    private int textSize;

    public VehicleAdapter(Context ctx, ArrayList<TripDetails> items, int textSize) {
        this.context = ctx;

        this.items = items;

        this.inflater = LayoutInflater.from(context);
       this.textSize = textSize;
    }

    public TripDetails getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("hieweee");
        VehicleHolder holder = null;


        // A new cell gets a holder attached as its tag; a recycled cell gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vehicle_grid, parent, false);
            holder = new VehicleHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (VehicleHolder) convertView.getTag();
        }

        TripDetails vehicle = items.get(position);
        holder.vehicleNumView.setText(vehicle.getPaymentMode());
        holder.modelNameView.setText(vehicle.getRating());


            // The size is reapplied on every bind, so recycled cells always match the constructor
            // value.
            holder.modelNameView.setTextSize(textSize);
            holder.vehicleNumView.setTextSize(textSize);

        System.out.println("Vehical data one:: " + vehicle.getPaymentMode());
        System.out.println("Vehical data two:: " + vehicle.getPaymentMode());

        return convertView;
    }

    /**
     * Holds the two TextViews found once per inflated cell.
     */
    public class VehicleHolder {
        TextView vehicleNumView, modelNameView;

        public VehicleHolder(View view) {
            this.vehicleNumView = (TextView) view.findViewById(R.id.tvVehicleNum);
            this.modelNameView = (TextView) view.findViewById(R.id.tvModelName);
        }
    }

}
