/*
 * Shows a currency converter screen where an amount typed on an on-screen keypad in one "from"
 * currency is shown against a list of target currencies, each with today's and yesterday's rate.
 * Rates come from a cache when it is valid, or else from two independent network requests retried
 * with backoff. Their results are saved to the cache and turned into per-row conversion factors in
 * todayList and yesterdayList. Those lists and translateList feed AdapterMainConverterFragment,
 * and setupLayoutHeight sizes the top panel before loading the from currency and the rows. Other
 * screens are started for choosing currencies, and a row edit returns through onActivityResult
 * with request code 123.
 */
package com.torreren.android.currencyconverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterMainConverterFragment;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements updateMainItemPos so that row taps, wired by
 * adapterMainConverterFragment.setListeners(this), reach onItemUpdate.
 */
public class FragmentCurrencyConverter extends Fragment implements AdapterMainConverterFragment.updateMainItemPos {
    /**
     * Index of the row whose currency is being changed in ActivityCurrencyUpdateList; -1 means no
     * row is pending, and onActivityResult ignores results while it is -1.
     */
    int updatePos = -1;
    /**
     * Read once at class load from the rates.server system property, with the fixed host as
     * fallback; the trailing slash matters because Retrofit resolves relative endpoint paths
     * against the base URL.
     */
    private static final String API_URL = System.getProperty("rates.server", "https://rates-service.example") + "/currency/api/";
    View view;

    //buttons
    Button digit_1, digit_2, digit_3, digit_4, digit_5, digit_6, digit_7, digit_8, digit_9, digit_0, dec_point;
    ImageButton eq;

    // widget
    RecyclerView recTranslatedCurrency;
    TextView tvLanguageCode, tvTravel;
    LinearLayout lnrConverter;
    LinearLayout layoutMain, lnrMain;
    CircleImageView imgFrom;
    TextView tvLanguageName;
    ImageView imgHistory;
    ImageView imgRefresh;
    ImageView imgReset, imgSetting, imgGraph;
    /**
     * Static, so it refers to the text box found by the most recent init call of any instance of
     * this fragment.
     */
    public static EditText edtCurrency;

    // adapter
    AdapterMainConverterFragment adapterMainConverterFragment;

    /**
     * Target currencies, one per row, in the order PreferenceUtils stores them; todayList and
     * yesterdayList hold one factor per entry at the same index.
     */
    List<ModelCurrency> translateList;

    /**
     * Set in onCreateView in yyyy-MM-dd form from getTodayDate and getPreviousDay.
     */
    String todayDate, previousDate;

    private CurrencyCache currencyCache;
    /**
     * Latest rates keyed by currency code, taken from the "usd" object of the response or from the
     * cache; yesterdayRates has the same shape for the previous day.
     */
    private Map<String, Double> currencyRates;
    private Map<String, Double> yesterdayRates;

    /**
     * Conversion factors parallel to translateList, where 0.0 marks a pair with a missing rate.
     * setAdapter replaces these with fresh lists, while the update methods clear and refill them
     * in place.
     */
    List<Double> todayList = new ArrayList<>();
    List<Double> yesterdayList = new ArrayList<>();

    private NetworkChangeReceiver networkChangeReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_currency_converter, container, false);

        previousDate = getPreviousDay(); // Get previous day's date
        todayDate = getTodayDate(); // Get today's date

        // Must run first, because every later step reads views that init looks up.
        init();

        currencyCache = new CurrencyCache(getContext());
        // Loaded before setupLayoutHeight, because its setAdapter path iterates this list.
        translateList = PreferenceUtils.getToCurrencyList(getContext());

        setButtonListeners();
        setupLayoutHeight();

        // A valid cache avoids any network call; otherwise both the latest and yesterday's rates
        // are requested.
        if (currencyCache.isCacheValid()) {
            loadCachedData();
        } else {
            fetchCurrencyData();
        }

        // Only constructed here; onStart, which the fragment lifecycle calls after onCreateView,
        // registers it.
        networkChangeReceiver = new NetworkChangeReceiver();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register BroadcastReceiver to listen for connectivity changes
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onStop, so each start registers the receiver exactly
        // once.
        getContext().registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister the BroadcastReceiver to avoid memory leaks
        getContext().unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Shows the stored from currency's code, flag and name. The name prefers the English name from
     * the full currency list, and only when the code is absent from that list does it fall back to
     * the stored model's name, using the Hebrew one when PreferenceUtils.isHebrew is set.
     */
    private void setFromData() {
        ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getContext());
        tvLanguageCode.setText(fromCurrency.currencyCode);
        int flagResId = Constants.getImageIds(getContext(), fromCurrency.currencyCode);
        imgFrom.setImageResource(flagResId);
        String currencyName = getCurrencyName(fromCurrency.currencyCode);
        if (!currencyName.isEmpty()) {
            tvLanguageName.setText(currencyName);
        } else {
            if (PreferenceUtils.isHebrew(getContext())) {
                tvLanguageName.setText(fromCurrency.currencyName_IL);
            } else {
                tvLanguageName.setText(fromCurrency.currencyName);
            }
        }
    }

    /**
     * Linear scan with an exact, case-sensitive match on the code; the empty string when nothing
     * matches is what setFromData treats as "not found".
     */
    private String getCurrencyName(String currencyCode) {
        List<ModelCurrency> currencyList = PreferenceUtils.getAllCurrencyList(getContext());
        for (ModelCurrency currency : currencyList) {
            if (currency.currencyCode.equals(currencyCode)) {
                return currency.currencyName;
            }
        }
        return "";
    }

    /**
     * Rebuilds the rows from whatever rates are already held, with no network call. Fresh lists
     * are made first so the new adapter receives them, and latest rates go before yesterday's
     * because only updateCurrencyRates creates the adapter; updateYesterdayRates then fills the
     * same yesterdayList object that adapter was just given.
     */
    private void setAdapter() {
        // Reset today and yesterday lists
        todayList = new ArrayList<>();
        yesterdayList = new ArrayList<>();
        if (translateList != null) {
            if (currencyRates != null) {
                updateCurrencyRates(currencyRates);
            }
            if (yesterdayRates != null) {
                updateYesterdayRates(yesterdayRates);
            }
        } else {
            // Clear the adapter
            recTranslatedCurrency.setAdapter(null);
        }
    }

    /**
     * Looks up all views; the keypad buttons all come from inside pad_numeric1.
     */
    private void init() {
        tvTravel = view.findViewById(R.id.tvTravel);
        digit_1 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_1);
        digit_2 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_2);
        digit_3 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_3);
        digit_4 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_4);
        digit_5 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_5);
        digit_6 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_6);
        digit_7 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_7);
        digit_8 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_8);
        digit_9 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_9);
        digit_0 = view.findViewById(R.id.pad_numeric1).findViewById(R.id.digit_0);
        dec_point = view.findViewById(R.id.pad_numeric1).findViewById(R.id.dec_point);
        eq = view.findViewById(R.id.pad_numeric1).findViewById(R.id.eq);
        recTranslatedCurrency = view.findViewById(R.id.recTranslatedCurrency);
        tvLanguageCode = view.findViewById(R.id.tvLanguageCode);
        lnrConverter = view.findViewById(R.id.lnrConverter);
        layoutMain = view.findViewById(R.id.layoutMain);
        lnrMain = view.findViewById(R.id.lnrMain);
        imgSetting = view.findViewById(R.id.imgSetting);
        imgFrom = view.findViewById(R.id.imgFrom);
        tvLanguageName = view.findViewById(R.id.tvLanguageName);
        imgHistory = view.findViewById(R.id.imgHistory);
        imgRefresh = view.findViewById(R.id.imgRefresh);
        imgGraph = view.findViewById(R.id.imgGraph);
        imgReset = view.findViewById(R.id.imgReset);
        edtCurrency = view.findViewById(R.id.edtCurrency);
        mEqualButton = view.findViewById(R.id.pad_numeric1).findViewById(R.id.eq);

        // Falls back to the eq button inside pad_operator when pad_numeric1 has none or it isn't
        // visible.
        if (mEqualButton == null || mEqualButton.getVisibility() != View.VISIBLE) {
            mEqualButton = view.findViewById(R.id.pad_operator).findViewById(R.id.eq);
        }

        // Every text change, whether typed or from the keypad, refreshes the rows and recomputes
        // today's factors.
        edtCurrency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyAdapters();
                updateCurrencyConversions();
            }

        });
    }

    private void onClear() {
        // Setting empty text fires the watcher added in init, so the rows refresh too.
        edtCurrency.setText("");
    }


    /**
     * The label comes from the content description of an ImageButton or the text of a Button. The
     * eq key acts as backspace and deletes the one character before the cursor, so "12.5" with the
     * cursor at the end becomes "12."; with empty text or the cursor at 0 nothing changes. Any
     * other key inserts its label at the cursor.
     */
    public void onClickButton(View view) {
        String buttonText = (view instanceof ImageButton) ? ((ImageButton) view).getContentDescription().toString() : ((Button) view).getText().toString();
        if (view.getId() == R.id.eq) {
            if (edtCurrency.getText().length() > 0) {
                int cursorPosition = edtCurrency.getSelectionStart();
                if (cursorPosition > 0) {
                    edtCurrency.getText().delete(cursorPosition - 1, cursorPosition);
                }
            }
        } else {
            edtCurrency.getText().insert(edtCurrency.getSelectionStart(), buttonText);
        }
        // The edit has already triggered the watcher; this notifies once more, including when eq
        // changed nothing.
        notifyAdapters();
    }

    private void notifyAdapters() {
        if (adapterMainConverterFragment != null) {
            adapterMainConverterFragment.notifyDataSetChanged();
        }
    }


    /**
     * Stores the tapped row index and passes that row's model as JSON; the chosen currency comes
     * back through onActivityResult with request code 123.
     */
    @Override
    public void onItemUpdate(int position) {
        updatePos = position;
        Intent intent = new Intent(getContext(), ActivityCurrencyUpdateList.class);
        intent.putExtra(Constants.SEND_MODEL, new Gson().toJson(translateList.get(position)));
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 123) && (resultCode == Activity.RESULT_OK)) {
            // Needs both a returned model and a pending row. Only the code and English name are
            // copied into the existing model, then the list is saved and the rows are rebuilt from
            // the rates already held.
            if (data.getStringExtra(Constants.SEND_MODEL) != null && updatePos != -1) {
                Type type = new TypeToken<ModelCurrency>() {
                }.getType();
                ModelCurrency temp = new Gson().fromJson(data.getStringExtra(Constants.SEND_MODEL), type);
                translateList.get(updatePos).currencyCode = temp.currencyCode;
                translateList.get(updatePos).currencyName = temp.currencyName;

                PreferenceUtils.setToCurrencyList(getContext(), translateList);
                setAdapter();
            }
        }
    }

    /**
     * Gives yesterday as yyyy-MM-dd in the default locale, unlike getPreviousDate, which builds
     * the dd-MM-yyyy string sent to the API.
     */
    private String getPreviousDay() {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DATE, -1);
        Date yesterday = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(yesterday);
    }

    private String getTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * The two cached maps load independently, and a missing one is only logged, leaving its field
     * unchanged. Latest comes first so that the adapter exists before yesterday's factors are
     * filled.
     */
    private void loadCachedData() {
        String cachedData = currencyCache.getCurrencyData();
        String cachedYesterdayData = currencyCache.getYesterdayData();

        if (cachedData != null && !cachedData.isEmpty()) {
            Type type = new TypeToken<Map<String, Double>>() {
            }.getType();
            currencyRates = new Gson().fromJson(cachedData, type);
            updateCurrencyRates(currencyRates);
        } else {
            Log.e("CurrencyConverter", "No cached latest data available");
        }

        if (cachedYesterdayData != null && !cachedYesterdayData.isEmpty()) {
            Type type = new TypeToken<Map<String, Double>>() {
            }.getType();
            yesterdayRates = new Gson().fromJson(cachedYesterdayData, type);
            updateYesterdayRates(yesterdayRates);
        } else {
            Log.e("CurrencyConverter", "No cached yesterday data available");
        }
    }

    /**
     * Builds a new Retrofit instance and client on each call, all using the same httpCache
     * directory.
     */
    private Retrofit provideRetrofit(Context context) {
        return new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(provideOkHttpClient(context))
                .build();
    }

    private OkHttpClient provideOkHttpClient(Context context) {
        File cacheDir = new File(context.getCacheDir(), "httpCache");
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
        int cacheSize = 10 * 1024 * 1024; // 10 MB
        Cache cache = new Cache(cacheDir, cacheSize);

        return new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .cache(cache)
                .build();
    }

    /**
     * Sends two independent requests, each starting at retryCount 2, so handleFailureWithRetry
     * allows one retry: 2 < 3 gives a delay of 2^2 * 1000 = 4000 ms. The retry runs at count 3
     * and, if it fails, goes straight to handleFailure.
     */
    public void fetchCurrencyData() {
        Retrofit retrofit = provideRetrofit(getContext());
        CurrencyApiService apiService = retrofit.create(CurrencyApiService.class);
        Call<JsonObject> latestCall = apiService.getLatestRates();
        Call<JsonObject> yesterdayCall = apiService.getRatesByDate(getPreviousDate());

        fetchRatesWithRetry(latestCall, true, 2);
        fetchRatesWithRetry(yesterdayCall, false, 2);
    }

    /**
     * A non-2xx status or a null body takes the same path as a network failure. An answer that
     * comes after this fragment has left its activity is dropped.
     */
    private void fetchRatesWithRetry(Call<JsonObject> call, boolean isLatest, int retryCount) {
        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    handleSuccessfulResponse(call, response, isLatest, retryCount);
                } else {
                    handleFailureWithRetry(call, isLatest, retryCount);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                handleFailureWithRetry(call, isLatest, retryCount);
            }
        });
    }

    private void handleSuccessfulResponse(Call<JsonObject> call, Response<JsonObject> response, boolean isLatest, int retryCount) {
        // If the body has no "usd" key, getAsJsonObject yields null and Gson returns null rates,
        // which take the retry branch below.
        JsonObject jsonResponse = response.body().getAsJsonObject("usd");
        Map<String, Double> rates = new Gson().fromJson(jsonResponse, new TypeToken<Map<String, Double>>() {
        }.getType());
        if (rates != null && !rates.isEmpty()) {
            if (isLatest) {
                // A successful result replaces the in-memory map, is saved as JSON for later cache
                // loads, and rebuilds the rows.
                currencyRates = rates;
                currencyCache.saveCurrencyData(new Gson().toJson(currencyRates));
                updateCurrencyRates(currencyRates);
            } else {
                // Yesterday's rates only refill yesterdayList and notify; the adapter isn't
                // rebuilt.
                yesterdayRates = rates;
                currencyCache.saveYesterdayData(new Gson().toJson(yesterdayRates));
                updateYesterdayRates(yesterdayRates);
            }
        } else {
            Log.e("CurrencyConverter", "Fetched rates are empty, retrying...");
            // An empty map counts as a failed try: the same delayed retries, then the cache.
            handleFailureWithRetry(call, isLatest, retryCount);
        }
    }

    private void retryFetch(Request request, boolean isLatest, int retryCount) {
        Retrofit retrofit = provideRetrofit(getContext());
        CurrencyApiService apiService = retrofit.create(CurrencyApiService.class);
        Call<JsonObject> call;
        if (isLatest) {
            call = apiService.getLatestRates();
        } else {
            call = apiService.getRatesByDate(getPreviousDate());
        }
        fetchRatesWithRetry(call, isLatest, retryCount);
    }

    /**
     * Retries clone the call because a Retrofit Call can be executed only once. The delay doubles
     * per count: starting from 0 it would be 1000, 2000 and 4000 ms before falling back; from 2 it
     * is a single 4000 ms wait.
     */
    private void handleFailureWithRetry(Call<JsonObject> call, boolean isLatest, int retryCount) {
        if (retryCount < 3) {
            int delay = (int) Math.pow(2, retryCount) * 1000; // Exponential backoff
            new Handler(Looper.getMainLooper()).postDelayed(() -> fetchRatesWithRetry(call.clone(), isLatest, retryCount + 1), delay);
        } else {
            handleFailure(isLatest);
        }
    }

    /**
     * Once retries run out, falls back to whatever was last cached for that request; with nothing
     * cached, a toast says which set of rates is missing.
     */
    private void handleFailure(boolean isLatest) {
        if (isLatest) {
            String cachedData = currencyCache.getCurrencyData();
            if (cachedData != null && !cachedData.isEmpty()) {
                Type type = new TypeToken<Map<String, Double>>() {
                }.getType();
                currencyRates = new Gson().fromJson(cachedData, type);
                updateCurrencyRates(currencyRates);
            } else {
                showToastMessage(getResources().getString(R.string.no_latest_data));
            }
        } else {
            String cachedData = currencyCache.getYesterdayData();
            if (cachedData != null && !cachedData.isEmpty()) {
                Type type = new TypeToken<Map<String, Double>>() {
                }.getType();
                yesterdayRates = new Gson().fromJson(cachedData, type);
                updateYesterdayRates(yesterdayRates);
            } else {
                showToastMessage(getResources().getString(R.string.no_yesterday_data));
            }
        }
    }

    private void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the date for yesterday's request as dd-MM-yyyy with Locale.US, so the digits don't
     * depend on the device locale. Subtracting a day rolls over month and year, so 01-03 becomes
     * the last day of February.
     */
    private String getPreviousDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1); // Subtract one day
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Each factor is toRate / fromRate, both read from the same map, so a from rate of 0.5 and a
     * to rate of 2.0 give 4.0 target units per source unit. A missing code on either side gives
     * 0.0. It then builds a new adapter with the current lists, attaches it, and registers this
     * fragment for row taps.
     */
    private void updateCurrencyRates(Map<String, Double> rates) {
        if (rates == null) {
            return;
        }
        ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getContext());
        // Lookups use lowercased codes, so only lowercase map keys match.
        String fromCode = fromCurrency.currencyCode.toLowerCase();

        todayList.clear();

        for (ModelCurrency toCurrency : translateList) {
            String toCode = toCurrency.currencyCode.toLowerCase();
            Double fromRate = rates.get(fromCode);
            Double toRate = rates.get(toCode);
            if (fromRate != null && toRate != null) {
                double conversionRate = toRate / fromRate;
                todayList.add(conversionRate);
            } else {
                todayList.add(0.0); // Add default value if rate is not available
            }
        }

        adapterMainConverterFragment = new AdapterMainConverterFragment(getContext(), translateList, todayList, yesterdayList, getContext());
        recTranslatedCurrency.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recTranslatedCurrency.setAdapter(adapterMainConverterFragment);
        adapterMainConverterFragment.notifyDataSetChanged();
        adapterMainConverterFragment.setListeners(this);
    }


    /**
     * Same computation as updateCurrencyRates but into yesterdayList, and it creates no adapter.
     * If yesterday's answer arrives first, the factors wait in this list object until
     * updateCurrencyRates hands it to a new adapter.
     */
    private void updateYesterdayRates(Map<String, Double> rates) {
        if (rates == null) {
            Log.d("CurrencyConverterTest", "Yesterday rates are null");
            return;
        }

        ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getContext());
        String fromCode = fromCurrency.currencyCode.toLowerCase();

        yesterdayList.clear();

        for (ModelCurrency toCurrency : translateList) {
            String toCode = toCurrency.currencyCode.toLowerCase();
            Double fromRate = rates.get(fromCode);
            Double toRate = rates.get(toCode);
            Log.d("CurrencyConverterTest", "From rate: " + fromRate + ", To rate: " + toRate);
            if (fromRate != null && toRate != null) {
                double conversionRate = toRate / fromRate;
                yesterdayList.add(conversionRate);
            } else {
                yesterdayList.add(0.0); // Add default value if rate is not available
            }
        }

        if (adapterMainConverterFragment != null) {
            adapterMainConverterFragment.notifyDataSetChanged();
        }
    }

    /**
     * Called on each text change; it recomputes today's factors from currencyRates in place
     * without rebuilding the adapter. Nothing happens if rates aren't loaded or the from code has
     * no rate, which leaves the previous factors. The typed amount isn't read here.
     */
    private void updateCurrencyConversions() {
        if (currencyRates == null) {
            return;
        }

        ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getContext());
        String fromCode = fromCurrency.currencyCode.toLowerCase();
        Double fromRate = currencyRates.get(fromCode);

        if (fromRate != null) {
            todayList.clear();

            for (ModelCurrency toCurrency : translateList) {
                String toCode = toCurrency.currencyCode.toLowerCase();
                Double toRate = currencyRates.get(toCode);

                if (toRate != null) {
                    double conversionRate = toRate / fromRate;
                    todayList.add(conversionRate);
                } else {
                    todayList.add(0.0); // Add default value if rate is not available
                }
            }

            adapterMainConverterFragment.notifyDataSetChanged();
        }
    }

    private View mEqualButton;

    /**
     * The first time, layoutMain's height is unknown until layout, so a one-shot global-layout
     * listener measures and saves it; later runs reuse the saved height at once. The panel gets
     * one share of the height split into visibleCount + 1 parts, minus five times pxToDp(15). For
     * example, 1800 px with 2 visible rows gives 600, and the flag side is 600 / 3 = 200.
     * setFromData and setAdapter run only after sizing.
     */
    private void setupLayoutHeight() {
        ViewTreeObserver observer = layoutMain.getViewTreeObserver();

        if (PreferenceUtils.getLayoutHeight(getContext()) != 0) {
            int visibleCount = PreferenceUtils.getVisibleCount(getContext());
            int viewHeight = PreferenceUtils.getLayoutHeight(getContext()) / (visibleCount + 1);
            int px = Constants.pxToDp(15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight - (px * 5));
            lnrConverter.setLayoutParams(params);

            LinearLayout.LayoutParams imgFromParams = (LinearLayout.LayoutParams) imgFrom.getLayoutParams();
            imgFromParams.width = viewHeight / 3;
            imgFromParams.height = viewHeight / 3;

            setFromData();
            setAdapter();
        } else {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


                @Override
                public void onGlobalLayout() {
                    // Remove observer to avoid multiple triggers
                    layoutMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int totalHeight = layoutMain.getMeasuredHeight();
                    int visibleCount = PreferenceUtils.getVisibleCount(getContext());
                    int viewHeight = totalHeight / (visibleCount + 1);
                    PreferenceUtils.setLayoutHeight(getContext(), totalHeight);
                    int px = Constants.pxToDp(15);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (viewHeight - (px * 5)));
                    lnrConverter.setLayoutParams(params);

                    LinearLayout.LayoutParams imgFromParams = (LinearLayout.LayoutParams) imgFrom.getLayoutParams();
                    imgFromParams.width = viewHeight / 3;
                    imgFromParams.height = viewHeight / 3;
                    setFromData();
                    setAdapter();
                }
            });
        }

        // Text shrinks as more rows are visible: more than 2 gives 23/13 sp, exactly 2 gives 30/20
        // sp, and otherwise 40/30 sp.
        if (PreferenceUtils.getVisibleCount(getContext()) > 2) {
            edtCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            tvLanguageCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (PreferenceUtils.getVisibleCount(getContext()) > 1) {
            edtCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tvLanguageCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            edtCurrency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            tvLanguageCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        }

        // This and the flag click both open the currency list in from-currency mode.
        lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityCurrencyList.class);
                intent.putExtra(Constants.isFromFromCurrency, true);
                startActivity(intent);
            }
        });

        imgFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityCurrencyList.class);
                intent.putExtra(Constants.isFromFromCurrency, true);
                startActivity(intent);
            }
        });

        imgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityHistory.class);
                startActivity(intent);
            }
        });

        tvTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityTripList.class);
                startActivity(intent);
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClear();
                notifyAdapters();
            }
        });

        // Swaps currencies: the first target becomes the from currency and the old from is
        // appended, so from USD with [EUR, GBP] becomes from EUR with [GBP, USD]. The list is
        // saved and read back before redisplay, and setAdapter reuses the held rate maps with the
        // new pairs, with no refetch.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getContext());
                PreferenceUtils.setFromCurrency(translateList.get(0), getContext());
                translateList.remove(0);
                translateList.add(fromCurrency);

                PreferenceUtils.setToCurrencyList(getContext(), translateList);
                translateList = PreferenceUtils.getToCurrencyList(getContext());
                setFromData();
                setAdapter();
            }
        });
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivitySetting.class);
                startActivity(intent);
            }
        });
        imgGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ActivityGraph.class);
                startActivity(intent);
            }
        });
    }

    /**
     * All twelve keypad buttons share onClickButton, which tells eq apart by its view id; init
     * must have run first so that none of them is null.
     */
    private void setButtonListeners() {
        eq.setOnClickListener(this::onClickButton);
        dec_point.setOnClickListener(this::onClickButton);
        digit_0.setOnClickListener(this::onClickButton);
        digit_9.setOnClickListener(this::onClickButton);
        digit_8.setOnClickListener(this::onClickButton);
        digit_7.setOnClickListener(this::onClickButton);
        digit_6.setOnClickListener(this::onClickButton);
        digit_5.setOnClickListener(this::onClickButton);
        digit_4.setOnClickListener(this::onClickButton);
        digit_3.setOnClickListener(this::onClickButton);
        digit_2.setOnClickListener(this::onClickButton);
        digit_1.setOnClickListener(this::onClickButton);
    }

}
