/*
 * Lists past calculator entries in a RecyclerView, one row per ModelCalculationHistory, showing
 * its expression and its result as stored text.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.ModelCalculationHistory;

import java.util.List;

public class AdapterCalculationHistory extends RecyclerView.Adapter<AdapterCalculationHistory.MyViewHolder>{
    /**
     * Held by reference; the owner's changes appear only after the adapter is notified.
     */
    List<ModelCalculationHistory> calculationHistoryList;
    Activity activity;

    public AdapterCalculationHistory(List<ModelCalculationHistory> calculationHistories, Activity _activity) {
        calculationHistoryList = calculationHistories;
        activity = _activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_calculation_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The row item is fetched once and both text fields are set from it; nothing is formatted
        // or evaluated here.
        ModelCalculationHistory modelCalHistory = calculationHistoryList.get(position);

        holder.tvExpression.setText(modelCalHistory.expression);
        holder.tvAnswer.setText(modelCalHistory.result);

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return calculationHistoryList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so later binds do not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvExpression, tvAnswer;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            tvExpression = itemView.findViewById(R.id.tvExpression);
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
        }
    }
}
