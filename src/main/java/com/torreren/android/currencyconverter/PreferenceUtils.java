/*
 * Stores and restores this app's user settings in a single private SharedPreferences file, with
 * Gson turning currency, history and tag objects into JSON strings and back. Each getter reads one
 * key and supplies a built-in fallback when the key is absent, and each setter writes with
 * apply(). Several fallbacks depend on the device locale: getDefaultLang,
 * getDefaultToAlertCurrency and loadJSONFromAsset each look up Locale.getDefault().getLanguage()
 * in a list or map. Both history lists are cut to their newest 20 entries on save and again on
 * load, and clearing writes an empty string that the getters read back as an empty list.
 */
package com.torreren.android.currencyconverter;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torreren.android.currencyconverter.models.ModelCalculationHistory;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelHistory;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PreferenceUtils {

    /**
     * Name of the one SharedPreferences file used by every method here; the string constants that
     * follow are keys inside that file.
     */
    public static String MY_APP_PREF = "currencyAppPref";
    public static String DEFAULT_CURRENCY = "USD";
    public static String DEFAULT_TO_CURRENCY = "IND";

    public static String HISTORY_CALCULATION = "setCalculationHistory";
    public static String ALL_CURRENCY_LIST = "getAllCurrencies";
    public static String TO_CURRENCY = "toCurrency";
    public static String FROM_CURRENCY = "fromCurrency";
    public static String HISTORY = "setHistory";
    public static String VISIBLE_COUNT = "visibleItemCount";
    public static String IMG_SIZE = "imgSize";
    public static String EXPENSE_TAG = "expensetags";
    public static String IS_NIGHT_THEME = "isLightTheme";
    public static String SELECTED_VOICE_LANG = "selected_lang_voice";
    public static String ALERT_FROM = "fromAlert";
    public static String ALERT_TO = "toAlert";
    public static String LAYOUT_HEIGHT = "layoutHeight";
    public static String IS_FIRST = "isFirst";
    public static String ALERT_LIST = "alertList";
    /**
     * Fallback returned by getVisibleCount when no count has been saved yet.
     */
    public static int DEFAULT_VISIBLE = 2;

    /**
     * Returns the saved expense tags. When no tags are stored, it parses the JSON of the five
     * localized defaults from getDefaultStrList, so a fresh install yields those five tags.
     */
    public static List<String> getAllExpenseTags(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        // The default list is built and serialized on every call, even when a stored value exists,
        // because getString needs a fallback to be supplied up front.
        String defaultList = getDefaultStrList(context);
        String json = prefs.getString(EXPENSE_TAG, defaultList);
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> itemsList = new Gson().fromJson(json, type);
        return itemsList;
    }

    /**
     * Replaces the whole tag list. Callers add or remove a tag by passing the edited result of
     * getAllExpenseTags.
     */
    public static void setExpenseList(Context context, List<String> exList) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(exList);
        mEditor.putString(EXPENSE_TAG, json);
        mEditor.apply();
    }

    /**
     * Serializes five category names from string resources, so the default tags follow the app's
     * current resource language.
     */
    public static String getDefaultStrList(Context context) {
        List<String> items = new ArrayList<>();
        items.add(context.getResources().getString(R.string.food));
        items.add(context.getResources().getString(R.string.shopping));
        items.add(context.getResources().getString(R.string.entertainment));
        items.add(context.getResources().getString(R.string.transportation));
        items.add(context.getResources().getString(R.string.housing));
        return new Gson().toJson(items);
    }

    public static void setVisibleCount(Context context, int countVisible) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        mEditor.putInt(VISIBLE_COUNT, countVisible);
        mEditor.apply();
    }


    /**
     * Returns the stored index into VoiceLanguageData.getVoiceLanguageList(), or the
     * locale-matched index from getDefaultLang when nothing is saved.
     */
    public static int getSelectedVoicelang(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        return pref.getInt(SELECTED_VOICE_LANG, getDefaultLang());
    }

    public static void setSelectedVoicelang(Context context, int pos) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        mEditor.putInt(SELECTED_VOICE_LANG, pos);
        mEditor.apply();
    }

    /**
     * True whenever the selected voice-language index is anything other than 0. This includes an
     * unsaved index that getDefaultLang resolves to a non-zero position.
     */
    public static boolean isHebrew(Context context) {
        return getSelectedVoicelang(context) != 0;
    }

    /**
     * Returns the cached full currency list, or a new empty list when the key is missing or holds
     * an empty string.
     */
    public static List<ModelCurrency> getAllCurrencyList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(ALL_CURRENCY_LIST, "");
        List<ModelCurrency> itemsList = new ArrayList<>();
        // Without this guard an empty string would reach Gson; the guard keeps an empty list as
        // the result.
        if (!TextUtils.isEmpty(json)) {

            Type type = new TypeToken<List<ModelCurrency>>() {
            }.getType();
            itemsList = new Gson().fromJson(json, type);
        }

        return itemsList;
    }
    /**
     * A null list is ignored: nothing is written and the previously stored list stays in place.
     */
    public static void setAllCurrencyList(Context context, List<ModelCurrency> currencyList) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        if (currencyList != null) {
            String json = new Gson().toJson(currencyList);
            mEditor.putString(ALL_CURRENCY_LIST, json);
            mEditor.apply();
        }
    }

    /**
     * Defaults to true, so an install with no saved choice is treated as night theme.
     */
    public static boolean isNightTheme(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        return pref.getBoolean(IS_NIGHT_THEME, true);
    }

    /**
     * 0 means no height has been saved yet.
     */
    public static int getLayoutHeight(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        return pref.getInt(LAYOUT_HEIGHT, 0);
    }

    public static void setLayoutHeight(Context context, int height) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        mEditor.putInt(LAYOUT_HEIGHT, height);
        mEditor.apply();
    }

    /**
     * Stays true until setIsFirst(context, false) is called.
     */
    public static boolean isFirst(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        return pref.getBoolean(IS_FIRST, true);
    }

    /**
     * Maps the night flag to a style resource: true (the default) gives AppTheme and false gives
     * AppThemeLight. The flag is read twice, once for the log line and once for the decision.
     */
    public static int getTheme(Context context) {
        Log.e("theme===", "==" + isNightTheme(context));
        if (isNightTheme(context)) {
            return R.style.AppTheme;
        } else {
            return R.style.AppThemeLight;
        }

    }

    public static void setIsNightTheme(Context context, boolean isNightTheme) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
            mEditor.putBoolean(IS_NIGHT_THEME, isNightTheme);
            mEditor.apply();

    }

    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        mEditor.putBoolean(IS_FIRST, isFirst);
        mEditor.apply();

    }

    /**
     * Returns the saved source currency for alerts. It falls back to the USD model from
     * getDefaultCurrency(false, …), which is a single object rather than a list.
     */
    public static ModelCurrency getFromAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(ALERT_FROM, getDefaultCurrency(false, context));

        Type type = new TypeToken<ModelCurrency>() {
        }.getType();
        ModelCurrency fromAlert = new Gson().fromJson(json, type);
        return fromAlert;
    }

    /**
     * Returns the saved target currency for alerts, falling back to the locale's currency from
     * currencyMap. For a "ja" locale with nothing saved, this is the JPY model.
     */
    public static ModelCurrency getToAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(ALERT_TO, getDefaultToAlertCurrency());

        Type type = new TypeToken<ModelCurrency>() {
        }.getType();
        ModelCurrency toAlert = new Gson().fromJson(json, type);
        return toAlert;
    }

    /**
     * Loads the conversion history and keeps at most the newest 20 entries. A missing key or one
     * wiped by clearHistory gives an empty list.
     */
    public static List<ModelHistory> getAllHistory(Context context) {

        List<ModelHistory> itemsList = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(HISTORY, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<ModelHistory>>() {
            }.getType();
            itemsList = new Gson().fromJson(json, type);
        }

        // Entries are assumed to be appended, so the tail is newest. With 25 stored items,
        // subList(5, 25) keeps indices 5 to 24. The result is a view of the parsed list.
        if (itemsList.size() > 20) {
            itemsList = itemsList.subList(itemsList.size() - 20, itemsList.size());
        }

        return itemsList;
    }

    public static void setFromAlert(Context context, ModelCurrency fromAlertVal) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(fromAlertVal);
        mEditor.putString(ALERT_FROM, json);
        mEditor.apply();
    }

    public static void setToAlert(Context context, ModelCurrency alert) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(alert);
        mEditor.putString(ALERT_TO, json);
        mEditor.apply();
    }

    /**
     * Finds the first voice language whose languageCode equals the locale language and returns its
     * position. For example, if "ru" sits at index 3, it returns 3. Index 0 is the fallback when
     * no entry matches.
     */
    static int getDefaultLang() {
        String localLang = Locale.getDefault().getLanguage();
        List<ModelVoiceLanguage> voiceLangs = VoiceLanguageData.getVoiceLanguageList();

        for (int i = 0; i < voiceLangs.size(); i++) {
            ModelVoiceLanguage langItem = voiceLangs.get(i);
            if (langItem.languageCode.equals(localLang)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Trims to the newest 20 before writing, so the stored JSON never holds more than 20
     * calculations. With 23 given, the first 3 are dropped.
     */
    public static void saveCalculationHistory(Context context, List<ModelCalculationHistory> calculationHistoryList) {
        if (calculationHistoryList.size() > 20) {
            calculationHistoryList = calculationHistoryList.subList(calculationHistoryList.size() - 20, calculationHistoryList.size());
        }
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(calculationHistoryList);
        mEditor.putString(HISTORY_CALCULATION, json);
        mEditor.apply();
    }

    /**
     * Mirrors getAllHistory for calculation history: an empty or missing value gives an empty
     * list, and the list is trimmed again to 20 in case a longer list was stored by other means.
     */
    public static List<ModelCalculationHistory> getAllCaculationHistory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(HISTORY_CALCULATION, "");

        List<ModelCalculationHistory> itemsList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<ModelCalculationHistory>>() {
            }.getType();
            itemsList = new Gson().fromJson(json, type);
        }

        if (itemsList.size() > 20) {
            itemsList = itemsList.subList(itemsList.size() - 20, itemsList.size());
        }
        return itemsList;
    }

    /**
     * Same trim-then-write as saveCalculationHistory, under the HISTORY key. The caller's list is
     * not modified; only the local reference is replaced by a subList view.
     */
    public static void saveHistory(List<ModelHistory> historyList, Context context) {
        if(historyList.size()>20){
            historyList = historyList.subList(historyList.size()-20, historyList.size());
        }
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(historyList);
        mEditor.putString(HISTORY, json);
        mEditor.apply();
    }

    /**
     * Writes an empty string instead of removing the key; getAllHistory's isEmpty check turns this
     * into an empty list.
     */
    public static void clearHistory(Context context) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        mEditor.putString(HISTORY, "");
        mEditor.apply();
    }

    /**
     * Same empty-string convention as clearHistory, read back as empty by getAllCaculationHistory.
     */
    public static void clearCalculationHistory(Context context) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        mEditor.putString(HISTORY_CALCULATION, "");
        mEditor.apply();
    }

    /**
     * Returns 2 (DEFAULT_VISIBLE) until setVisibleCount stores another value.
     */
    public static int getVisibleCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        return prefs.getInt(VISIBLE_COUNT, DEFAULT_VISIBLE);
    }

    /**
     * Stores one currency object under FROM_CURRENCY; getFromCurrency reads it back.
     */
    public static void setFromCurrency(ModelCurrency fromCurrency, Context context) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(fromCurrency);
        mEditor.putString(FROM_CURRENCY, json);
        mEditor.apply();
    }

    /**
     * Returns the saved source currency or, when absent, the USD model from
     * getDefaultCurrencyModel.
     */
    public static ModelCurrency getFromCurrency(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(FROM_CURRENCY, getDefaultCurrency(false, context));
        ModelCurrency fromCurrency = new ModelCurrency();

        // The blank ModelCurrency created above is returned only when the stored value is an empty
        // string.
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ModelCurrency>() {
            }.getType();
            fromCurrency = new Gson().fromJson(json, type);
        }
        return fromCurrency;
    }

    /**
     * Stores the whole list of target currencies as one JSON array; getToCurrencyList reads it.
     */
    public static void setToCurrencyList(Context context, List<ModelCurrency> toCurrencyList) {
        SharedPreferences.Editor mEditor = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE).edit();
        String json = new Gson().toJson(toCurrencyList);
        mEditor.putString(TO_CURRENCY, json);
        mEditor.apply();
    }

    /**
     * Serializes the USD default either as one object (isList false) or as a one-element array
     * (isList true), matching the shape the reading key expects.
     */
    public static String getDefaultCurrency(boolean isList, Context context) {
        ModelCurrency defaultCurrencyModel = getDefaultCurrencyModel(context);
        if (!isList) {
            return new Gson().toJson(defaultCurrencyModel);
        } else {
            List<ModelCurrency> items = new ArrayList<>();
            items.add(defaultCurrencyModel);
            return new Gson().toJson(items);
        }
    }

    /**
     * Builds the USD model. Only the localized name comes from resources; the English name and
     * code are fixed.
     */
    public static ModelCurrency getDefaultCurrencyModel(Context context) {
        ModelCurrency model = new ModelCurrency();
        model.currencyName = "United States Dollar";
        model.currencyName_IL = context.getResources().getString(R.string.united_states_dollar);
        model.currencyCode = "USD";
        return model;
    }

    /**
     * Fixed JPY model used as the second default target currency.
     */
    public static ModelCurrency getDefaultToSecCurrencyModel() {
        ModelCurrency model = new ModelCurrency();
        model.currencyName = "Japanese Yen";
        model.currencyName_IL = "ין יפני";
        model.currencyCode = "JPY";
        return model;
    }
    /**
     * Builds the default target list as a JSON array of two entries: the locale's currency from
     * getDefaultToAlertCurrency first, then JPY. With a "de" locale this is [EUR, JPY]. With a
     * "ja" locale both entries are JPY.
     */
    public static String getDefaultToCurrency() {
        ModelCurrency modelSec = getDefaultToSecCurrencyModel();

        ModelCurrency modelFirst =new Gson().fromJson(getDefaultToAlertCurrency(), new TypeToken<ModelCurrency>() {
        }.getType());
        List<ModelCurrency> items = new ArrayList<>();
        items.add(modelFirst);
        items.add(modelSec);
        return new Gson().toJson(items);
    }
    /**
     * Picks a currency by locale language and returns it as JSON. Languages absent from
     * currencyMap get Euro.
     */
    public static String getDefaultToAlertCurrency() {
        String localLang = Locale.getDefault().getLanguage();

        // The Euro fallback object is constructed on every call, even when the language key is
        // found.
        ModelCurrency model = currencyMap.getOrDefault(localLang, new ModelCurrency("Euro", "אירו", "EUR"));
        return new Gson().toJson(model);
    }

    /**
     * Returns the saved target currencies, or the two-entry default from getDefaultToCurrency when
     * the key is missing. A stored empty string gives an empty list.
     */
    public static List<ModelCurrency> getToCurrencyList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_APP_PREF, MODE_PRIVATE);
        String json = prefs.getString(TO_CURRENCY, getDefaultToCurrency());
        List<ModelCurrency> itemsList = new ArrayList<>();

        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<ModelCurrency>>() {
            }.getType();
            itemsList = new Gson().fromJson(json, type);
        }

        return itemsList;
    }


    /**
     * Maps locale language codes, as returned by Locale.getLanguage(), to a default target
     * currency. It is filled in the static block below when the class initializes, before any
     * static method can run.
     */
    private static final Map<String, ModelCurrency> currencyMap = new HashMap<>();

    static {
        currencyMap.put("en", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("iw", new ModelCurrency("Israeli New Sheqel", "שקל חדש", "ILS"));
        currencyMap.put("ru", new ModelCurrency("Russian Ruble", "רובל רוסי", "RUB"));
        currencyMap.put("ar", new ModelCurrency("United Arab Emirates Dirham", "דירהם של איחוד האמירויות הערביות", "AED"));
        currencyMap.put("fr", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("th", new ModelCurrency("Thai Baht", "בהט תאילנדי", "THB"));
        currencyMap.put("fil", new ModelCurrency("Philippine Peso", "פסו פיליפיני", "PHP"));
        currencyMap.put("vi", new ModelCurrency("Vietnamese Dong", "דונג וייטנאמי", "VND"));
        currencyMap.put("nl", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("zh", new ModelCurrency("Chinese Yuan", "יואן סיני", "CNY"));
        currencyMap.put("af", new ModelCurrency("South African Rand", "ראנד דרום אפריקאי", "ZAR"));
        currencyMap.put("de", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("it", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("sv", new ModelCurrency("Swedish Krona", "כתר שוודי", "SEK"));
        currencyMap.put("da", new ModelCurrency("Danish Krone", "כתר דני", "DKK"));
        currencyMap.put("no", new ModelCurrency("Norwegian Krone", "כתר נורווגי", "NOK"));
        currencyMap.put("fi", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("pl", new ModelCurrency("Polish Zloty", "זלוטי פולני", "PLN"));
        currencyMap.put("hu", new ModelCurrency("Hungarian Forint", "פורינט הונגרי", "HUF"));
        currencyMap.put("tr", new ModelCurrency("Turkish Lira", "לירה טורקית", "TRY"));
        currencyMap.put("pt", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("es", new ModelCurrency("Euro", "אירו", "EUR"));
        currencyMap.put("ja", new ModelCurrency("Japanese Yen", "ין יפני", "JPY"));
        currencyMap.put("ko", new ModelCurrency("South Korean Won", "וון דרום קוריאני", "KRW"));
        currencyMap.put("kk", new ModelCurrency("Kazakhstani Tenge", "טנגה קזחסטני", "KZT"));
        currencyMap.put("in", new ModelCurrency("Indonesian Rupiah", "רופיה אינדונזית", "IDR"));
        currencyMap.put("ms", new ModelCurrency("Malaysian Ringgit", "רינגיט מלזי", "MYR"));
        currencyMap.put("cs", new ModelCurrency("Czech Republic Koruna", "כתר צ'כי", "CZK"));
        currencyMap.put("ro", new ModelCurrency("Romanian Leu", "לאו רומני", "RON"));
    }

    /**
     * Maps locale language codes to asset file names for loadJSONFromAsset. Codes not listed here
     * fall back to en.json.
     */
    private static final HashMap<String, String> languageMap = new HashMap<>();

    static {
        languageMap.put("da", "da.json");
        languageMap.put("de", "de.json");
        languageMap.put("en", "en.json");
        languageMap.put("es", "es.json");
        languageMap.put("ar", "ar.json");
        languageMap.put("cs", "cs.json");
        languageMap.put("fi", "fi.json");
        languageMap.put("fil", "fil.json");
        languageMap.put("fr", "fr.json");
        // The only entry whose file name differs from its key.
        languageMap.put("iw", "he.json");
        languageMap.put("hu", "hu.json");
        languageMap.put("in", "in.json");
        languageMap.put("it", "it.json");
        languageMap.put("ja", "ja.json");
        languageMap.put("kk", "kk.json");
        languageMap.put("ko", "ko.json");
        languageMap.put("ms", "ms.json");
        languageMap.put("nl", "nl.json");
        languageMap.put("no", "no.json");
        languageMap.put("pl", "pl.json");
        languageMap.put("pt", "pt.json");
        languageMap.put("ro", "ro.json");
        languageMap.put("ru", "ru.json");
        languageMap.put("sv", "sv.json");
        languageMap.put("th", "th.json");
        languageMap.put("tr", "tr.json");
        languageMap.put("vi", "vi.json");
        languageMap.put("zh", "zh.json");
    }

    /**
     * Reads the locale's JSON asset in full and decodes it as UTF-8. On any IOException it prints
     * the trace and returns null, so callers must handle null. The try-with-resources closes the
     * stream on both paths.
     */
    public static String loadJSONFromAsset(Context context) {
        String json = null;
        String localLang = Locale.getDefault().getLanguage();
        String fileName = languageMap.getOrDefault(localLang, "en.json");

        try (InputStream is = context.getAssets().open(fileName)) {
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
