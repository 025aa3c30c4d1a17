/*
 * Entry screen. It applies the saved theme and voice language, inflates the main layout, and puts
 * the currency converter fragment into its container.
 */
package com.torreren.android.currencyconverter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;

/**
 * The start: applies the saved theme and language, then shows the converter.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the fragment already in the container,
        // so a fresh one is added only on a first start, or two would be stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FragmentCurrencyConverter())
                    .commit();
        }
    }
}
