/*
 * Shows one trip, found by the id in the Constants.SEND_ID extra, as a list of expense dates. Each
 * row's home-to-travel rate comes from per-dollar rates: fresh cached rates are used at once, and
 * otherwise the latest are fetched. On success the fetched rates are cached and used. On failure a
 * toast is shown and any cached rates are used, however old they are. setDates turns the rates
 * JSON and the trip's two currencies into one rate and builds the adapter. Back always returns to
 * the trip list.
 */
package com.torreren.android.currencyconverter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterDetailDateList;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One trip (Constants.SEND_ID): a row per expense date with the day's total in home and travel
 * currency, and the ways to add an expense and to see the report.
 */
public class ActivityTravelDetail extends AppCompatActivity {
    /**
     * The system property rates.server replaces the scheme and host, and the trailing slash lets
     * Retrofit resolve the "latest" path under it.
     */
    private static final String API_URL = System.getProperty("rates.server", "https://rates-service.example") + "/currency/api/";
    /**
     * Trip id taken from the intent. It is also passed on to the add-expense and report screens.
     */
    int getId;
    DataManager dataManager;
    ModelTravelList modelTravelList;
    RecyclerView recDetail;
    CurrencyCache currencyCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_travel_detail);
        // When the extra is missing, id 1 is used.
        getId = getIntent().getIntExtra(Constants.SEND_ID, 1);
        dataManager = DataManager.getInstance(getApplicationContext());
        // Read once here. setTitle and setDates both read this object, so it has to be set before
        // them.
        modelTravelList = dataManager.getTravelById(getId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(modelTravelList.title);

        // Assigned before any rates path runs, because both the cached path and the fetch
        // callbacks end in setDates, which sets this view's adapter.
        recDetail = findViewById(R.id.recDetail);
        recDetail.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        findViewById(R.id.tvAddExpense).setOnClickListener(v -> openForTrip(ActivityAddExpense.class));
        findViewById(R.id.tvReport).setOnClickListener(v -> openForTrip(ActivityReport.class));

        // Cached rates first, like ActivityAddExpense; otherwise the latest from the service.
        currencyCache = new CurrencyCache(this);
        if (currencyCache.isCacheValid()) {
            setDates(currencyCache.getCurrencyData());
        } else {
            fetchRates();
        }
    }

    /**
     * Opens the given screen for this same trip by passing the current id under Constants.SEND_ID.
     */
    private void openForTrip(Class<?> activity) {
        Intent intent = new Intent(getApplicationContext(), activity);
        intent.putExtra(Constants.SEND_ID, getId);
        startActivity(intent);
    }

    private void fetchRates() {
        new Retrofit.Builder().baseUrl(API_URL).addConverterFactory(GsonConverterFactory.create()).build()
                .create(CurrencyApiService.class).getLatestRates().enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only a successful answer with a "usd" object counts. Anything else goes
                        // down the failure path.
                        if (response.isSuccessful() && response.body() != null && response.body().has("usd")) {
                            String rates = response.body().getAsJsonObject("usd").toString();
                            currencyCache.saveCurrencyData(rates);
                            setDates(rates);
                        } else {
                            // The failure handler never reads the throwable, so null is passed for
                            // it here.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Retrofit calls back on the main thread, so the toast and the adapter
                        // change can run directly.
                        Toast.makeText(ActivityTravelDetail.this, getResources().getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        // Stale rates are better than none.
                        setDates(currencyCache.getCurrencyData());
                    }
                });
    }

    /**
     * ratesJson holds rates per US dollar keyed by lower-case code; the rows get travel units per
     * home unit, or 0 when a rate is missing.
     */
    private void setDates(String ratesJson) {
        // Stays 0 when no rates JSON is held or either currency has no rate. In that case the rows
        // get 0.
        double rate = 0;
        if (ratesJson != null) {
            Gson gson = new Gson();
            Map<String, Double> rates = gson.fromJson(ratesJson, new TypeToken<Map<String, Double>>() {
            }.getType());
            // The trip stores each currency as ModelCurrency JSON. Only its code is used,
            // lower-cased to match the rate keys.
            ModelCurrency home = gson.fromJson(modelTravelList.home_currency, ModelCurrency.class);
            ModelCurrency travel = gson.fromJson(modelTravelList.travel_currency, ModelCurrency.class);
            Double homeRate = rates.get(home.currencyCode.toLowerCase());
            Double travelRate = rates.get(travel.currencyCode.toLowerCase());
            if (homeRate != null && travelRate != null) {
                // Both rates are units per dollar, so dividing gives travel units per home unit.
                // For example, home EUR 0.9 and travel JPY 150 give 150 / 0.9 ≈ 166.67 yen per
                // euro.
                rate = travelRate / homeRate;
            }
        }
        // The rows are the trip's unique expense dates, each shown with the same rate.
        recDetail.setAdapter(new AdapterDetailDateList(dataManager.getDetailUniqueDateList(getId), rate, modelTravelList, this));
    }

    /**
     * Back goes to the trip list, closing the screens opened from here.
     */
    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, if a trip list is already in the task, the activities above it, this one
        // included, are finished. Otherwise a new trip list is started.
        startActivity(new Intent(getApplicationContext(), ActivityTripList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
