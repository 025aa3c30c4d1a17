/*
 * Renders the main converter rows, one per target currency. Each row shows the amount typed in
 * FragmentCurrencyConverter.edtCurrency converted at that row's rate, the day-over-day rate
 * change, and the currency's flag and name. Row height is computed once in the constructor from
 * the saved layout height and visible-row count. Binding reads the shared input field and
 * preferences directly and also appends the conversion to the stored history. todayList and
 * yesterdayList are read at the same position as currencyList, and a row tap reports its position
 * through updateMainItemPos.
 */
package com.torreren.android.currencyconverter.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.Constants;
import com.torreren.android.currencyconverter.FragmentCurrencyConverter;
import com.torreren.android.currencyconverter.PreferenceUtils;
import com.torreren.android.currencyconverter.R;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelHistory;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterMainConverterFragment extends RecyclerView.Adapter<AdapterMainConverterFragment.MyViewHolder> {
    /**
     * Inflation, preferences and history use activity; colors and the full currency list in
     * getCurrencyName use context.
     */
    Context activity, context;
    List<ModelCurrency> currencyList;
    updateMainItemPos interfaceObj;
    /**
     * setHeight is the per-row height derived in the constructor, and imgHeight is half of it.
     */
    double setHeight, imgHeight;
    List<Double> todayList;
    /**
     * An empty list hides the change badge on every row, and a 0 entry shows "N/A" for that row.
     */
    List<Double> yesterdayList;

    public void setListeners(updateMainItemPos interfaceObj) {
        this.interfaceObj = interfaceObj;

    }

    public interface updateMainItemPos {
        void onItemUpdate(int pos);
    }

    public AdapterMainConverterFragment(Context context, List<ModelCurrency> currencyList, List<Double> todayList, List<Double> yesterdayList, Context activity) {
        this.currencyList = currencyList;
        this.yesterdayList = yesterdayList;
        this.activity = activity;
        this.context = context;
        // Example: a saved layout height of 1300 with 3 visible rows gives 1300 / 4.3 ≈ 302.3, and
        // imgHeight ≈ 151.2.
        setHeight = PreferenceUtils.getLayoutHeight(activity) / (PreferenceUtils.getVisibleCount(activity) + 1.3);
        imgHeight = setHeight / 2;
        this.todayList = todayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_currency, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The row height is setHeight truncated to an int minus three times pxToDp(15). If pxToDp
        // returned 10, a setHeight of 302.3 would give 302 - 30 = 272.
        int dp = Constants.pxToDp(15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ((int) setHeight - (dp * 3)));
        layoutParams.topMargin = 5;

        holder.lnrMain.setLayoutParams(layoutParams);
        ModelCurrency modelCurrency = PreferenceUtils.getFromCurrency(activity);
        double baseValue = 0;

        // An empty field or a lone "." leaves baseValue at 0, as does unparsable text after its
        // exception is printed. Every row then shows 0 and no history is written.
        if (!TextUtils.isEmpty(FragmentCurrencyConverter.edtCurrency.getText().toString()) && !FragmentCurrencyConverter.edtCurrency.getText().toString().equals(".")) {
            try {
                baseValue = Double.parseDouble(FragmentCurrencyConverter.edtCurrency.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        holder.tvLanguageCode.setText(currencyList.get(position).currencyCode);
        try {
            double convertedValue = baseValue * todayList.get(position);
            // "#.####" keeps at most four decimals and drops trailing zeros; 100 × 0.27123 shows
            // as "27.123".
            DecimalFormat decimalFormat = new DecimalFormat("#.####");
            holder.tvCurrency.setText(decimalFormat.format(convertedValue));

            // The badge is hidden outright when no yesterday rates were supplied.
            if (!yesterdayList.isEmpty()) {
                double yesterdayRate = yesterdayList.get(position);
                // A stored rate of 0 shows "N/A" instead of dividing by zero.
                if (yesterdayRate == 0) {
                    holder.tv_amount.setText("N/A");
                    holder.tv_amount.setBackgroundColor(context.getResources().getColor(R.color.grey));
                } else {
                    double todayRate = todayList.get(position);
                    // The change is relative to yesterday's rate. Today 3.70 against yesterday
                    // 3.65 gives (0.05 / 3.65) × 100 ≈ 1.3699, shown as "1.3699%" on green; a fall
                    // shows with a leading minus on red.
                    double percentageChange = ((todayRate - yesterdayRate) / yesterdayRate) * 100;
                    holder.tv_amount.setVisibility(View.VISIBLE);

                    if (percentageChange > 0) {
                        // Rate went up
                        holder.tv_amount.setText(decimalFormat.format(percentageChange) + "%");
                        holder.tv_amount.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else if (percentageChange < 0) {
                        // Rate went down
                        holder.tv_amount.setText(decimalFormat.format(percentageChange) + "%");
                        holder.tv_amount.setBackgroundColor(context.getResources().getColor(R.color.red));
                    } else {
                        // Rate remained the same
                        holder.tv_amount.setText("0.00%");
                        holder.tv_amount.setBackgroundColor(context.getResources().getColor(R.color.grey));
                    }
                }
            } else {
                holder.tv_amount.setVisibility(View.GONE);
            }

            // Only the last row gets the borderless background; a reused row loses it.
            if (position == currencyList.size() - 1) {
                holder.lnrMain.setBackgroundResource(R.drawable.no_bottom_border);
            } else {
                holder.lnrMain.setBackgroundResource(0);
            }

            // History is written only when both the input and the result are nonzero. The new
            // entry is appended to the full stored list and the whole list is saved back, unless
            // the entries of the last binding of all rows already hold it, as on a rebind.
            if (baseValue != 0 && convertedValue != 0) {
                ModelHistory modelHistory = new ModelHistory();
                modelHistory.fromCurrency = modelCurrency.currencyCode;
                modelHistory.toCurrency = currencyList.get(position).currencyCode;
                // Amounts are stored through String.valueOf, so 10 is kept as "10.0" and the
                // converted value unrounded, unlike the four-decimal display.
                modelHistory.fromAmount = String.valueOf(baseValue);
                modelHistory.toAmount = String.valueOf(convertedValue);
                List<ModelHistory> historyList = PreferenceUtils.getAllHistory(activity);
                boolean isNew = true;
                // Only the last currencyList.size() stored entries are compared. With 3 rows and
                // 10 stored entries, entries 7 to 9 are checked, and a match on both currencies
                // and both amount strings in any of them skips the save.
                for (ModelHistory recent : historyList.subList(Math.max(0, historyList.size() - currencyList.size()), historyList.size())) {
                    isNew &= !(recent.fromCurrency.equals(modelHistory.fromCurrency) && recent.toCurrency.equals(modelHistory.toCurrency)
                            && recent.fromAmount.equals(modelHistory.fromAmount) && recent.toAmount.equals(modelHistory.toAmount));
                }
                if (isNew) {
                    historyList.add(modelHistory);
                    PreferenceUtils.saveHistory(historyList, activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvCurrency.setText(String.valueOf(0));
        }

        // Text shrinks as more rows are visible: more than 2 rows use 23/13 sp, exactly 2 use
        // 30/20, and 1 or fewer use 40/30.
        if (PreferenceUtils.getVisibleCount(activity) > 2) {
            holder.tvCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            holder.tvLanguageCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (PreferenceUtils.getVisibleCount(activity) > 1) {
            holder.tvCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            holder.tvLanguageCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            holder.tvCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            holder.tvLanguageCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

        }

        String currency = currencyList.get(position).currencyCode;
        int id = Constants.getImageIds(activity, currency);
        holder.imgFrom.setImageResource(id);

        // The English name from the full stored currency list is preferred even in Hebrew. Only
        // when the code is not found there does the row fall back to its own currencyName_IL or
        // currencyName.
        String name = getCurrencyName(currencyList.get(position).currencyCode);

        if (!name.isEmpty()) {
            holder.tvLanguageName.setText(name);
        } else {
            if (PreferenceUtils.isHebrew(activity)) {
                holder.tvLanguageName.setText(currencyList.get(position).currencyName_IL);
            } else {
                holder.tvLanguageName.setText(currencyList.get(position).currencyName);
            }
        }
    }

    /**
     * Scans the list returned by PreferenceUtils.getAllCurrencyList on every call and returns the
     * first match's currencyName, or "" when no entry has this code.
     */
    private String getCurrencyName(String code) {
        List<ModelCurrency> currencyList = PreferenceUtils.getAllCurrencyList(context);
        for (int i = 0; i < currencyList.size(); i++) {
            if (currencyList.get(i).currencyCode.equals(code)) {
                return currencyList.get(i).currencyName;
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return currencyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLanguageName, tvCurrency, tvLanguageCode, tv_amount;
        ImageView imgFrom;
        LinearLayout lnrMain;

        public MyViewHolder(View view) {
            super(view);
            lnrMain = view.findViewById(R.id.lnrMain);
            tvLanguageName = view.findViewById(R.id.tvLanguageName);
            tvCurrency = view.findViewById(R.id.tvCurrency);
            tv_amount = view.findViewById(R.id.tv_amount);
            imgFrom = view.findViewById(R.id.imgFrom);
            tvLanguageCode = view.findViewById(R.id.tvLanguageCode);
            // Reports the adapter position at tap time; nothing is sent while no listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interfaceObj != null) {
                        interfaceObj.onItemUpdate(getAdapterPosition());
                    }
                }
            });

        }
    }
}
