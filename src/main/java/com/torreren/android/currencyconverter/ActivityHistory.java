/*
 * Shows the saved conversion history in a vertical list. The saved theme and the chosen voice
 * language are applied before the layout is inflated, and the list is read from preferences once,
 * when the screen is created.
 */
package com.torreren.android.currencyconverter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterHistory;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;

/**
 * Lists the kept conversions (the last 20).
 */
public class ActivityHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are set after super.onCreate but before setContentView, so the inflated
        // views pick up both.
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getResources().getString(R.string.history));

        RecyclerView recHistory = findViewById(R.id.recHistory);
        recHistory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the list as it stands now, so a conversion added while this screen is
        // open only shows after it is created again.
        recHistory.setAdapter(new AdapterHistory(PreferenceUtils.getAllHistory(getApplicationContext()), this));
    }
}
