/*
 * Shows notifications from a TripDetails list, each in an adapter_notification_list row. vehicleNo
 * fills the date line and bookingDate the message, both set bold. Recycled views are reused, and
 * text and typeface are reset on every call, so no stale content carries over.
 */
package in.galraro.galraro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galraro.towingapp.R;

import in.galraro.galraro.model.TripDetails;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {


    LayoutInflater inflater;
    Context context;
    ArrayList<TripDetails> items;

    public NotificationAdapter(Context context, ArrayList<TripDetails> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declares two view types. getItemViewType is not overridden, so every row uses
        // BaseAdapter's default type 0.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TripDetails details = items.get(position);
        // Inflates only when there is no recycled view to reuse.
        if (view == null) {
            // This local inflater hides the field of the same name.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_notification_list, viewGroup, false);
        }
        TextView tvNotification = (TextView) view.findViewById(R.id.tvNotification);
        TextView tvNotifcnDate = (TextView) view.findViewById(R.id.tvNotifcnDate);
        tvNotifcnDate.setText(details.getVehicleNo());
        tvNotification.setText(details.getBookingDate());
        tvNotifcnDate.setTypeface(null, Typeface.BOLD);
        tvNotification.setTypeface(null, Typeface.BOLD);
        return view;
    }
}
