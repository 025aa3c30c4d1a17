/*
 * Displays stored conversion history entries, one non-clickable row per ModelHistory. Each bound
 * row gets a title of the form "FROM -> TO". Below it is a line joining the from amount and
 * currency, the localized "to" string, and the to amount and currency. The list given to the
 * constructor is read directly at each bind.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.ModelHistory;

import java.util.List;

public class AdapterHistory extends RecyclerView.Adapter<AdapterHistory.MyViewHolder> {
    Activity activity;
    List<ModelHistory> historyList;

    public AdapterHistory(List<ModelHistory> historyList, Activity activity) {
        this.historyList = historyList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvTitle.setText(historyList.get(position).fromCurrency + " -> " + historyList.get(position).toCurrency);
        // Example: fromAmount "10.0", fromCurrency "USD", toAmount "36.5" and toCurrency "ILS"
        // give "10.0 USD <to> 36.5 ILS", where <to> is R.string.to in the current locale.
        holder.tvHistoryVal.setText(historyList.get(position).fromAmount + " " + historyList.get(position).fromCurrency + " " +
                activity.getResources().getString(R.string.to) + " " + historyList.get(position).toAmount + " " + historyList.get(position).toCurrency);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvHistoryVal;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvHistoryVal = view.findViewById(R.id.tvHistoryVal);
        }
    }
}
