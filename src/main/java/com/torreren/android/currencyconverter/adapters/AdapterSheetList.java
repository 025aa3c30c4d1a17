/*
 * Shows selectable currencies as rows with a circular flag image and a label of abrivation
 * followed by short_name in parentheses. The flag is found by turning short_name into a lowercase
 * drawable resource name, and Glide loads it. A tap passes the view, the position, that entry's
 * short_name and the isFrom value given at construction to clickreclistener. The listener can
 * therefore tell which of two lists a tap came from.
 */
package com.torreren.android.currencyconverter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.MainCurrencyModel;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterSheetList extends RecyclerView.Adapter<AdapterSheetList.MyViewHolder> {


    List<MainCurrencyModel> currencyModels;
    clickreclistener clickrecobj;
    Context context;
    /**
     * Fixed for the adapter instance and passed back unchanged in every click callback.
     */
    boolean isFrom;

    public void setListeners(clickreclistener clickrecobj) {
        this.clickrecobj = clickrecobj;
    }

    public AdapterSheetList(List<MainCurrencyModel> currencyModels, Context context, boolean isFrom) {
        this.currencyModels = currencyModels;
        this.context = context;
        this.isFrom = isFrom;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sheet_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Example: short_name "USD" looks up a drawable named "usd"; lowercasing is needed because
        // Android resource names are lowercase.
        Glide.with(context)
                .load(getImage(currencyModels.get(position).short_name.toLowerCase()))
                .into(holder.img_flags);
        holder.tv_name.setText(currencyModels.get(position).abrivation + " (" + currencyModels.get(position).short_name + ")");
    }

    public int getImage(String imageName) {

        // Resolves the name at runtime within this app's package and returns 0 when no drawable
        // has that name.
        int drawableResourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return drawableResourceId;
    }

    @Override
    public int getItemCount() {
        return currencyModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        CircleImageView img_flags;

        public MyViewHolder(View view) {
            super(view);
            img_flags = view.findViewById(R.id.img_flags);
            tv_name = view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickrecobj != null) {
                // The short name is read from the entry at the tap-time adapter position.
                clickrecobj.onRecItemClick(v, getAdapterPosition(), currencyModels.get(getAdapterPosition()).short_name, isFrom);
            }
        }
    }

    public interface clickreclistener {
        void onRecItemClick(View view, int pos, String countryShortForm, boolean isFrom);
    }
}
