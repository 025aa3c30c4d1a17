/*
 * Shows a list of currencies as rows with a flag image, a code and a name, and reports a tapped
 * row to a registered listener. onCreateViewHolder inflates a row, and each MyViewHolder registers
 * itself as that row's click listener. onBindViewHolder fills the row from the list entry at its
 * position. onClick passes the holder's position and that entry to clickInterface. The listener is
 * read at tap time, so setListeners may be called after construction; with none set, taps do
 * nothing.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.PreferenceUtils;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.ModelCurrency;

import java.util.List;

public class AdapterDialogCurrencyList extends RecyclerView.Adapter<AdapterDialogCurrencyList.MyViewHolder> {
    List<ModelCurrency> currencyList;
    Activity activity;
    clickInterface anInterface;

    public void setListeners(clickInterface anInterface) {
        this.anInterface = anInterface;

    }

    /**
     * Callback for a tapped row, given the adapter position and the currencyList entry at that
     * position.
     */
    public interface clickInterface {
        void onCurrencySelect(int position, ModelCurrency currencyModel);
    }

    public AdapterDialogCurrencyList(List<ModelCurrency> currencyList, Activity activity) {
        this.currencyList = currencyList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_curency_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ModelCurrency currencyModel = currencyList.get(position);

        // The image is set only for a non-empty code. A failed lookup is printed and leaves the
        // ImageView unchanged, so a reused row keeps the flag from its previous binding.
        if (!TextUtils.isEmpty(currencyModel.currencyCode)) {
            try {
                int id = Constants.getImageIds(activity, currencyModel.currencyCode);
                holder.imgCurrency.setImageResource(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.tvCurrencyCode.setText(currencyList.get(position).currencyCode);
        // The Hebrew name field is used when the saved language is Hebrew; otherwise the default
        // name is used.
        if (PreferenceUtils.isHebrew(activity)) {
            holder.tvCurrencyName.setText(currencyList.get(position).currencyName_IL);
        } else {
            holder.tvCurrencyName.setText(currencyList.get(position).currencyName);

        }
        // Both texts are set to black on every bind, overriding whatever color the layout gives
        // them.
        holder.tvCurrencyCode.setTextColor(Color.BLACK);
        holder.tvCurrencyName.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return currencyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgCurrency;
        TextView tvCurrencyCode, tvCurrencyName;

        public MyViewHolder(View view) {
            super(view);
            imgCurrency = view.findViewById(R.id.imgCurrency);
            tvCurrencyCode = view.findViewById(R.id.tvCurrencyCode);
            tvCurrencyName = view.findViewById(R.id.tvCurrencyName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (anInterface != null) {
                // Both the position and the entry come from getAdapterPosition at tap time, so
                // they match the list as the adapter sees it then.
                anInterface.onCurrencySelect(getAdapterPosition(), currencyList.get(getAdapterPosition()));
            }
        }
    }
}
