/*
 * Shows a pie chart and a list of the spending rows for one travel record, chosen by an int id
 * that the launching intent carries. onCreate first applies the saved voice-language locale and
 * only then inflates the layout. It binds views in init, loads the travel record and its detail
 * rows from DataManager, and builds one pie slice and one legend entry per row with values shown
 * as percentages. The data-set label carries the total cost in the home currency, and the same
 * rows go to AdapterReport for the list. Both back and the toolbar arrow return to the travel
 * detail screen for the same id.
 */
package com.torreren.android.currencyconverter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterReport;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelDetail;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ActivityReport extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recReport;
    int getIds;
    DataManager dataManager;

    PieChart pieChart;
    ModelTravelList modelTravelList;
    List<ModelTravelDetail> travelDetailList;
    AdapterReport adapterReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView, so the inflated layout and later getString
        // calls use the chosen language.
        ModelVoiceLanguage modelVoiceLanguage =
                VoiceLanguageData.getVoiceLangByPos(
                        PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode,
                modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_report);
        // If the extra is absent, id 1 is used.
        getIds = getIntent().getIntExtra(Constants.SEND_ID, 1);
        travelDetailList = new ArrayList<>();
        dataManager = DataManager.getInstance(getApplicationContext());
        // init has to run before this point because pieChart and recReport are used further down.
        init();
        modelTravelList = dataManager.getTravelById(getIds);
        travelDetailList = dataManager.getTravelDetailById(getIds);
        pieChart.setUsePercentValues(true);
        ArrayList<PieEntry> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        double total_cost = dataManager.getTotalCountById(modelTravelList.id);
        List<LegendEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // Entry i in the chart and legend entry i both take color i from this list, starting again
        // from the first color past its end as the data set does, so the custom legend matches the
        // slices.
        for (int color : ColorTemplate.COLORFUL_COLORS) {
            colors.add(color);
        }
        if (travelDetailList != null) {
            for (int i = 0; i < travelDetailList.size(); i++) {
                // Amounts are stored as text, so a non-numeric value makes parseDouble throw
                // NumberFormatException.
                double amount = Double.parseDouble(travelDetailList.get(i).amount);

                // The index i is attached as the entry's data object rather than as a label, so
                // slices carry no name text; the spent_type names appear only through the custom
                // legend.
                yValues.add(new PieEntry((float) amount, i));
                xValues.add(travelDetailList.get(i).spent_type);
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.formColor = colors.get(i % colors.size());
                legendEntry.label = travelDetailList.get(i).spent_type;
                entries.add(legendEntry);
            }
            Gson gson = new Gson();
            // home_currency holds a JSON-serialized ModelCurrency, and its currencyCode ends the
            // data-set label; for a total of 150.5 and code EUR the label is the total string,
            // then 150.5 as formatted by Constants.decimalFormat, a space and EUR.
            ModelCurrency toCurrency = gson.fromJson(modelTravelList.home_currency,
                    new TypeToken<ModelCurrency>() {
                    }.getType());
            PieDataSet dataSet = new PieDataSet(yValues, getResources().
                    getString(R.string.total) +
                    Constants.decimalFormat.format(total_cost) + " " + toCurrency.currencyCode);


            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueTextColor(Color.WHITE);
            // setUsePercentValues makes the chart show each slice as its share of the sum, and
            // PercentFormatter adds the percent sign; amounts 30 and 70 show as 30 % and 70 %.
            data.setValueFormatter(new PercentFormatter());
            pieChart.setData(data);
            pieChart.getLegend().setTextColor(Color.WHITE);
            // setCustom replaces the legend the chart would build itself, so the labels come from
            // entries.
            pieChart.getLegend().setCustom(entries);

            // The adapter gets the same detail list and travel record that fed the chart, so the
            // list rows and the slices match.
            adapterReport = new AdapterReport(travelDetailList, modelTravelList, ActivityReport.this);
            recReport.setLayoutManager(new LinearLayoutManager(
                    getApplicationContext(), RecyclerView.VERTICAL, false));
            recReport.setAdapter(adapterReport);

        }
        setTitle(getResources().getString(R.string.report));
    }

    /**
     * Back opens the travel detail screen again for the same id; CLEAR_TOP closes this screen and
     * the detail below it.
     */
    @Override
    public void onBackPressed() {
        Intent objIntent = new Intent(getApplicationContext(), ActivityTravelDetail.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        objIntent.putExtra(Constants.SEND_ID, getIds);
        startActivity(objIntent);
    }

    /**
     * Binds views and routes the toolbar up arrow through onBackPressed, so up and back behave the
     * same.
     */
    private void init() {
        recReport = findViewById(R.id.recReport);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pieChart = findViewById(R.id.pieChart);
    }
}
