package com.torreren.android.currencyconverter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the latest and yesterday's rates as JSON, with the time the latest were saved.
 */
public class CurrencyCache {
    static final String CACHE_PREF = "currencyCache";
    static final String LATEST = "latest";
    static final String YESTERDAY = "yesterday";
    static final String SAVED_AT = "savedAt";
    /**
     * How long saved rates stay fresh.
     */
    static final long VALID_MILLIS = 60 * 60 * 1000;

    private final SharedPreferences prefs;

    public CurrencyCache(Context context) {
        prefs = context.getSharedPreferences(CACHE_PREF, Context.MODE_PRIVATE);
    }

    public void saveCurrencyData(String json) {
        prefs.edit().putString(LATEST, json).putLong(SAVED_AT, System.currentTimeMillis()).apply();
    }

    public void saveYesterdayData(String json) {
        prefs.edit().putString(YESTERDAY, json).apply();
    }

    public String getCurrencyData() {
        return prefs.getString(LATEST, null);
    }

    public String getYesterdayData() {
        return prefs.getString(YESTERDAY, null);
    }

    /**
     * True while latest rates are held and were saved less than VALID_MILLIS ago.
     */
    public boolean isCacheValid() {
        return getCurrencyData() != null
                && System.currentTimeMillis() - prefs.getLong(SAVED_AT, 0) < VALID_MILLIS;
    }
}
