/*
 * Lists the stored trips and acts as the adapter's click listener. A row opens the trip's detail,
 * edit opens the edit screen, and delete removes the trip through DataManager. The list is rebuilt
 * from DataManager each time the screen resumes and after a delete, so trips created or edited on
 * other screens appear on return.
 */
package com.torreren.android.currencyconverter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterTripList;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;

/**
 * The trips: a row opens its detail, edit opens ActivityEditTrip (the list is read again on return), delete removes the trip with its
 * expenses, and the create button opens ActivityCreateTrip.
 */
public class ActivityTripList extends AppCompatActivity implements AdapterTripList.clickInterface {
    RecyclerView recTripList;
    /**
     * Shared instance. It is the single source of the trip list and the target of deletes.
     */
    DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_trip_list);
        dataManager = DataManager.getInstance(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getResources().getString(R.string.trips));

        recTripList = findViewById(R.id.recTripList);
        recTripList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        findViewById(R.id.tvCreateTrip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ActivityCreateTrip.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, is what shows changes made in the
        // create and edit screens.
        setTrips();
    }

    private void setTrips() {
        // A new adapter over a fresh read of all trips. The listener has to be set before the
        // adapter is attached, or row clicks have nowhere to go.
        AdapterTripList adapterTripList = new AdapterTripList(dataManager.getAllTravelList(), this);
        adapterTripList.setListeners(this);
        recTripList.setAdapter(adapterTripList);
    }

    @Override
    public void onRecItemClick(int id) {
        Intent intent = new Intent(getApplicationContext(), ActivityTravelDetail.class);
        // The detail screen reads this id, and falls back to 1 when it is absent.
        intent.putExtra(Constants.SEND_ID, id);
        startActivity(intent);
    }

    @Override
    public void onRecEditClick(int id) {
        Intent intent = new Intent(getApplicationContext(), ActivityEditTrip.class);
        intent.putExtra(Constants.SEND_ID, id);
        startActivity(intent);
    }

    @Override
    public void onRecDeleteClick(int id) {
        dataManager.removeTrip(id);
        // Reloads the list so the removed trip's row disappears.
        setTrips();
    }
}
