package com.torreren.android.currencyconverter;

import android.content.Context;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Intent extra keys, preference names, the currency list address and shared formats.
 */
public class Constants {
    public static final String SEND_ID = "send_id";
    public static final String SEND_MODEL = "send_model";
    public static final String isFromFromCurrency = "isFromFromCurrency";

    /**
     * Preferences of the rate graph: the pair shown, under CODE_FROM and CODE_TO.
     */
    public static final String MY_PREF = "graphPref";
    public static final String CODE_FROM = "code_from";
    public static final String CODE_TO = "code_to";

    /**
     * The currency list, {"success":true,"currencies":{code:name}}. The system property
     * rates.server replaces the scheme and host, e.g. to reach the stand-in in stubs/.
     */
    public static final String LIST_URL = System.getProperty("rates.server", "https://rates-service.example") + "/currency/api/currencies";

    /**
     * The text form of expense dates, d/M/yyyy as the date picker of ActivityAddExpense writes it,
     * since dates are compared as text.
     */
    public static final SimpleDateFormat dateFormats = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * The flag drawable of a currency, named by its lower-case code ("try" is a Java keyword, so
     * TRY's is "tryk"); 0 when there is none.
     */
    public static int getImageIds(Context context, String currencyCode) {
        String imageName = currencyCode.toLowerCase().replace("try", "tryk");
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
