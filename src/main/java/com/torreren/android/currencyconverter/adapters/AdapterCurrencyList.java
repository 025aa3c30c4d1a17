/*
 * Shows selectable currencies in a RecyclerView, each row with a flag, the currency code and a
 * name. The name comes from currencyName_IL when PreferenceUtils reports Hebrew and from
 * currencyName otherwise. A tap hands the row's position and model to the clickInterface set
 * through setListeners.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.PreferenceUtils;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.ModelCurrency;

import java.util.List;

public class AdapterCurrencyList extends RecyclerView.Adapter<AdapterCurrencyList.MyViewHolder> {
    
    List<ModelCurrency> currencyList;
    Activity activity;
    clickInterface anInterface;
    
    /**
     * Callback for a tapped row; it receives the position captured at bind time and the item at
     * that position.
     */
    public interface clickInterface{
        void onCurrencySelect(int position, ModelCurrency modelCurrency);
    }
    
    /**
     * May be called before or after binding, because each click reads the field only when it
     * fires; passing null turns taps into no-ops.
     */
    public void setListeners(clickInterface _anInterface){
        anInterface = _anInterface;
    }
    
    public AdapterCurrencyList(List<ModelCurrency> _currencyList, Activity _activity) {
        currencyList = _currencyList;
        activity = _activity;
    }
    
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_curency_list, parent, false);
        return new MyViewHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        ModelCurrency modelCurrency = currencyList.get(position);
        // A null or empty code skips the flag lookup, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(modelCurrency.currencyCode)) {
            int imgRes = Constants.getImageIds(activity, modelCurrency.currencyCode);
            holder.imgCurrency.setImageResource(imgRes);
        }
        holder.tvCurrencyCode.setText(currencyList.get(position).currencyCode);
        // The language check runs on every bind, so a change to the preference shows on rows as
        // they are rebound.
        if(PreferenceUtils.isHebrew(activity)){
            holder.tvCurrencyName.setText(currencyList.get(position).currencyName_IL);
        }else{
            holder.tvCurrencyName.setText(currencyList.get(position).currencyName);
        }


        holder.itemView.setOnClickListener(view -> {
            if(anInterface != null){
                anInterface.onCurrencySelect(position, currencyList.get(position));
            }
        });

        
        
    }
    
    @Override
    public int getItemCount() {
        return currencyList.size();
    }
    
    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        
        ImageView imgCurrency;
        TextView tvCurrencyCode, tvCurrencyName;

      public MyViewHolder(View itemView) {
            super(itemView);
            
            imgCurrency = itemView.findViewById(R.id.imgCurrency);
            tvCurrencyCode = itemView.findViewById(R.id.tvCurrencyCode);
            tvCurrencyName = itemView.findViewById(R.id.tvCurrencyName);
            
            
        }
    }
}
