/*
 * Builds the screen for creating a trip from a name, an optional budget and two currencies, home
 * and travel, each picked from a bottom sheet. onCreate loads the currency catalogue once into
 * searchCurrencyList, from the stored list or else from the bundled JSON asset. Each sheet copies
 * that catalogue into currencyList, which the sheet's adapter shows and its search box filters in
 * place. Picking a row sets modelHomeCurrency or modelTravelCurrency and redraws both labels
 * through setCurrencyCode. The done menu item checks the inputs, hands them to DataManager, clears
 * the form and returns to the trip list.
 */
package com.torreren.android.currencyconverter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterDialogCurrencyList;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCreateTrip extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * rootCurrency shows and picks the home currency, travelCurrency the travel one; both open the
     * same sheet, told apart only by the isHome flag passed to setDialog.
     */
    TextView rootCurrency, travelCurrency;
    EditText edtBudget, edtTravelName;

    BottomSheetDialog bottomSheetDialog;

    /**
     * currencyList is what the open sheet's adapter displays, and it is cleared and refilled on
     * each new sheet and each keystroke; searchCurrencyList keeps the full catalogue and is filled
     * only in showCurrencySelectDialog.
     */
    List<ModelCurrency> currencyList = new ArrayList<>();
    List<ModelCurrency> searchCurrencyList = new ArrayList<>();

    /**
     * Both stay null until a row is picked in a sheet, and the done item refuses to save while
     * either is null.
     */
    ModelCurrency modelTravelCurrency = null;
    ModelCurrency modelHomeCurrency = null;

    AdapterDialogCurrencyList adapterDialogCurrencyList;

    DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Locale and theme are applied before setContentView so the inflated layout and its
        // strings use the chosen language and style.
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(ActivityCreateTrip.this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.activity_add_trip);

        dataManager = DataManager.getInstance(getApplicationContext());

        // init must run before the toolbar and label listeners below, since they use the views it
        // looks up.
        init();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle(getResources().getString(R.string.create_travel));


        travelCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog(false);
            }
        });

        rootCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog(true);
            }
        });

        // The catalogue is loaded here, before setCurrencyCode draws the placeholder labels; no
        // sheet opens until a label is tapped.
        showCurrencySelectDialog();
        setCurrencyCode();
    }


    @Override
    public void onBackPressed() {
        // Going back always opens the trip list; CLEAR_TOP closes this screen and the list below.
        startActivity(new Intent(getApplicationContext(), ActivityTripList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose menuCreate item triggers the save below.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in the order name, travel currency, home currency, and only the first failing
        // one is reported. Every item, including this one after it runs, still falls through to
        // the superclass.
        if (item.getItemId() == R.id.menuCreate) {
            if (TextUtils.isEmpty(edtTravelName.getText().toString())) {
                edtTravelName.setError(getResources().getString(R.string.enter_valid_data));
            } else if (modelTravelCurrency == null) {
                Toast.makeText(ActivityCreateTrip.this, getResources().getString(R.string.select_travel), Toast.LENGTH_SHORT).show();
            } else if (modelHomeCurrency == null) {
                Toast.makeText(ActivityCreateTrip.this, getResources().getString(R.string.select_your_currency), Toast.LENGTH_SHORT).show();
            } else {
                // An empty budget field is saved as "0"; non-empty text is passed on exactly as
                // typed.
                String budget = "0";
                if (!TextUtils.isEmpty(edtBudget.getText().toString())) {
                    budget = edtBudget.getText().toString();
                }
                dataManager.addDataToTravel(modelHomeCurrency, modelTravelCurrency, budget, edtTravelName.getText().toString());
                // Clears the fields and both selections before leaving, so the form is blank if
                // this instance is shown again.
                resetData();

                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns the form to its start state; with both selections null, setCurrencyCode then shows
     * the prompt strings in both labels.
     */
    private void resetData() {
        modelHomeCurrency = null;
        modelTravelCurrency = null;
        edtBudget.setText("");
        edtTravelName.setText("");
        setCurrencyCode();
    }

    private void showCurrencySelectDialog() {

        // A non-empty stored catalogue wins, and the asset is parsed only when the stored one is
        // empty.
        if (!PreferenceUtils.getAllCurrencyList(getApplicationContext()).isEmpty()) {
            currencyList = PreferenceUtils.getAllCurrencyList(getApplicationContext());
            searchCurrencyList.addAll(currencyList);
        } else {
            // This is the same list object as currencyList, not a copy, so parsed entries go
            // straight into the field.
            List<ModelCurrency> modelCurrencyList = currencyList;

            String loadJSONFromAsset = PreferenceUtils.loadJSONFromAsset(getApplicationContext());

            if (!TextUtils.isEmpty(loadJSONFromAsset)) {
                try {

                    JSONObject jsonCurrencynames = new JSONObject(loadJSONFromAsset);
                    // A false "success" flag skips parsing and leaves both lists empty, so a
                    // tapped label opens an empty sheet.
                    boolean isValidJson = jsonCurrencynames.getBoolean("success");
                    if (isValidJson) {
                        JSONObject currencyData = jsonCurrencynames.getJSONObject("currencies");

                        // Values come in the order of names() and codes from keys(); both walk the
                        // same object, so position i pairs a code with its own name.
                        JSONArray currencynamesArray = currencyData.toJSONArray(currencyData.names());

                        Iterator<String> key = currencyData.keys();
                        if (currencynamesArray != null && currencynamesArray.length() > 0) {

                            for (int i = 0; i < currencynamesArray.length(); i++) {

                                String currentKey = String.valueOf(key.next());
                                String currentCurrencyNames = String.valueOf(currencynamesArray.get(i));

                                ModelCurrency modelCurrency = new ModelCurrency();
                                modelCurrency.currencyCode = currentKey;
                                modelCurrency.currencyName = currentCurrencyNames;

                                modelCurrencyList.add(modelCurrency);

                            }

                            searchCurrencyList.addAll(modelCurrencyList);
                        }
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed. Because searchCurrencyList is filled only
                    // after the loop, a failure partway through leaves it empty, and the next
                    // sheet shows nothing.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Opens a new sheet on every tap; isHome decides whether a picked row becomes the home or the
     * travel currency.
     */
    private void setDialog(boolean isHome) {

        if (currencyList != null) {

            // The field always points at the newest sheet, which is the one the row listeners
            // dismiss.
            bottomSheetDialog = new BottomSheetDialog(ActivityCreateTrip.this, R.style.BottomSheetDialogStyle);

            View view = getLayoutInflater().inflate(R.layout.dialog_sheet, null);

            if (bottomSheetDialog.getWindow() != null) {
                bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            view.setBackgroundResource(R.drawable.rounded_dialog);
            bottomSheetDialog.setContentView(view);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The sheet height is 70% of the screen height, truncated to whole pixels: a
            // 2000-pixel-tall display gives 1400.
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
            view.setLayoutParams(params);

            bottomSheetDialog.setCanceledOnTouchOutside(true);

            EditText edtSearch = view.findViewById(R.id.edt_search);
            RecyclerView recCurrencyList = view.findViewById(R.id.rec_sheet_list);

            // Each sheet starts from the full list, whatever the last sheet's filter left in it.
            currencyList.clear();
            currencyList.addAll(searchCurrencyList);
            adapterDialogCurrencyList = new AdapterDialogCurrencyList(currencyList, ActivityCreateTrip.this);

            recCurrencyList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            recCurrencyList.setAdapter(adapterDialogCurrencyList);

            // Selecting a row stores it in the field chosen by isHome, redraws both labels and
            // closes the sheet.
            adapterDialogCurrencyList.setListeners(new AdapterDialogCurrencyList.clickInterface() {
                @Override
                public void onCurrencySelect(int pos, ModelCurrency modelCurrency) {

                    if (isHome) {
                        modelHomeCurrency = modelCurrency;
                    } else {
                        modelTravelCurrency = modelCurrency;
                    }
                    setCurrencyCode();

                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.dismiss();
                    }

                }
            });


            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (searchCurrencyList != null) {
                        // The filter result is written into currencyList; the next sheet refills it.
                        currencyList.clear();

                        // An empty query restores the full catalogue.
                        if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                            currencyList.addAll(searchCurrencyList);
                        } else {
                            String searchText = edtSearch.getText().toString().toLowerCase();

                            for (int i = 0; i < searchCurrencyList.size(); i++) {

                                // The query is lower-cased, so a code or name matches when its
                                // lower-case form contains it: "usd", "USD" and "Usd" all match
                                // "USD".
                                if (searchCurrencyList.get(i).currencyCode.equals(searchText) ||
                                        searchCurrencyList.get(i).currencyCode.toLowerCase().contains(searchText) ||
                                        searchCurrencyList.get(i).currencyCode.toUpperCase().contains(searchText)) {
                                    // A match on the code adds the entry and skips the name test,
                                    // so a currency is never added twice even when both code and
                                    // name match.
                                    currencyList.add(searchCurrencyList.get(i));
                                } else if (searchCurrencyList.get(i).currencyName.equals(searchText) ||
                                        searchCurrencyList.get(i).currencyName.toLowerCase().contains(searchText) ||
                                        searchCurrencyList.get(i).currencyName.toUpperCase().contains(searchText)) {
                                    currencyList.add(searchCurrencyList.get(i));
                                }
                            }
                        }
                        // A new adapter is built over the refilled list on each keystroke, so the
                        // selection listener has to be attached again; it does the same as the one
                        // set when the sheet opened.
                        adapterDialogCurrencyList = new AdapterDialogCurrencyList(currencyList, ActivityCreateTrip.this);
                        recCurrencyList.setAdapter(adapterDialogCurrencyList);
                        adapterDialogCurrencyList.setListeners(new AdapterDialogCurrencyList.clickInterface() {
                            @Override
                            public void onCurrencySelect(int pos, ModelCurrency modelCurrency) {
                                if (isHome) {
                                    modelHomeCurrency = modelCurrency;
                                } else {
                                    modelTravelCurrency = modelCurrency;
                                }
                                setCurrencyCode();

                                if (bottomSheetDialog != null) {
                                    bottomSheetDialog.dismiss();
                                }

                            }
                        });
                        adapterDialogCurrencyList.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The sheet is shown only after its list, row listener and search watcher are all
            // wired.
            bottomSheetDialog.create();
            bottomSheetDialog.show();

        }

    }

    /**
     * Each label reads "name (CODE)" when its currency is set, using currencyName_IL instead of
     * currencyName when PreferenceUtils.isHebrew is true, and falls back to a prompt string when
     * the selection is null.
     */
    private void setCurrencyCode() {
        if (modelHomeCurrency != null) {
            String curncName = modelHomeCurrency.currencyName;
            if (PreferenceUtils.isHebrew(getApplicationContext())) {
                curncName = modelHomeCurrency.currencyName_IL;
            }
            rootCurrency.setText(curncName + " (" + modelHomeCurrency.currencyCode + ")");
        } else {
            rootCurrency.setText(getResources().getString(R.string.your_country));
        }

        if (modelTravelCurrency != null) {
            String curncName = modelTravelCurrency.currencyName;
            if (PreferenceUtils.isHebrew(getApplicationContext())) {
                curncName = modelTravelCurrency.currencyName_IL;
            }
            travelCurrency.setText(curncName + " (" + modelTravelCurrency.currencyCode + ")");

        } else {
            travelCurrency.setText(getResources().getString(R.string.travel_country));
        }
    }

    /**
     * Looks up the views from the layout, so it must run after setContentView.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        rootCurrency = findViewById(R.id.rootCurrency);
        travelCurrency = findViewById(R.id.travelCurrency);
        edtBudget = findViewById(R.id.edtBudget);
        edtTravelName = findViewById(R.id.edtTravelName);
    }
}
