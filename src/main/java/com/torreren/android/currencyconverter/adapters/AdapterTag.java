/*
 * Lists tag strings and shows a check image on rows equal to the static
 * ActivityAddExpense.selectedTag. Each bind compares the row's text with that shared field, so the
 * list must be bound again after selectedTag changes for the mark to move. A tap passes only the
 * row's string to clickInterface; this adapter does not change selectedTag itself.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.ActivityAddExpense;
import com.torreren.android.currencyconverter.R;

import java.util.List;

public class AdapterTag extends RecyclerView.Adapter<AdapterTag.MyViewHolder> {
    clickInterface anInterface;
    List<String> stringList;
    Activity activity;

    public void setListeners(clickInterface anInterface) {
        this.anInterface = anInterface;

    }

    public interface clickInterface {
        void onTagSelectClick(String sType);
    }

    public AdapterTag(List<String> stringList, Activity activity) {
        this.stringList = stringList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tag_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvTag.setText(stringList.get(position));
        // A null selectedTag hides the mark on every row. Otherwise the mark shows on each row
        // whose text equals it, which can be more than one row if the list holds duplicates. GONE
        // is set in every other case so a reused row does not keep an earlier mark.
        if (ActivityAddExpense.selectedTag != null) {
            if (ActivityAddExpense.selectedTag.equals(stringList.get(position))) {
                holder.imgSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imgSelected.setVisibility(View.GONE);
            }
        } else {
            holder.imgSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTag;
        ImageView imgSelected;

        public MyViewHolder(View view) {
            super(view);
            tvTag = view.findViewById(R.id.tvTag);
            imgSelected = view.findViewById(R.id.imgSelected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (anInterface != null) {
                // The string is taken from the tap-time adapter position, so it matches the list
                // as it stands when tapped.
                anInterface.onTagSelectClick(stringList.get(getAdapterPosition()));
            }
        }
    }
}
