/*
 * Lists the expenses of one day, each row showing the expense tag, the amount in the trip's home
 * currency and that amount multiplied by rate in the travel currency. For each row it parses the
 * amount text and looks the trip up through DataManager by the expense's travel_id. It then reads
 * both currency codes from the trip's JSON fields.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelDetail;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AdapterDetailExpenseList  extends RecyclerView.Adapter<AdapterDetailExpenseList.MyViewHolder> {

    List<ModelTravelDetail> travelDetails;
    Activity activity;
    DataManager dataManager;
    /**
     * Multiplier from home-currency amounts to travel-currency amounts, applied to every row.
     */
    double rate;

    public AdapterDetailExpenseList(List<ModelTravelDetail> _travelDetails, double amountRate,Activity _activity) {
        travelDetails = _travelDetails;
        activity = _activity;
        rate = amountRate;

        dataManager = DataManager.getInstance(_activity);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_detail_expense, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.tvExpenseTag.setText(travelDetails.get(position).spent_type);

        // amount is stored as text. A non-numeric value makes Double.parseDouble throw
        // NumberFormatException, a null one throws NullPointerException, and neither is caught
        // here.
        double price = Double.parseDouble(travelDetails.get(position).amount);

        // With an amount of 20 and a rate of 0.25, priceTravel is 5.
        double priceTravel = rate * price;

        // The trip is looked up for each row by that row's travel_id, so each row takes its
        // currency codes from its own trip.
        ModelTravelList travelList = dataManager.getTravelById(travelDetails.get(position).travel_id);

        Gson gson = new Gson();

        ModelCurrency currencyFrom = gson.fromJson(travelList.home_currency, new TypeToken<ModelCurrency>(){}.getType());
        ModelCurrency toCurrency = gson.fromJson(travelList.travel_currency, new TypeToken<ModelCurrency>(){}.getType());

        // Both amounts are formatted with Constants.decimalFormat, followed by a space and the
        // currency code.
        holder.tvAmountHome.setText(Constants.decimalFormat.format(price) + " " + currencyFrom.currencyCode);
        holder.tvAmountTravel.setText(Constants.decimalFormat.format(priceTravel) + " " + toCurrency.currencyCode);

    }

    @Override
    public int getItemCount() {
        return travelDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvExpenseTag;
        TextView tvAmountHome, tvAmountTravel;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvAmountHome = itemView.findViewById(R.id.tvAmountHome);
            tvExpenseTag = itemView.findViewById(R.id.tvExpenseTag);
            tvAmountTravel = itemView.findViewById(R.id.tvAmountTravel);

        }
    }
}
