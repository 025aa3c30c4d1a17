/*
 * Background task that builds a daily series of one currency pair for the last days. It makes one
 * blocking request per day on the worker thread and divides the two per-dollar rates. Back on the
 * main thread it replaces the shared last series only when at least one day came back, then
 * announces the outcome. Readers react to the broadcast and read getLastOutput, so a failed run
 * leaves the previous series in place.
 */
package com.torreren.android.currencyconverter.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torreren.android.currencyconverter.CurrencyApiService;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the daily rate of one pair for the last days from the rates service, then sends the
 * local broadcast API_HISTORY_COMPLETED with "success" (false when no day came back). The rates,
 * oldest first, are kept for getLastOutput.
 */
public class AdapterGraph extends AsyncTask<Void, Void, List<String>> {
    private static final String API_URL = System.getProperty("rates.server", "https://rates-service.example") + "/currency/api/";
    /**
     * Static, so the series is shared by all instances and outlives the task that produced it.
     */
    private static List<String> lastOutput = new ArrayList<>();

    private final Context context;
    private final String from, to;
    private final int days;

    public AdapterGraph(Context context, String from, String to, int days) {
        // The application context is kept so the task does not hold on to an activity while it
        // runs.
        this.context = context.getApplicationContext();
        // Lower-cased to match the service's rate keys.
        this.from = from.toLowerCase();
        this.to = to.toLowerCase();
        this.days = days;
    }

    public static List<String> getLastOutput() {
        return lastOutput;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        CurrencyApiService apiService = new Retrofit.Builder().baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(CurrencyApiService.class);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        List<String> rates = new ArrayList<>();
        // Counts down from days-1 to 0, so the list runs oldest first. With days 7 it asks for six
        // days ago through today.
        for (int i = days - 1; i >= 0; i--) {
            // A new Calendar each time, so each offset is taken from now and does not add up.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -i);
            try {
                // execute is synchronous, which is only allowed because this runs off the main
                // thread.
                Response<JsonObject> response = apiService.getRatesByDate(dateFormat.format(calendar.getTime())).execute();
                JsonObject usd = response.body() == null ? null : response.body().getAsJsonObject("usd");
                // A day the service has no rates for, or a pair it lacks, is left out.
                if (usd != null && usd.has(from) && usd.has(to)) {
                    // Both are per-dollar rates, so to/from gives target units per source unit.
                    // For example, usd 1 and eur 0.95 give 0.95.
                    rates.add(String.valueOf(usd.get(to).getAsDouble() / usd.get(from).getAsDouble()));
                }
            } catch (IOException e) {
                // A failed day is skipped like a missing one, and the remaining days still go
                // ahead.
                e.printStackTrace();
            }
        }
        return rates;
    }

    @Override
    protected void onPostExecute(List<String> rates) {
        // An empty result keeps the earlier series, so a failed fetch does not wipe what a chart
        // already shows.
        if (!rates.isEmpty()) {
            lastOutput = rates;
        }
        Intent intent = new Intent("API_HISTORY_COMPLETED");
        // Receivers learn from this flag whether a new series was stored.
        intent.putExtra("success", !rates.isEmpty());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
