/*
 * Opens the currency_db database through SQLiteAssetHelper, which provides it from the app's
 * packaged assets.
 */
package com.torreren.android.currencyconverter.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DataHelper  extends SQLiteAssetHelper {
    static String DB_NAME = "currency_db";
    static int DB_VERSION = 1;
    public DataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
}
