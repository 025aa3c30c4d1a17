/*
 * Shows a line chart of the exchange rate between two currencies over a chosen number of days,
 * next to the low, high and latest values. The pair lives in SharedPreferences. getSheetPrefData
 * reads it into the header and starts an AdapterGraph task with the current day count. A local
 * receiver for "API_HISTORY_COMPLETED" then reads AdapterGraph.getLastOutput() and draws the
 * chart. Tabs change the day count and the swap button reverses the stored pair. A bottom sheet,
 * filled from a per-language JSON asset by GetRatesList, lets the user pick either side, and each
 * change writes the preferences and calls getSheetPrefData again.
 */
package com.torreren.android.currencyconverter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterGraph;
import com.torreren.android.currencyconverter.adapters.AdapterSheetList;
import com.torreren.android.currencyconverter.models.Currency_Rates;
import com.torreren.android.currencyconverter.models.MainCurrencyModel;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGraph extends AppCompatActivity implements AdapterSheetList.clickreclistener {

    LineChart chart;
    /**
     * Codes of the pair last loaded by getSheetPrefData, reused to label the chart's data set.
     */
    String main_code, sub_code;
    Toolbar toolbar;
    TextView tv_from, tv_to, lowValue, highValue, todayValue;
    ImageView img_from, img_exchange, img_to;
    RecyclerView rec_sheet_currency, rec_sheet_list;
    LinearLayout layout_main, layout_sub;
    BottomSheetDialog bottomSheetDialog;
    /**
     * currencyModelListSearch holds every loaded currency and is never filtered; currencyModelList
     * is the working copy shown in the sheet, cleared and refilled from it whenever the search
     * text changes.
     */
    List<MainCurrencyModel> currencyModelList, currencyModelListSearch;
    AdapterSheetList adapterSheetList;
    TabLayout tabLayout;
    /**
     * Index of the selected tab; it starts at 1 to match the tab selected in onCreate, so that tab
     * does not cause an extra fetch.
     */
    int current_position = 1;
    /**
     * The 7 is only used by the fetch that init starts, before onCreate switches to the 30-day
     * span.
     */
    private int days = 7;  // Default value
    /**
     * Static, so shared by every instance of the activity; onCreate replaces both lists with new
     * empty ones.
     */
    public static ArrayList<Currency_Names> list_currency_names_data;
    public static ArrayList<Currency_Rates> list_currency_rates_data;
    /**
     * JSON text of the asset's "currencies" object, set in the background by GetRatesList and then
     * stripped in place by add_country_names.
     */
    String s_names;
    /**
     * True when the sheet was opened from the source header, false for the target header; it is
     * handed to each sheet adapter.
     */
    private boolean isFromCurrencySelection;
    String currencyNamesAsset="";

    /**
     * Created in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiverHistory;

    private final HashMap<String, String> languageMap = new HashMap<>();
    /**
     * Keys are compared with Locale.getLanguage(), which reports Hebrew as "iw" and Indonesian as
     * "in", so those keys point at the he and in assets.
     */
    private void initLanguageMap() {
        languageMap.put("da", "currencies_graph_da.json");
        languageMap.put("de", "currencies_graph_de.json");
        languageMap.put("en", "currencies_graph_en.json");
        languageMap.put("es", "currencies_graph_es.json");
        languageMap.put("fi", "currencies_graph_fi.json");
        languageMap.put("fil", "currencies_graph_fil.json");
        languageMap.put("fr", "currencies_graph_fr.json");
        languageMap.put("ar", "currencies_graph_ar.json");
        languageMap.put("iw", "currencies_graph_he.json");
        languageMap.put("hu", "currencies_graph_hu.json");
        languageMap.put("in", "currencies_graph_in.json");
        languageMap.put("it", "currencies_graph_it.json");
        languageMap.put("ja", "currencies_graph_ja.json");
        languageMap.put("kk", "currencies_graph_kk.json");
        languageMap.put("ko", "currencies_graph_ko.json");
        languageMap.put("ms", "currencies_graph_ms.json");
        languageMap.put("nl", "currencies_graph_nl.json");
        languageMap.put("no", "currencies_graph_no.json");
        languageMap.put("pl", "currencies_graph_pl.json");
        languageMap.put("pt", "currencies_graph_pt.json");
        languageMap.put("ro", "currencies_graph_ro.json");
        languageMap.put("ru", "currencies_graph_ru.json");
        languageMap.put("sv", "currencies_graph_sv.json");
        languageMap.put("th", "currencies_graph_th.json");
        languageMap.put("tr", "currencies_graph_tr.json");
        languageMap.put("vi", "currencies_graph_vi.json");
        languageMap.put("zh", "currencies_graph_zh.json");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String language = Locale.getDefault().getLanguage();
        initLanguageMap();
        // A language with no entry falls back to English, e.g. "de" gives currencies_graph_de.json
        // but "cs" gives currencies_graph_en.json; this must be set before GetRatesList reads it.
        currencyNamesAsset= languageMap.getOrDefault(language, "currencies_graph_en.json");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        // Initialize chart and TextViews
        chart = findViewById(R.id.chart);
        lowValue = findViewById(R.id.lowValue);
        highValue = findViewById(R.id.highValue);
        todayValue = findViewById(R.id.todayValue);

        // Initialize data lists
        currencyModelList = new ArrayList<>();
        currencyModelListSearch = new ArrayList<>();
        list_currency_names_data = new ArrayList<>();
        // The static lists are reset here, so names from an earlier instance are not added twice.
        list_currency_rates_data = new ArrayList<>();

        // init needs the layout in place, and it already starts a first history fetch with the
        // default 7 days.
        init();
        setupChart(chart);

        // Start loading the currency names asynchronously
        new GetRatesList().execute();

        // Register the BroadcastReceiver to handle results
        registerBroadcastReceiver();

        // Initialize TabLayout
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.week_1)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.month_1)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.month_6)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.year_1)));
        // Selected before the listener is attached, so this starts no fetch; current_position is
        // already 1.
        tabLayout.getTabAt(1).select();

        // Set initial time range for 1 month
        days = 30;
        // Matches the span to the preselected month tab and starts a fetch for the stored pair
        // with 30 days.
        getSheetPrefData();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // Only a change of tab refetches; the tab position sets the span, e.g. tab 2 asks
                // for 182 days and tab 3 for 365.
                if (position != current_position) {
                    current_position = position;
                    // Adjust time range based on selected tab
                    if (position == 0) {
                        days = 7;  // Last week
                    } else if (position == 1) {
                        days = 30;  // Last month
                    } else if (position == 2) {
                        days = 182;  // Last six months
                    } else if (position == 3) {
                        days = 365;  // Last year
                    }
                    getSheetPrefData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reduces the chart to a bare filled line: no description, grid, axis lines, labels, right
     * axis or legend. Zero viewport offsets let the line reach every edge, while touch, drag and
     * pinch zoom stay on.
     */
    private void setupChart(LineChart chart) {
        // Set layout params for chart
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.setMargins(0, 0, 0, 0);
        chart.setLayoutParams(layoutParams);

        // Disable description and enable interaction
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);

        // Configure X-axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);

        // Configure Y-axis (left side)
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);

        // Disable right Y-axis
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // Disable legend
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // Ensure proper offsets are set for alignment
        chart.setViewPortOffsets(0f, 0f, 0f, 0f); // No offset for left/right/top/bottom alignment
    }

    /**
     * Only intents whose "success" extra is true redraw the chart; a missing extra counts as
     * false.
     */
    private void registerBroadcastReceiver() {
        receiverHistory = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isSuccess = intent.getBooleanExtra("success", false);
                if (isSuccess) {
                    // Fetch the last output of rates when API data retrieval is successful
                    List<String> rates = AdapterGraph.getLastOutput();
                    if (rates != null && !rates.isEmpty()) {
                        // Generate EntryList for the chart
                        ArrayList<Entry> entryList = new ArrayList<>();
                        // Point i is the i-th rate, so x runs from 0 to n-1 by position rather
                        // than by date; each string must parse as a float.
                        for (int i = 0; i < rates.size(); i++) {
                            float rate = Float.parseFloat(rates.get(i));
                            entryList.add(new Entry(i, rate)); // Index as X-axis, rate as Y-axis
                        }

                        // Create a LineDataSet with the EntryList
                        LineDataSet lineDataSet = new LineDataSet(entryList, main_code + " - " + sub_code);
                        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        lineDataSet.setColor(Color.rgb(63, 81, 181));
                        lineDataSet.setLineWidth(2.5f);
                        lineDataSet.setDrawFilled(true);
                        lineDataSet.setDrawCircles(false);
                        lineDataSet.setDrawValues(false);
                        lineDataSet.setFillAlpha(100);
                        lineDataSet.setFillColor(Color.rgb(63, 81, 181));
                        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
                        lineDataSet.setDrawHorizontalHighlightIndicator(false);
                        // Once set, this fade_blue drawable paints the area under the line in
                        // place of the plain fill colour set above.
                        lineDataSet.setFillDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.fade_blue));

                        // Create LineData and set it to the chart
                        LineData lineData = new LineData(lineDataSet);
                        chart.setData(lineData);
                        chart.invalidate();

                        // Update min, max, and today values based on the rates
                        updateValues(rates);
                    }
                }
            }
        };

        // Register the BroadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverHistory, new IntentFilter("API_HISTORY_COMPLETED"));
    }

    /**
     * Today is the last element, and low and high come from one scan of every element. For
     * "1.10","1.05","1.12" the low is 1.05, the high is 1.12 and today is 1.12. The caller must
     * pass a non-empty list, or the first line indexes -1.
     */
    private void updateValues(List<String> rates) {
        // Parse the rates and calculate today's value, high, and low values
        double todayRate = Double.parseDouble(rates.get(rates.size() - 1));
        double minRate = Double.MAX_VALUE;
        double maxRate = Double.MIN_VALUE;

        for (String rate : rates) {
            double currentRate = Double.parseDouble(rate);
            if (currentRate < minRate) minRate = currentRate;
            if (currentRate > maxRate) maxRate = currentRate;
        }

        // Update the UI with rounded values
        DecimalFormat df = new DecimalFormat("#.####");
        lowValue.setText(df.format(minRate));
        highValue.setText(df.format(maxRate));
        todayValue.setText(df.format(todayRate));
    }

    /**
     * Builds the same index-to-rate points as the receiver: x is the position and y the parsed
     * rate.
     */
    private ArrayList<Entry> generateData(List<String> rates) {
        ArrayList<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < rates.size(); i++) {
            float rate = Float.parseFloat(rates.get(i));
            entryList.add(new Entry(i, rate));  // Index as X-axis, rate as Y-axis
        }
        return entryList;
    }

    /**
     * Binds the header views and listeners and ends by loading the stored pair, so every view that
     * getSheetPrefData uses must be found before that call.
     */
    private void init() {
        tv_from = findViewById(R.id.tv_from);
        img_from = findViewById(R.id.img_from);
        img_exchange = findViewById(R.id.img_exchange);
        img_to = findViewById(R.id.img_to);
        rec_sheet_currency = findViewById(R.id.rec_sheet_currency);
        rec_sheet_currency.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        tv_to = findViewById(R.id.tv_to);
        layout_main = findViewById(R.id.layout_main);
        layout_sub = findViewById(R.id.layout_sub);

        layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the sheet is built so its adapter knows which side the
                // pick replaces.
                isFromCurrencySelection = true;
                showDialog();
            }
        });
        layout_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromCurrencySelection = false;
                showDialog();
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called; the arrow's
        // clicks go to the listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSheetPrefData();
        img_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the target as the new source and the source as the new target, e.g.
                // USD→EUR becomes EUR→USD, then reloads the header and the chart.
                setSheetPref(tv_to.getText().toString(), tv_from.getText().toString());
                getSheetPrefData();
            }
        });

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so a
     * getSheetPrefData call right after it already reads the new pair.
     */
    private void setSheetPref(String code_from, String code_to) {
        SharedPreferences.Editor editor = getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE).edit();
        editor.putString(Constants.CODE_FROM, code_from);
        editor.putString(Constants.CODE_TO, code_to);
        editor.apply();
    }

    /**
     * Falls back to USD→EUR when nothing is stored. Flags are found by lowercase code, e.g. "EUR"
     * looks up drawable "eur". Each call starts a new AdapterGraph with the current day span.
     */
    private void getSheetPrefData() {
        SharedPreferences preferences = this.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);
        String code_from = preferences.getString(Constants.CODE_FROM, "USD");
        String code_to = preferences.getString(Constants.CODE_TO, "EUR");
        tv_from.setText(code_from);
        tv_to.setText(code_to);
        Glide.with(this).load(getImage(code_from.toLowerCase())).into(img_from);
        Glide.with(this).load(getImage(code_to.toLowerCase())).into(img_to);
        main_code = tv_from.getText().toString();
        sub_code = tv_to.getText().toString();
        AdapterGraph adapterGraph = new AdapterGraph(ActivityGraph.this, main_code, sub_code, days);
        adapterGraph.execute();
    }

    /**
     * Looks the drawable up by name at run time; the result is 0 when no drawable has that name.
     */
    public int getImage(String imageName) {
        int drawableResourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        return drawableResourceId;
    }

    /**
     * A new sheet and adapter are built on every call; the sheet opens with the full, unfiltered
     * list.
     */
    public void showDialog() {
        bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialogStyle);
        View viewSheet = getLayoutInflater().inflate(R.layout.dialog_sheet, null);
        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        viewSheet.setBackgroundResource(R.drawable.rounded_dialog);
        bottomSheetDialog.setContentView(viewSheet);
        ViewGroup.LayoutParams params = viewSheet.getLayoutParams();
        // The sheet takes 70% of the screen height, e.g. 2400 pixels give 1680.
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
        viewSheet.setLayoutParams(params);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        final EditText edt_search = viewSheet.findViewById(R.id.edt_search);
        ImageView img_clear = viewSheet.findViewById(R.id.img_clear);
        rec_sheet_list = viewSheet.findViewById(R.id.rec_sheet_list);
        rec_sheet_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Refills the working list from the master list so a filter from an earlier sheet does not
        // carry over.
        currencyModelList.clear();
        currencyModelList.addAll(currencyModelListSearch);
        setAdapterData();

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_search.setText(null);
                currencyModelList.clear();
                currencyModelList.addAll(currencyModelListSearch);
                setAdapterData();
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilt from the master list on every change: an empty query restores every
                // currency.
                currencyModelList.clear();
                if (edt_search.length() == 0) {
                    currencyModelList.addAll(currencyModelListSearch);
                } else {
                    for (MainCurrencyModel mainCurrencyModel : currencyModelListSearch) {
                        // A currency stays when its short_name or abrivation contains the query,
                        // ignoring case, e.g. "us" keeps USD.
                        if (mainCurrencyModel.short_name.equalsIgnoreCase(edt_search.getText().toString())
                                || mainCurrencyModel.short_name.toLowerCase().contains(edt_search.getText().toString().toLowerCase())
                                || mainCurrencyModel.abrivation.equalsIgnoreCase(edt_search.getText().toString())
                                || mainCurrencyModel.abrivation.toLowerCase().contains(edt_search.getText().toString().toLowerCase())) {
                            currencyModelList.add(mainCurrencyModel);
                        }
                    }
                }
                setAdapterData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setAdapterData();
        bottomSheetDialog.show();

    }

    /**
     * Replaces the adapter with one over the current working list and side flag, and registers
     * this activity for item clicks.
     */
    private void setAdapterData() {
        adapterSheetList = new AdapterSheetList(currencyModelList, ActivityGraph.this, isFromCurrencySelection);
        rec_sheet_list.setAdapter(adapterSheetList);
        adapterSheetList.setListeners(this);
    }

    @Override
    public void onRecItemClick(View v, int position, String code, boolean isFrom) {
        // The other stored code is kept from the header.
        if (isFrom) {
            setSheetPref(code, tv_to.getText().toString());
        } else {
            setSheetPref(tv_from.getText().toString(), code);
        }
        // The sheet is closed before the reload, which redraws the header and starts a new fetch
        // for the new pair.
        bottomSheetDialog.dismiss();
        getSheetPrefData();
    }

    /**
     * Reads the localized names asset off the main thread, then turns it into the sheet's currency
     * lists back on the main thread.
     */
    public class GetRatesList extends AsyncTask<Void, Void, Void> {

        boolean from;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String json = null;
            try {

                InputStream is = getAssets().open(currencyNamesAsset);
                // available() is taken as the asset's full length, so one read fills the buffer
                // with the whole file.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // If the read failed, json is null; any error in parsing is logged and leaves s_names
            // null, so no names get added.
            try {
                JSONObject jsonObj = new JSONObject(json);

                // Keeps only the "currencies" object, re-serialized as JSON text for
                // add_country_names to split.
                s_names = jsonObj.getJSONObject("currencies").toString();
            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            } catch (NullPointerException NE) {
                NE.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Two separate lists are built from the same names, so clearing the working list in
            // the sheet never empties the master list.
            add_country_names();
            currencyModelList = setMainData(list_currency_names_data);
            currencyModelListSearch = setMainData(list_currency_names_data);

        }
    }

    /**
     * Pulls a number out of JSON text by stripping braces and quotes, splitting on commas and
     * checking up to four tokens per loop pass for "val". A hit on the first token of a pass
     * parses its third colon field; later tokens parse their second. For example,
     * {"USD_EUR":{"val":0.92}} becomes USD_EUR:val:0.92, which gives 0.92. The result is 0 when no
     * token parses.
     */
    public double getRateValue(String data) {
        String val;
        double value = 0;
        String data_value = data;
        data_value = data_value.replace("{", "");
        data_value = data_value.replace("}", "");
        data_value = data_value.replace("\"", "");
        StringTokenizer tokenizer = new StringTokenizer(data_value, ",");
        while (tokenizer.hasMoreElements()) {
            val = tokenizer.nextElement().toString();
            if (val.indexOf("val") != -1) {
                String[] parts = val.split(":");
                try {
                    value = Double.parseDouble(parts[2]);
                    return value;
                } catch (NumberFormatException NE) {
                    NE.printStackTrace();
                }
            }

            val = tokenizer.hasMoreElements() ? tokenizer.nextElement().toString() : "";
            if (val.indexOf("val") != -1) {
                String[] parts = val.split(":");

                try {
                    value = Double.parseDouble(parts[1]);
                    return value;
                } catch (Exception NE) {
                    NE.printStackTrace();
                }

            }
            val = tokenizer.hasMoreElements() ? tokenizer.nextElement().toString() : "";
            if (val.indexOf("val") != -1) {
                String[] parts = val.split(":");

                try {
                    value = Double.parseDouble(parts[1]);
                    return value;
                } catch (NumberFormatException NE) {
                    NE.printStackTrace();
                }

            }


            val = tokenizer.hasMoreElements() ? tokenizer.nextElement().toString() : "";
            if (val.indexOf("val") != -1) {
                String[] parts = val.split(":");

                try {
                    value = Double.parseDouble(parts[1]);
                    return value;
                } catch (Exception NE) {
                    NE.printStackTrace();
                }

            }


        }
        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every item as handled; the up arrow is served by the toolbar's own navigation
        // listener.
        return true;
    }

    /**
     * Copies short_name and abrivation into new models in input order; an empty input gives an
     * empty list.
     */
    public List<MainCurrencyModel> setMainData(ArrayList<Currency_Names> data_names) {
        MainCurrencyModel currencyModel = null;
        List<MainCurrencyModel> modelList = new ArrayList<>();
        for (int i = 0; i < data_names.size(); i++) {
            currencyModel = new MainCurrencyModel();
            currencyModel.short_name = data_names.get(i).short_name;
            currencyModel.abrivation = data_names.get(i).abrivation;
            modelList.add(currencyModel);
        }
        return modelList;
    }

    /**
     * Strips braces and quotes, then splits each comma token at its colons, e.g. {"USD":"US
     * Dollar"} gives USD:US Dollar, which becomes a Currency_Names with "USD" first and "US
     * Dollar" second. Names are appended to the static list, and nothing is added while s_names is
     * null.
     */
    public void add_country_names() {

        if (s_names != null) {

            s_names = s_names.replace("{", "");
            s_names = s_names.replace("}", "");
            s_names = s_names.replace("\"", "");
            StringTokenizer stringTokenizer = new StringTokenizer(s_names, ",");
            while (stringTokenizer.hasMoreElements()) {

                String stringTokens[] = stringTokenizer.nextElement().toString().split(":");

                list_currency_names_data.add(new Currency_Names(stringTokens[0], stringTokens[1]));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverHistory);
    }
}
