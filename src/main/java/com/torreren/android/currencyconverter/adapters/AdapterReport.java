/*
 * Lists a trip's expense entries as numbered rows showing the spending type and the amount
 * followed by the trip's home currency code. Rows are numbered from 1 by position. The currency
 * code comes from travelList.home_currency, a JSON string that Gson parses into a ModelCurrency on
 * every bind. Rows have no click handling.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelDetail;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AdapterReport extends RecyclerView.Adapter<AdapterReport.MyViewHolder> {
    Activity activity;
    List<ModelTravelDetail> travelDetails;
    ModelTravelList travelList;

    public AdapterReport(List<ModelTravelDetail> travelDetails, ModelTravelList travelList, Activity activity) {
        this.travelDetails = travelDetails;
        this.travelList = travelList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_report, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Numbering follows list position, so the entry at index 0 shows "1".
        holder.tvNo.setText(String.valueOf(position + 1));
        holder.tvType.setText(travelDetails.get(position).spent_type);

        // The same JSON is parsed again for each bound row, and a malformed string makes Gson
        // throw from this call. Example: amount 25 with code "EUR" shows "25 EUR".
        ModelCurrency modelCurrency = new Gson().fromJson(travelList.home_currency, new TypeToken<ModelCurrency>() {
        }.getType());
        holder.tvAmount.setText(travelDetails.get(position).amount + " " + modelCurrency.currencyCode);
    }

    @Override
    public int getItemCount() {
        return travelDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNo, tvType, tvAmount;

        public MyViewHolder(View view) {
            super(view);
            tvNo = view.findViewById(R.id.tvNo);
            tvType = view.findViewById(R.id.tvType);
            tvAmount = view.findViewById(R.id.tvAmount);
        }
    }
}
