/*
 * Shows the currency list as a searchable RecyclerView and returns the one the user taps to the
 * calling activity. onCreate reads an optional preselected currency from the intent. It then loads
 * the list from PreferenceUtils or, when that is empty, parses the JSON string
 * PreferenceUtils.loadJSONFromAsset returns, and moves the preselected entry to the top. Two lists
 * share the work: searchcurrencyList keeps every entry, while currencyList is what the adapter
 * shows and what the search filter clears and refills. A tap comes back through onCurrencySelect,
 * which ends the screen with the choice.
 */
package com.torreren.android.currencyconverter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterCurrencyList;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCurrencyUpdateList extends AppCompatActivity implements AdapterCurrencyList.clickInterface {
    Toolbar toolbar;
    RecyclerView recCurrencyList;
    SearchView searchView;
    List<ModelCurrency> currencyList;
    List<ModelCurrency> searchcurrencyList;
    AdapterCurrencyList adapterCurrencyList;
    /**
     * The currency passed in by the caller, parsed from the SEND_MODEL extra. It stays null when
     * that extra is empty or absent.
     */
    ModelCurrency getModels;
    /**
     * Codes to pin at the top of the list. It is static, so every instance shares it; onCreate
     * replaces it with a fresh list on each create, before the list is loaded and reordered.
     */
    public static List<String> selectedStringList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and language are applied before setContentView, so whatever they set is in place
        // when the layout inflates.
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this,modelVoiceLanguage.languageCode,modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_currency_list);
        init();
        selectedStringList = new ArrayList<>();
        // The extra carries a ModelCurrency as Gson JSON. Only its currencyCode is kept, as the
        // single entry of selectedStringList.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(Constants.SEND_MODEL))){
            getModels = new Gson().fromJson(getIntent().getStringExtra(Constants.SEND_MODEL), new TypeToken<ModelCurrency>() {
            }.getType());
            selectedStringList.add(getModels.currencyCode);
        }
        currencyList = new ArrayList<>();
        searchcurrencyList = new ArrayList<>();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A non-empty stored list is used as it is. Otherwise getAllCurrencyList parses the
        // fallback JSON, fills the same two lists and calls setAdapterDatas itself.
        if(!PreferenceUtils.getAllCurrencyList(getApplicationContext()).isEmpty()){
            currencyList = PreferenceUtils.getAllCurrencyList(getApplicationContext());
            // Move the selected currency to the top of the list
            if(selectedStringList!=null && selectedStringList.size()>0){
                // Worked example: [AUD, EUR, USD] with USD selected. At i = 2, USD is removed and
                // inserted at 0, giving [USD, AUD, EUR], and the loop ends at i = 3.
                for(int i=0;i<currencyList.size();i++){
                    if(selectedStringList.contains(currencyList.get(i).currencyCode)){
                        ModelCurrency getToFirst = currencyList.get(i);
                        Log.e("currencycode===","--"+getToFirst.currencyCode);
                        currencyList.remove(i);
                        currencyList.add(0,getToFirst);
                    }
                }
            }
            // The full copy is taken after the reordering, so clearing the search restores the
            // list with the selected entry still first.
            searchcurrencyList.addAll(currencyList);
            setAdapterDatas();
        }
        else {
            getAllCurrencyList();
        }

        setTitle(getResources().getString(R.string.currencies));
    }

    /**
     * Expects an object with a boolean success and a currencies object that maps codes to names.
     * If success is false, the array is empty or parsing throws, both lists stay empty and no
     * adapter is made, so the search listener then does nothing.
     */
    private void getAllCurrencyList(){
        String jsonString = PreferenceUtils.loadJSONFromAsset(getApplicationContext());
        try {
            JSONObject mainObject = new JSONObject(jsonString);
            if(mainObject.getBoolean("success")){
                JSONObject jsonObj = mainObject.getJSONObject("currencies");
                // Values come from toJSONArray over names() and codes from keys(); the loop below
                // pairs them by position, the i-th key with the i-th value.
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
                    // Move the selected currency to the top of the list
                    if(selectedStringList!=null && selectedStringList.size()>0){
                        for(int i=0;i<currencyList.size();i++){
                            if(selectedStringList.contains(currencyList.get(i).currencyCode)){
                                ModelCurrency getToFirst = currencyList.get(i);
                                Log.e("currencycode===","--"+getToFirst.currencyCode);
                                currencyList.remove(i);
                                currencyList.add(0,getToFirst);
                            }
                        }
                    }
                    searchcurrencyList.addAll(currencyList);
                    setAdapterDatas();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.actionSearch);
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // adapterCurrencyList stays null until setAdapterDatas has run with a non-empty
                // list, so typing before data loads changes nothing.
                if(searchcurrencyList!=null && adapterCurrencyList!=null) {
                    // Filtering always rebuilds currencyList from searchcurrencyList, so each
                    // query runs against the full list and not against the previous result.
                    currencyList.clear();
                    if(newText.length() == 0) {
                        currencyList.addAll(searchcurrencyList);
                    }
                    else {
                        newText = newText.toLowerCase();
                        for(int i  = 0 ; i < searchcurrencyList.size(); i++){
                            // The code is checked before the name. Because of the else-if, each
                            // entry is added at most once. The query is lower-cased and the entry
                            // is compared lower-cased, so "us" and "Us" match "USD" through "usd".
                            if(searchcurrencyList.get(i).currencyCode.equals(newText)
                                    || searchcurrencyList.get(i).currencyCode.toLowerCase().contains(newText)
                                    || searchcurrencyList.get(i).currencyCode.toUpperCase().contains(newText)){
                                currencyList.add(searchcurrencyList.get(i));
                            }
                            else if(searchcurrencyList.get(i).currencyName.equals(newText)
                                    || searchcurrencyList.get(i).currencyName.toLowerCase().contains(newText)
                                    || searchcurrencyList.get(i).currencyName.toUpperCase().contains(newText)){
                                currencyList.add(searchcurrencyList.get(i));
                            }
                        }
                    }
                    // The same adapter object is kept and told to redraw; this listener never
                    // replaces it.
                    adapterCurrencyList.notifyDataSetChanged();
                }
                return false;
            }
        });
        // Returning true makes the inflated menu show.
        return true;
    }

    private void setAdapterDatas(){
        // An empty list leaves the RecyclerView without any adapter.
        if(currencyList!=null && currencyList.size()>0) {
            adapterCurrencyList = new AdapterCurrencyList(currencyList, ActivityCurrencyUpdateList.this);
            recCurrencyList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            recCurrencyList.setAdapter(adapterCurrencyList);
            // The activity itself is the click listener, so taps arrive in onCurrencySelect.
            adapterCurrencyList.setListeners(this);
        }
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        recCurrencyList = findViewById(R.id.recCurrencyList);
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller gets no
        // currency back.
        finish();
    }

    @Override
    public void onCurrencySelect(int pos, ModelCurrency bean) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Constants.SEND_MODEL,new Gson().toJson(bean));
        setResult(RESULT_OK,returnIntent);
        finish();
    }
}
