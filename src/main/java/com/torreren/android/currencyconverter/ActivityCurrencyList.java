/*
 * Lists all currencies so the user can pick either the single source currency or the set of target
 * currencies, depending on the isFromFromCurrency intent extra. onCreate records the codes already
 * chosen in the static selectedStringList, then loads the catalogue from the stored list or else
 * the bundled JSON asset. Selected entries are moved to the top, and the result is copied into
 * searchcurrencyList as the unfiltered master. The toolbar search filters currencyList, the list
 * the adapter holds, in place. Tapping a row saves the change through PreferenceUtils and opens
 * MainActivity.
 */
package com.torreren.android.currencyconverter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterCurrencyList;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCurrencyList extends AppCompatActivity implements AdapterCurrencyList.clickInterface {

    Toolbar toolbar;
    RecyclerView recCurrencyList;
    SearchView searchView;

    /**
     * currencyList is the list the adapter displays and the search rewrites; searchcurrencyList
     * holds the full ordered catalogue that it is rebuilt from.
     */
    List<ModelCurrency> currencyList;
    List<ModelCurrency> searchcurrencyList;
    AdapterCurrencyList adapterCurrencyList;

    /**
     * Codes of the selected currencies in selection order; it is public static and is reset to an
     * empty list on each onCreate.
     */
    public static List<String> selectedStringList;

    /**
     * True when choosing the single source currency, false when editing the list of target
     * currencies.
     */
    boolean isFrom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme and locale are set before setContentView so the inflated layout uses them.
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));

        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(ActivityCurrencyList.this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);

        setContentView(R.layout.activity_currency_list);

        isFrom = getIntent().getBooleanExtra(Constants.isFromFromCurrency, false);

        init();

        currencyList = new ArrayList<>();
        searchcurrencyList = new ArrayList<>();

        selectedStringList = new ArrayList<>();

        // At this point currencyList holds only the already selected currencies, and only so their
        // codes can be collected; the full catalogue replaces it below.
        if (isFrom) {
            ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getApplicationContext());
            currencyList.add(fromCurrency);
        } else {
            currencyList = PreferenceUtils.getToCurrencyList(getApplicationContext());
        }

        if (currencyList != null && currencyList.size() > 0) {
            for (ModelCurrency currency : currencyList) {
                selectedStringList.add(currency.currencyCode);
            }
        }


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        if (!PreferenceUtils.getAllCurrencyList(getApplicationContext()).isEmpty()) {
            currencyList = PreferenceUtils.getAllCurrencyList(getApplicationContext());
            Log.e("size==", "--" + currencyList.size());
            // Each selected entry is moved to index 0. Remove-then-insert leaves later indices
            // unchanged, so the scan can go on. Example: [A, B, C, D] with B and D selected
            // becomes [B, A, C, D], then [D, B, A, C], so the last selected entry found ends up
            // first.
            if (selectedStringList != null && selectedStringList.size() > 0) {
                for (int i = 0; i < currencyList.size(); i++) {
                    if (selectedStringList.contains(currencyList.get(i).currencyCode)) {
                        ModelCurrency modelCurrency = currencyList.get(i);
                        Log.e("currencycodes===", "--" + modelCurrency.currencyCode);
                        currencyList.remove(i);
                        currencyList.add(0, modelCurrency);
                    }
                }
            }
            // The copy is taken after reordering, so clearing the search brings back the same
            // order.
            searchcurrencyList.addAll(currencyList);
            setAdapterDatas();
        } else {
            getAllCurrencyList();
        }
        setTitle(getResources().getString(R.string.currencies));
    }

    /**
     * Parses the asset, pairing each key from keys() with the value at the same position in
     * toJSONArray(names()), then moves selected entries to the top the same way onCreate does.
     */
    private void getAllCurrencyList() {
        // The full list replaces the selected currencies that currencyList held so far.
        currencyList = new ArrayList<>();
        String loadJSONFromAsset = PreferenceUtils.loadJSONFromAsset(getApplicationContext());

        try {

            JSONObject jsonObject1 = new JSONObject(loadJSONFromAsset);
            boolean isValidjson = jsonObject1.getBoolean("success");

            if (isValidjson) {

                JSONObject jsonObject = jsonObject1.getJSONObject("currencies");
                JSONArray array = jsonObject.toJSONArray(jsonObject.names());

                Iterator<String> key = jsonObject.keys();
                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {

                        String currentKey = key.next();
                        String currentCurrencyNames = String.valueOf(array.get(i));

                        ModelCurrency modelCurrency = new ModelCurrency();
                        modelCurrency.currencyCode = currentKey;
                        modelCurrency.currencyName = currentCurrencyNames;
                        currencyList.add(modelCurrency);
                    }

                    if (selectedStringList != null && selectedStringList.size() > 0) {
                        for (int i = 0; i < currencyList.size(); i++) {
                            if (selectedStringList.contains(currencyList.get(i).currencyCode)) {
                                ModelCurrency modelCurrency = currencyList.get(i);
                                Log.e("currencycode===", "--" + modelCurrency.currencyCode);
                                currencyList.remove(i);
                                currencyList.add(0, modelCurrency);
                            }
                        }
                    }

                    searchcurrencyList.addAll(currencyList);
                    setAdapterDatas();

                }
            }

        } catch (JSONException e) {
            // On a JSON error or a false "success" flag, setAdapterDatas is never reached.
            // adapterCurrencyList then stays null, the list stays empty and the search ignores
            // queries.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.actionSearch);

        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Queries are ignored until an adapter exists. Matching is case-insensitive on
                // code or name, so "eu" and "EU" both match a code "EUR".
                if (searchcurrencyList != null && adapterCurrencyList != null) {
                    currencyList.clear();

                    if (newText.length() == 0) {
                        currencyList.addAll(searchcurrencyList);
                    } else {
                        for (ModelCurrency currency : searchcurrencyList) {
                            if (currency.currencyCode.toLowerCase().contains(newText.toLowerCase()) || currency.currencyName.toLowerCase().contains(newText.toLowerCase())) {
                                currencyList.add(currency);
                            }
                        }
                    }
                    adapterCurrencyList.notifyDataSetChanged();
                }

                return false;
            }
        });

        return true;
    }

    private void setAdapterDatas() {
        // With an empty list no adapter is created and no row listener is set.
        if (currencyList != null && currencyList.size() > 0) {
            adapterCurrencyList = new AdapterCurrencyList(currencyList, ActivityCurrencyList.this);
            recCurrencyList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            recCurrencyList.setAdapter(adapterCurrencyList);

            adapterCurrencyList.setListeners(ActivityCurrencyList.this);
        }
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        recCurrencyList = findViewById(R.id.recCurrencyList);
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity in place of the default back behaviour.
        sendToMain();
    }

    private void sendToMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * In source mode the tapped currency replaces the stored one. In target mode a tap toggles its
     * code: removal is refused for the last remaining code, and adding is refused once
     * getVisibleCount codes are selected. Example with a limit of 3 and [USD, EUR, GBP]: tapping
     * JPY shows the maximum toast, while tapping EUR leaves [USD, GBP].
     */
    @Override
    public void onCurrencySelect(int pos, ModelCurrency modelCurrency) {

        if (isFrom) {
            PreferenceUtils.setFromCurrency(modelCurrency, getApplicationContext());
        } else {
            List<ModelCurrency> newList = new ArrayList<>();

            if (selectedStringList.contains(modelCurrency.currencyCode)) {
                if (selectedStringList.size() > 1) {
                    selectedStringList.remove(modelCurrency.currencyCode);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.select_one_atleast), Toast.LENGTH_SHORT).show();
                }

            } else {
                if (selectedStringList.size() < PreferenceUtils.getVisibleCount(getApplicationContext())) {
                    selectedStringList.add(modelCurrency.currencyCode);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.maximum) + " " + PreferenceUtils.getVisibleCount(getApplicationContext()) + " " + getResources().getString(R.string.currencies), Toast.LENGTH_SHORT).show();
                }

            }

            // Rebuilds the saved list in selectedStringList order by looking each code up in the
            // full catalogue; a refused tap still saves the unchanged selection again.
            for (String stringPos : selectedStringList) {
                for (ModelCurrency curncy : searchcurrencyList) {
                    if (curncy.currencyCode.equals(stringPos)) {
                        newList.add(curncy);
                        break;
                    }
                }
            }

            PreferenceUtils.setToCurrencyList(getApplicationContext(), newList);
        }
        // MainActivity is opened after every tap, whether the selection changed or the tap was
        // refused.
        adapterCurrencyList.notifyDataSetChanged();
        sendToMain();
    }
}
