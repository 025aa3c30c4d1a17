/*
 * Shows rate alerts in a RecyclerView, one row per ModelAlertRate, with the source and target
 * currency flags, the target rate text and an on/off switch. Binding reads every value from the
 * list passed to the constructor. Toggling a switch writes the new state to storage through the
 * shared DataManager instance, keyed by the alert's id.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelAlertRate;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterAlertList extends RecyclerView.Adapter<AdapterAlertList.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read this same list, so the
     * owner's changes show once the adapter is notified.
     */
    List<ModelAlertRate> alertRateList;
    DataManager dataManager;
    Activity activity;


    public AdapterAlertList(List<ModelAlertRate> _alertRateList, Activity _activity) {
        alertRateList = _alertRateList;
        activity = _activity;
        dataManager = DataManager.getInstance(_activity);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_alert, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {


        // Both flag drawables are looked up by currency code through Constants.getImageIds, using
        // the activity as context.
        int fromCurrencyImg = Constants.getImageIds(activity,alertRateList.get(position).fromcurrency);
        int toCurrencyImg = Constants.getImageIds(activity,alertRateList.get(position).tocurrency);


        holder.imgFrom.setImageResource(fromCurrencyImg);
        holder.imgTo.setImageResource(toCurrencyImg);

        // Only the stored value 1 shows the switch as on; any other value shows it off. The last
        // bind's listener is dropped first, so setting the state writes nothing.
        holder.switchOn.setOnCheckedChangeListener(null);
        if(alertRateList.get(position).ison == 1){
            holder.switchOn.setChecked(true);
        }else{
            holder.switchOn.setChecked(false);
        }

        // Writes 1 when switched on and 0 when switched off, by alert id. Only the stored value
        // changes here; the ison field of the item in alertRateList keeps the value it had at bind
        // time. The position used is the one captured by this bind.
        holder.switchOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    dataManager.updateNotificationVal(1,alertRateList.get(position).id);
                }else{
                    dataManager.updateNotificationVal(0,alertRateList.get(position).id);
                }

            }
        });


        // reachRate is shown exactly as stored, with no formatting.
        holder.tvReachRate.setText(alertRateList.get(position).reachRate);


    }

    @Override
    public int getItemCount() {
        return alertRateList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        SwitchCompat switchOn;
        TextView tvReachRate;
        CircleImageView imgFrom, imgTo;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvReachRate = itemView.findViewById(R.id.tvReachRate);
            switchOn = itemView.findViewById(R.id.switchOn);
            imgFrom = itemView.findViewById(R.id.imgFrom);
            imgTo = itemView.findViewById(R.id.imgTo);



        }
    }
}
