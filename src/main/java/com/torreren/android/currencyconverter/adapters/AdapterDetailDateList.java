/*
 * Lists the dates of one trip, one row per date string. Each row shows the day's total in the
 * trip's home currency and that total multiplied by rate in the travel currency. Each bind asks
 * DataManager for the day's total and expenses and parses both currency fields of the
 * ModelTravelList from JSON with Gson. It then nests an AdapterDetailExpenseList with the same
 * rate to show the expenses.
 */
package com.torreren.android.currencyconverter.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelDetail;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

public class AdapterDetailDateList extends RecyclerView.Adapter<AdapterDetailDateList.MyViewHolder> {

    List<String> travelDetails;
    Activity activity;
    DataManager dataManager;
    ModelTravelList travelList;
    /**
     * Multiplier from home-currency amounts to travel-currency amounts; it is applied to the day
     * totals here and passed unchanged to each nested expense adapter.
     */
    double rate;


    public AdapterDetailDateList(List<String> _travelDetails, double amountRate,ModelTravelList _travelLists,Activity _activity) {
        travelDetails = _travelDetails;
        activity = _activity;
        travelList = _travelLists;
        rate = amountRate;


        dataManager = DataManager.getInstance(_activity);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_date_detail_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        try {
            // A date equal to today's date formatted with Constants.dateFormats is shown as the
            // today string. The comparison is on text, so it matches only if the stored dates use
            // that same format.
            String date = travelDetails.get(position);
            Calendar cal = Calendar.getInstance();
            if(date.equals(Constants.dateFormats.format(cal.getTime()))){
                holder.tvDate.setText(activity.getResources().getString(R.string.today));
            }else{
                holder.tvDate.setText(date);
            }

          // The day's total, queried by date and trip id on every bind.
          double total = dataManager.getTotalCountByDatet(travelDetails.get(position),travelList.id);

          // With a total of 120 and a rate of 3.5, travelAmount is 420.
          double travelAmount =  rate * total;

          List<ModelTravelDetail> travelDetailList = dataManager.getDetailbyDate(travelDetails.get(position),travelList.id);

            Gson gson = new Gson();

            // home_currency and travel_currency hold ModelCurrency objects as JSON. A malformed
            // value throws JsonSyntaxException, and the rest of the row is left unbound.
            ModelCurrency currencyFrom = gson.fromJson(travelList.home_currency, new TypeToken<ModelCurrency>(){}.getType());
            ModelCurrency toCurrency = gson.fromJson(travelList.travel_currency, new TypeToken<ModelCurrency>(){}.getType());



            holder.tvTotalAmountHome.setText(Constants.decimalFormat.format(total) + " " + currencyFrom.currencyCode);
            holder.tvTotalAmountTravel.setText(Constants.decimalFormat.format(travelAmount) + " " + toCurrency.currencyCode);


            // A new nested adapter and layout manager are created on every bind, so a recycled row
            // never shows another date's expenses.
            AdapterDetailExpenseList aDetailList = new AdapterDetailExpenseList(travelDetailList,rate,activity);
            holder.recList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
            holder.recList.setAdapter(aDetailList);


            // The down button expands the row: it shows the expense list and turns the date green.
            // The top button reverses this and turns the date white. Each bind starts collapsed.
            holder.btnDown.setVisibility(View.VISIBLE);
            holder.btnTop.setVisibility(View.GONE);
            holder.recList.setVisibility(View.GONE);
            holder.tvDate.setTextColor(Color.WHITE);
            holder.btnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.btnDown.setVisibility(View.GONE);
                    holder.btnTop.setVisibility(View.VISIBLE);
                    holder.recList.setVisibility(View.VISIBLE);
                    holder.tvDate.setTextColor(Color.GREEN);
                }
            });

            holder.btnTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.btnDown.setVisibility(View.VISIBLE);
                    holder.btnTop.setVisibility(View.GONE);
                    holder.recList.setVisibility(View.GONE);
                    holder.tvDate.setTextColor(Color.WHITE);
                }
            });


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return travelDetails.size();
    }

    /**
     * Views are found once per inflated row and reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        TextView tvTotalAmountHome, tvTotalAmountTravel;
        LinearLayout lnrMain;
        ImageView btnDown, btnTop;
        RecyclerView recList;

        public MyViewHolder(View itemView) {
            super(itemView);

            lnrMain = itemView.findViewById(R.id.lnrMain);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvTotalAmountHome = itemView.findViewById(R.id.tvTotalAmountHome);
            tvTotalAmountTravel = itemView.findViewById(R.id.tvTotalAmountTravel);
            btnDown = itemView.findViewById(R.id.btnDown);
            btnTop = itemView.findViewById(R.id.btnTop);
            recList = itemView.findViewById(R.id.recList);


        }
    }
}
