/*
 * Shows each saved trip as one list row and reports taps back as the trip's database id. The
 * trip's home_currency and travel_currency fields hold ModelCurrency objects that
 * DataManager.addDataToTravel serialized to JSON, and every bind decodes them again with Gson. The
 * decoded objects supply the currency names, chosen by the Hebrew preference, and the codes that
 * Constants.getImageIds turns into flag images. Taps on the row, the edit icon and the delete icon
 * go to the single clickInterface given to setListeners, and nothing happens until one is set.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.PreferenceUtils;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterTripList extends RecyclerView.Adapter<AdapterTripList.MyViewHolder> {

    /**
     * The list is kept as passed in, not copied, and getItemCount and every bind read it directly.
     * A caller that changes it must notify the adapter.
     */
    List<ModelTravelList> travelLists;
    Activity activity;
    DataManager dataManager;
    public AdapterTripList(List<ModelTravelList> travelLists, Activity activity) {
        this.travelLists = travelLists;
        this.activity = activity;
        dataManager = DataManager.getInstance(activity);
    }

    /**
     * This stays null until setListeners is called, and every click handler checks for null first,
     * so early taps are ignored.
     */
    clickInterface anInterface;
    public void setListeners(clickInterface listeners) {
        this.anInterface = listeners;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_trip_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each column holds a whole ModelCurrency as JSON text. New objects are parsed on every
        // bind rather than cached.
        ModelCurrency currencyHome = new Gson().fromJson(travelLists.get(position).home_currency, new TypeToken<ModelCurrency>() {
        }.getType());
        ModelCurrency currencyTravel = new Gson().fromJson(travelLists.get(position).travel_currency, new TypeToken<ModelCurrency>() {
        }.getType());

        // With the Hebrew preference on, the _IL name fields are shown; otherwise the default
        // currencyName fields are shown.
        if (PreferenceUtils.isHebrew(activity)) {
            holder.tvTravelCountry.setText(currencyTravel.currencyName_IL);
            holder.tvHomeCountry.setText(currencyHome.currencyName_IL);
        } else {
            holder.tvTravelCountry.setText(currencyTravel.currencyName);
            holder.tvHomeCountry.setText(currencyHome.currencyName);
        }

        holder.tvTitle.setText(travelLists.get(position).title);

        // Both resource ids are looked up before either image is set. So if the travel code lookup
        // throws, neither flag changes, while the row's text is still bound.
        try {
            int imgResHome = Constants.getImageIds(activity, currencyHome.currencyCode);
            int imgResTravel= Constants.getImageIds(activity, currencyTravel.currencyCode);
            holder.imgHome.setImageResource(imgResHome);
            holder.imgTravel.setImageResource(imgResTravel);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Edit and delete pass the trip's database id from tbl_travel_list, not the adapter
        // position.
        holder.imgEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null)
                    anInterface.onRecEditClick(travelLists.get(position).id);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null)
                    anInterface.onRecDeleteClick(travelLists.get(position).id);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows the backing list, so an empty list shows no rows.
        return travelLists.size();
    }


    /**
     * The holder looks up its child views once per inflated item view, and registers itself as the
     * whole row's click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTravelCountry,tvHomeCountry,tvTitle;
        CircleImageView imgTravel, imgHome;
        ImageView imgDelete, imgEdt;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTravelCountry = itemView.findViewById(R.id.tvTravelCountry);
            tvHomeCountry = itemView.findViewById(R.id.tvHomeCountry);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgTravel = itemView.findViewById(R.id.imgTravel);
            imgHome = itemView.findViewById(R.id.imgHome);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgEdt = itemView.findViewById(R.id.imgEdt);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read when the tap happens rather than captured at bind time. The
            // list entry's id is what is passed on.
            if (anInterface != null)
                anInterface.onRecItemClick(travelLists.get(getAdapterPosition()).id);
        }
    }

    /**
     * Every callback receives the trip's id column value, which DataManager methods such as
     * getTravelById and removeTrip accept.
     */
    public interface clickInterface {

        void onRecItemClick(int id);

        void onRecEditClick(int id);

        void onRecDeleteClick(int id);

    }
}
