/*
 * Edits a stored trip: its title, home currency, travel currency and budget. onCreate uses the id
 * in the SEND_ID extra to load the trip from DataManager and fills the form. It also prepares the
 * currency list, either from PreferenceUtils or by an HTTP GET to Constants.LIST_URL. Tapping
 * either currency field opens a bottom sheet over that list with a search box; the pick is stored
 * in modelHomeCurrency or modelTravelCurrency and shown by setCurrencyCode. The done menu item
 * validates the form and writes it back with updateDataToTravel under the same id.
 */
package com.torreren.android.currencyconverter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torreren.android.currencyconverter.adapters.AdapterDialogCurrencyList;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditTrip extends AppCompatActivity {
    Toolbar toolbar;
    TextView rootCurrency,travelCurrency;
    EditText edtBudget,edtTravelName;
    /**
     * currencyList is what the sheet's adapter shows, and the search filter rewrites it.
     * searchCurrencyList keeps the full list, which every filter and every new sheet starts from.
     */
    List<ModelCurrency> currencyList = new ArrayList<>();
    List<ModelCurrency> searchCurrencyList = new ArrayList<>();
    BottomSheetDialog bottomSheetDialog;
    AdapterDialogCurrencyList adapterDialogCurrencyList;
    /**
     * The chosen currencies. Null means nothing is chosen yet, and both the labels and the save
     * check rely on that.
     */
    ModelCurrency modelTravelCurrency = null,modelHomeCurrency = null;
    DataManager dataManager;
    /**
     * Id of the trip being edited, used both to load it and to save it.
     */
    int getId;
    ModelTravelList travelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        // Language and theme are set before setContentView, so the inflated layout uses them.
        ActivitySetting.setLanguage(ActivityEditTrip.this,modelVoiceLanguage.languageCode,modelVoiceLanguage.countryCode);
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.activity_add_trip);
        // Falls back to id 1 when the intent has no SEND_ID extra.
        getId = getIntent().getIntExtra(Constants.SEND_ID,1);
        dataManager = DataManager.getInstance(getApplicationContext());
        init();
        // If loading throws, travelList stays null and the form keeps its empty fields and
        // placeholder labels. Saving still updates the row with getId.
        try {
            travelList = dataManager.getTravelById(getId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getResources().getString(R.string.edit_trip));
        // Both labels open the same sheet. The flag decides which choice it sets: false for the
        // travel currency, true for the home currency.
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
        // Loads the list before any sheet can open. In the network case the list fills only when
        // the response arrives, so a sheet opened earlier shows no entries.
        showCurrencySelectDialog();
        // Shows the placeholder labels first; the stored trip, if there is one, overwrites them
        // below.
        setCurrencyCode();

        if(travelList!=null){
            edtTravelName.setText(travelList.title);
            // The trip keeps each currency as a Gson JSON string of ModelCurrency. Both are parsed
            // back here, so a save without new picks writes the same currencies again.
            modelTravelCurrency = new Gson().fromJson(travelList.travel_currency, new TypeToken<ModelCurrency>() {
            }.getType());
            modelHomeCurrency = new Gson().fromJson(travelList.home_currency, new TypeToken<ModelCurrency>() {
            }.getType());
            // These labels show the name only, not setCurrencyCode's "Name(CODE)" form, until a
            // currency is picked again.
            if(PreferenceUtils.isHebrew(getApplicationContext())){
                travelCurrency.setText(modelTravelCurrency.currencyName_IL);
                rootCurrency.setText(modelHomeCurrency.currencyName_IL);
            }
            else {
                travelCurrency.setText(modelTravelCurrency.currencyName);
                rootCurrency.setText(modelHomeCurrency.currencyName);
            }
            // The budget field is filled from total_spent, and a save passes that field's text to
            // updateDataToTravel as the budget.
            edtBudget.setText(travelList.total_spent);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order: title, then travel currency, then home currency. The first failure
        // shows its message, nothing is saved and the screen stays open.
        if (item.getItemId() == R.id.menuCreate) {
            if(TextUtils.isEmpty(edtTravelName.getText().toString())){
                edtTravelName.setError(getResources().getString(R.string.enter_valid_data));
            }
            else if(modelTravelCurrency == null) {
                Toast.makeText(this, getResources().getString(R.string.select_travel), Toast.LENGTH_SHORT).show();
            }
            else if(modelHomeCurrency == null) {
                Toast.makeText(this, getResources().getString(R.string.select_your_currency), Toast.LENGTH_SHORT).show();
            }
            else {
                String getBudget;
                // An empty budget is saved as "0"; any other text is passed through without
                // parsing.
                if(!TextUtils.isEmpty(edtBudget.getText().toString()))
                    getBudget = edtBudget.getText().toString();
                else
                    getBudget = "0";
                dataManager.updateDataToTravel(modelHomeCurrency,modelTravelCurrency,getBudget,edtTravelName.getText().toString(),getId);
                // RESULT_OK tells the caller the trip was updated.
                setResult(RESULT_OK);
                finish();
            }
        }
        // Reached for every item, including after a save, so the base class still sees the event.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears both currency choices and the text fields, then setCurrencyCode puts the placeholder
     * labels back.
     */
    private void resetData(){
        modelHomeCurrency = null;
        modelTravelCurrency = null;
        edtBudget.setText("");
        edtTravelName.setText("");
        setCurrencyCode();
    }
    private void showCurrencySelectDialog() {
        // A stored list replaces currencyList and is copied into searchCurrencyList, so both start
        // with the same entries.
        if(!PreferenceUtils.getAllCurrencyList(getApplicationContext()).isEmpty()){
            currencyList = PreferenceUtils.getAllCurrencyList(getApplicationContext());
            searchCurrencyList.addAll(currencyList);
            Log.e("size==","--"+currencyList.size());
        }
        else {
            // Each call makes a new queue. Volley delivers onResponse and onErrorResponse on the
            // main thread, so the lists are changed there and not from a worker thread.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
            String url = Constants.LIST_URL;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.e("resget===","--"+response);
                            // An empty body, a false success flag or a JSON error leaves the lists
                            // empty. No retry is made and nothing is shown to the user.
                            if(!TextUtils.isEmpty(response)){
                                try {
                                    JSONObject mainObject = new JSONObject(response);
                                    if(mainObject.getBoolean("success")){

                                        JSONObject jsonObj = mainObject.getJSONObject("currencies");
                                        // Names come from toJSONArray over names() and codes from
                                        // keys(), and the loop pairs them by position. Only code
                                        // and name are set, so currencyName_IL is not filled for
                                        // entries from this source.
                                        JSONArray jsonArray = jsonObj.toJSONArray(jsonObj.names());

                                        Iterator<String> keys = jsonObj.keys();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            for (int i=0; i<jsonArray.length(); i++){
                                                String code = String.valueOf(keys.next());
                                                String name = String.valueOf(jsonArray.get(i));
                                                ModelCurrency modelCurrency = new ModelCurrency();
                                                modelCurrency.currencyCode = code;
                                                modelCurrency.currencyName = name;
                                                currencyList.add(modelCurrency);
                                            }
                                            // After this both lists hold the same entries;
                                            // setDialog later rebuilds currencyList from
                                            // searchCurrencyList.
                                            searchCurrencyList.addAll(currencyList);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // One request only, so the queue's threads end with it.
                            queue.stop();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            Log.e("errget===","---"+error.getMessage());
                            // On failure the list stays empty, and the queue is stopped just as on
                            // success.
                            queue.stop();
                        }
                    }
            );
            queue.add(stringRequest);
        }
    }

    /**
     * isHomeCurrency decides which of the two fields the picked currency fills. The same sheet
     * layout serves both.
     */
    private void setDialog(boolean isHomeCurrency){
        if(currencyList!=null) {
            // Each open makes a new dialog and view, so no filter text or adapter carries over
            // from the last sheet.
            bottomSheetDialog = new BottomSheetDialog(ActivityEditTrip.this, R.style.BottomSheetDialogStyle);
            View sheetView = getLayoutInflater().inflate(R.layout.dialog_sheet, null);

            if (bottomSheetDialog.getWindow() != null)
                bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            sheetView.setBackgroundResource(R.drawable.rounded_dialog);
            bottomSheetDialog.setContentView(sheetView);

            // The params are read after setContentView, which places sheetView in the dialog and
            // so gives it params. The height is 70% of the screen: a 2000 px screen gives a 1400
            // px sheet.
            ViewGroup.LayoutParams layoutParams = sheetView.getLayoutParams();
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
            sheetView.setLayoutParams(layoutParams);

            bottomSheetDialog.setCanceledOnTouchOutside(true);

            EditText edtSearch = sheetView.findViewById(R.id.edt_search);
            RecyclerView recCurrencyList = sheetView.findViewById(R.id.rec_sheet_list);

            // Each sheet starts from the full list, whatever the last sheet's filter left in it.
            currencyList.clear();
            currencyList.addAll(searchCurrencyList);
            adapterDialogCurrencyList = new AdapterDialogCurrencyList(currencyList, ActivityEditTrip.this);
            recCurrencyList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            recCurrencyList.setAdapter(adapterDialogCurrencyList);
            // isHomeCurrency is captured from this call. The listener writes the field the sheet
            // was opened for, refreshes both labels and closes the sheet.
            adapterDialogCurrencyList.setListeners(new AdapterDialogCurrencyList.clickInterface() {
                @Override
                public void onCurrencySelect(int pos, ModelCurrency bean) {
                    if(isHomeCurrency)
                        modelHomeCurrency = bean;
                    else
                        modelTravelCurrency = bean;
                    setCurrencyCode();
                    if(bottomSheetDialog!=null){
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
                    // Each keystroke rebuilds currencyList from the full list, and empty text
                    // restores every entry.
                    if(searchCurrencyList!=null) {
                        currencyList.clear();
                        if(TextUtils.isEmpty(edtSearch.getText().toString())) {
                            currencyList.addAll(searchCurrencyList);
                        }
                        else {
                            String str = edtSearch.getText().toString().toLowerCase();
                            for(int i  = 0 ; i < searchCurrencyList.size(); i++){
                                // Same matching as the list screen: code first, then name, each
                                // entry added once. The lower-cased text is compared with the
                                // entry as-is, lower-cased and upper-cased.
                                if(searchCurrencyList.get(i).currencyCode.equals(str)
                                        || searchCurrencyList.get(i).currencyCode.toLowerCase().contains(str)
                                        || searchCurrencyList.get(i).currencyCode.toUpperCase().contains(str)){
                                    currencyList.add(searchCurrencyList.get(i));
                                }
                                else if(searchCurrencyList.get(i).currencyName.equals(str)
                                        || searchCurrencyList.get(i).currencyName.toLowerCase().contains(str)
                                        || searchCurrencyList.get(i).currencyName.toUpperCase().contains(str)){
                                    currencyList.add(searchCurrencyList.get(i));
                                }
                            }
                        }
                        // A fresh adapter is set on every keystroke, so the listener has to be
                        // attached again, with the same logic as the first one. Once the user
                        // types, the sheet's first adapter no longer handles taps.
                        adapterDialogCurrencyList = new AdapterDialogCurrencyList(currencyList, ActivityEditTrip.this);
                        recCurrencyList.setAdapter(adapterDialogCurrencyList);
                        adapterDialogCurrencyList.setListeners(new AdapterDialogCurrencyList.clickInterface() {
                            @Override
                            public void onCurrencySelect(int pos, ModelCurrency bean) {
                                if(isHomeCurrency)
                                    modelHomeCurrency = bean;
                                else
                                    modelTravelCurrency = bean;
                                setCurrencyCode();
                                if(bottomSheetDialog!=null){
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
            // The dialog is kept in bottomSheetDialog so that the pick listeners can dismiss it.
            bottomSheetDialog.create();
            bottomSheetDialog.show();
        }
    }

    /**
     * Each label becomes the name followed by the code in brackets, e.g. "Euro(EUR)". It uses
     * currencyName_IL when PreferenceUtils.isHebrew is true, and a null choice shows the
     * placeholder string instead.
     */
    private void setCurrencyCode(){
        String getName;
        if(modelHomeCurrency!=null) {
            getName = modelHomeCurrency.currencyName;
            getName = PreferenceUtils.isHebrew(getApplicationContext()) ? modelHomeCurrency.currencyName_IL : getName;
            rootCurrency.setText(getName + "(" + modelHomeCurrency.currencyCode + ")");
        }
        else {
            rootCurrency.setText(getResources().getString(R.string.your_country));
        }
        if(modelTravelCurrency!=null) {
            getName = modelTravelCurrency.currencyName;
            getName = PreferenceUtils.isHebrew(getApplicationContext()) ? modelTravelCurrency.currencyName_IL : getName;
            travelCurrency.setText(getName + "(" + modelTravelCurrency.currencyCode + ")");
        }else {
            travelCurrency.setText(getResources().getString(R.string.travel_country));
        }
    }

    /**
     * Looks the views up in the layout set by setContentView, so it must run after that call.
     */
    private void init(){
        toolbar = findViewById(R.id.toolbar);
        rootCurrency = findViewById(R.id.rootCurrency);
        travelCurrency = findViewById(R.id.travelCurrency);
        edtBudget = findViewById(R.id.edtBudget);
        edtTravelName = findViewById(R.id.edtTravelName);
    }
}
