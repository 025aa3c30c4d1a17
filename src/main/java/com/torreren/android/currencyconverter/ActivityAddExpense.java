/*
 * Adds one expense to a travel record. It loads the travel by the id passed in the intent and
 * shows its home and travel currencies. The user sets either amount, picks a tag and a date, and
 * the entry is saved through DataManager. An amount edit runs showAddValDialog, then setAmount,
 * then updateCurrencyRates, which fills in the other amount from a map of per-currency rates. That
 * map is held in currencyRates and comes from CurrencyCache when isCacheValid allows, or else from
 * an asynchronous Retrofit call whose result is cached and then applied. setDatas must run before
 * any conversion, because home and travel are only decoded there.
 */
package com.torreren.android.currencyconverter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterTag;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityAddExpense extends AppCompatActivity implements AdapterTag.clickInterface {
    /**
     * The host comes from the rates.server system property, with a fixed fallback, and gets the
     * API path appended. The trailing slash is kept because Retrofit rejects a base URL that does
     * not end in one.
     */
    private static final String API_URL = System.getProperty("rates.server", "https://rates.example") + "/currency/api/";
    AdapterTag adapterTag;
    List<String> allTagList;
    Button btnSave;
    private CurrencyCache currencyCache;
    /**
     * Rates keyed by lowercase currency code. They are filled either from the cached JSON or from
     * the network response, and stay null until one of those succeeds.
     */
    private Map<String, Double> currencyRates;
    DataManager dataManager;
    EditText edtDescription;
    /**
     * Travel id from the launching intent, defaulting to 1. It is used to load the travel, to save
     * the expense under it, and to reopen the detail screen.
     */
    int getId;
    /**
     * Decoded from the travel record's JSON in setDatas. Conversion reads its currencyCode, so it
     * must be set before updateCurrencyRates runs.
     */
    ModelCurrency home;
    ImageView imgHome;
    ImageView imgTravel;
    LinearLayout lnrHome;
    LinearLayout lnrTravel;
    ModelTravelList modelTravelList;
    RecyclerView recTag;
    /**
     * Static, so a tag chosen on an earlier visit stays set while the process lives, until
     * onTagSelectClick replaces it. The save handler reads it as the expense tag.
     */
    public static String selectedTag = null;
    Toolbar toolbar;
    ModelCurrency travel;
    TextView tvAddTag;
    TextView tvDate;
    TextView tvHomeAmount;
    TextView tvHomeCurrency;
    TextView tvTravelAmount;
    TextView tvTravelCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_add_expense);
        this.getId = getIntent().getIntExtra(Constants.SEND_ID, 1);
        // Read before init and setDatas, because setDatas ends by building the tag list from this
        // field.
        this.allTagList = PreferenceUtils.getAllExpenseTags(getApplicationContext());
        this.dataManager = DataManager.getInstance(getApplicationContext());
        // If the lookup throws, modelTravelList stays null and setDatas is skipped below. The
        // currency views then keep their layout defaults.
        try {
            this.modelTravelList = this.dataManager.getTravelById(this.getId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddExpense.this.onBackPressed();
            }
        });
        setTitle(getResources().getString(R.string.add_expense));
        if (this.modelTravelList != null) {
            setDatas();
        }
        this.tvAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddExpense.this.showAddTagDialog();
            }
        });
        this.lnrHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddExpense.this.showAddValDialog(true);
            }
        });
        this.lnrTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddExpense.this.showAddValDialog(false);
            }
        });
        this.tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker starts at today; MONTH is zero-based.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityAddExpense.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // MONTH is zero-based, so one is added. Day 5 of month index 2 gives
                        // "5/3/" followed by the year, with no zero padding. This differs from the
                        // format setDatas writes for the default date.
                        String dateval = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        Log.e("dateval===", "--" + dateval);
                        ActivityAddExpense.this.tvDate.setText(dateval);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failing one shows its toast and stops. Both
                // amounts must be present and above zero before the tag is checked. The parse
                // calls depend on the amount fields holding numeric text, which the number-only
                // dialog and String.valueOf results provide.
                if (TextUtils.isEmpty(ActivityAddExpense.this.tvHomeAmount.getText().toString())) {
                    Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.enter_amount), Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(ActivityAddExpense.this.tvHomeAmount.getText().toString()) <= 0.0d) {
                    Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.enter_amount_greater_0), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ActivityAddExpense.this.tvTravelAmount.getText().toString())) {
                    Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.enter_amount), Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(ActivityAddExpense.this.tvTravelAmount.getText().toString()) <= 0.0d) {
                    Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.enter_amount_greater_0), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ActivityAddExpense.selectedTag) && ActivityAddExpense.selectedTag == null) {
                    Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.select_any_tag), Toast.LENGTH_SHORT).show();
                } else {
                    // An empty description is stored as an empty string rather than left out.
                    String description = "";
                    if (!TextUtils.isEmpty(ActivityAddExpense.this.edtDescription.getText().toString())) {
                        description = ActivityAddExpense.this.edtDescription.getText().toString();
                    }
                    // Only the home-currency amount is persisted, together with the tag, the date
                    // text as displayed, and the description. The travel amount serves only for
                    // entry and conversion.
                    ActivityAddExpense.this.dataManager.addTravelDetail(ActivityAddExpense.this.getId, ActivityAddExpense.selectedTag, ActivityAddExpense.this.tvHomeAmount.getText().toString(), ActivityAddExpense.this.tvDate.getText().toString(), description);
                    // After saving, this goes to the overridden back handler, which reopens the
                    // travel detail for the same id.
                    ActivityAddExpense.this.onBackPressed();
                }
            }
        });
        // At startup the direction is travel-to-home. While the travel amount is blank,
        // updateCurrencyRates returns before changing any view, so this mostly loads rates into
        // currencyRates and the cache.
        this.currencyCache = new CurrencyCache(this);
        if (this.currencyCache.isCacheValid()) {
            loadCachedData();
            updateCurrencyRates(this.currencyRates, false);
        } else {
            fetchCurrencyData(false);
        }
    }

    /**
     * This opens the travel detail screen for the same id instead of calling super. CLEAR_TOP
     * closes this screen and the detail it was opened from, so the new detail shows the saved
     * expense and back leaves it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivityTravelDetail.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Constants.SEND_ID, this.getId);
        startActivity(intent);
    }

    /**
     * When isHome is true the home amount was edited and the travel amount is derived from it.
     * When false, the reverse.
     */
    private void showAddValDialog(final boolean isHome) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setHint(getResources().getString(R.string.enter_amount));
        // Digits only, so whole amounts are entered here.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        linearLayout.addView(editText);
        builder1.setView(linearLayout);
        builder1.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blank input leaves the shown amount unchanged. setAmount still runs, so the
                // other amount is recomputed from whatever value is currently shown.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    String amount = editText.getText().toString();
                    if (isHome) {
                        ActivityAddExpense.this.tvHomeAmount.setText(amount);
                    } else {
                        ActivityAddExpense.this.tvTravelAmount.setText(amount);
                    }
                }
                ActivityAddExpense.this.setAmount(isHome);
                dialog.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showAddTagDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setHint(getResources().getString(R.string.enter_tag));
        linearLayout.addView(editText);
        builder1.setView(linearLayout);
        builder1.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    String tag = editText.getText().toString();
                    // The typed tag is appended as entered, with no check here against existing
                    // tags. The list is then read back from preferences, so the adapter shows the
                    // stored version.
                    List<String> list = PreferenceUtils.getAllExpenseTags(ActivityAddExpense.this.getApplicationContext());
                    list.add(tag);
                    PreferenceUtils.setExpenseList(ActivityAddExpense.this.getApplicationContext(), list);
                    ActivityAddExpense.this.allTagList = PreferenceUtils.getAllExpenseTags(ActivityAddExpense.this.getApplicationContext());
                    ActivityAddExpense.this.setAllTagList();
                }
                dialog.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void setDatas() {
        // The travel record stores each currency as a JSON string, and Gson turns it back into a
        // ModelCurrency.
        this.home = new Gson().fromJson(this.modelTravelList.home_currency, new TypeToken<ModelCurrency>() {
        }.getType());
        this.travel = new Gson().fromJson(this.modelTravelList.travel_currency, new TypeToken<ModelCurrency>() {
        }.getType());
        Calendar c = Calendar.getInstance();
        // The default date is today, formatted by Constants.dateFormats until the user picks
        // another in the date picker.
        this.tvDate.setText(Constants.dateFormats.format(c.getTime()));
        this.tvTravelCurrency.setText(this.travel.currencyCode);
        this.tvHomeCurrency.setText(this.home.currencyCode);
        if (!TextUtils.isEmpty(this.home.currencyCode)) {
            try {
                // Flag drawables are looked up by lowercase currency code. A code of "try" is
                // renamed to "tryk" because a resource cannot be named after the Java keyword try.
                String imageName = this.home.currencyCode.toLowerCase().replace("try", "tryk");
                // getIdentifier returns 0 when no drawable of that name exists. The try block only
                // catches exceptions thrown while setting the image.
                int resourceID = getResources().getIdentifier(imageName, "drawable", getPackageName());
                this.imgHome.setImageResource(resourceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(this.travel.currencyCode)) {
            try {
                String imageName = this.travel.currencyCode.toLowerCase().replace("try", "tryk");
                int resourceID = getResources().getIdentifier(imageName, "drawable", getPackageName());
                this.imgTravel.setImageResource(resourceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setAllTagList();
    }

    /**
     * Builds a fresh adapter on each call, so a newly added tag appears after the list is rebuilt.
     * The Flexbox layout manager wraps tags onto several lines.
     */
    private void setAllTagList() {
        if (this.allTagList != null) {
            this.adapterTag = new AdapterTag(this.allTagList, this);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
            this.recTag.setLayoutManager(layoutManager);
            this.recTag.setAdapter(this.adapterTag);
            this.adapterTag.setListeners(this);
        }
    }

    /**
     * Same flow as at startup, but isHome picks the conversion direction.
     */
    private void setAmount(boolean isHome) {
        if (this.currencyCache.isCacheValid()) {
            loadCachedData();
            updateCurrencyRates(this.currencyRates, isHome);
        } else {
            fetchCurrencyData(isHome);
        }
    }

    private void updateCurrencyRates(Map<String, Double> rates, boolean isHome) {
        if (rates == null) {
            return;
        }
        // Keys are lowercased to match the rate map. If either currency is missing from the map, a
        // toast is shown and nothing is converted.
        Double fromRate = rates.get(this.home.currencyCode.toLowerCase());
        Double toRate = rates.get(this.travel.currencyCode.toLowerCase());
        if (fromRate == null || toRate == null) {
            Toast.makeText(this, getResources().getString(R.string.failed_to_retrive_currency_rates), Toast.LENGTH_SHORT).show();
            return;
        }
        // Travel units per home unit. With a home rate of 1.0 and a travel rate of 2.0, rate is
        // 2.0. A home amount of 50 then becomes "100.0" in the travel field, and a travel amount
        // of 100 becomes "50.0" in the home field.
        double rate = toRate.doubleValue() / fromRate.doubleValue();
        // A blank amount has nothing to convert, so the other amount stays as it is.
        if (TextUtils.isEmpty((isHome ? this.tvHomeAmount : this.tvTravelAmount).getText())) {
            return;
        }
        // The result is written unrounded through String.valueOf, so the text can carry many
        // decimals or scientific notation. Double.parseDouble still accepts that text at save
        // time.
        if (isHome) {
            double result = Double.parseDouble(this.tvHomeAmount.getText().toString()) * rate;
            this.tvTravelAmount.setText(String.valueOf(result));
        } else {
            double result = Double.parseDouble(this.tvTravelAmount.getText().toString()) / rate;
            this.tvHomeAmount.setText(String.valueOf(result));
        }
    }

    /**
     * Reads the cached JSON that fetchCurrencyData stored with Gson, using the same Map<String,
     * Double> shape.
     */
    private void loadCachedData() {
        String cachedData = this.currencyCache.getCurrencyData();
        // With no cached data, currencyRates keeps its previous value, which may be null.
        // updateCurrencyRates then returns silently on null.
        if (cachedData == null || cachedData.isEmpty()) {
            Log.e("CurrencyConverter", "No cached latest data available");
            return;
        }
        Type type = new TypeToken<Map<String, Double>>() {
        }.getType();
        this.currencyRates = new Gson().fromJson(cachedData, type);
    }

    private void fetchCurrencyData(final boolean isHome) {
        // A new OkHttp and Retrofit client is built on each call. The logging interceptor at BODY
        // level logs full request and response bodies. enqueue runs the call off the main thread,
        // and Retrofit on Android delivers the callbacks back on the main thread, so they can
        // touch views directly.
        new Retrofit.Builder().baseUrl(API_URL).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).build()).build().create(CurrencyApiService.class).getLatestRates().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only the "rates" object of the response body is used. A successful but empty
                // result shows the retrieve-failure toast and is neither cached nor applied.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject latestDate = response.body().getAsJsonObject("rates");
                    Type type = new TypeToken<Map<String, Double>>() {
                    }.getType();
                    Map<String, Double> rates = new Gson().fromJson(latestDate, type);
                    if (rates != null && !rates.isEmpty()) {
                        // The fresh rates are stored in memory, cached for later isCacheValid
                        // checks, and then applied in the direction the caller asked for.
                        ActivityAddExpense.this.currencyRates = rates;
                        ActivityAddExpense.this.currencyCache.saveCurrencyData(new Gson().toJson(ActivityAddExpense.this.currencyRates));
                        ActivityAddExpense.this.updateCurrencyRates(ActivityAddExpense.this.currencyRates, isHome);
                        return;
                    }
                    Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.failed_to_retrive_currency_rates), Toast.LENGTH_SHORT).show();
                    Log.e("CurrencyConverter", "Failed to retrieve currency rates: Empty or null rates");
                    return;
                }
                // A response that was unsuccessful, or successful with a null body, goes here.
                ActivityAddExpense.this.handleApiError(response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                Toast.makeText(ActivityAddExpense.this, getResources().getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                Log.e("CurrencyConverter", "Error fetching rates", e);
            }
        });
    }

    private void handleApiError(Response<JsonObject> response) {
        try {
            // The error body is read only for the log. The user sees the same fetch-failure toast
            // whether or not the read succeeds.
            String errorResponse = response.errorBody().string();
            Toast.makeText(this, getResources().getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
            Log.e("CurrencyConverter", "Response error: " + errorResponse);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
            Log.e("CurrencyConverter", "Error reading error body", e);
        }
    }

    /**
     * Must run before setSupportActionBar and before any listener is attached, because all of
     * those use these fields.
     */
    private void init() {
        this.lnrTravel = findViewById(R.id.lnrTravel);
        this.lnrHome = findViewById(R.id.lnrHome);
        this.imgHome = findViewById(R.id.imgHome);
        this.imgTravel = findViewById(R.id.imgTravel);
        this.tvAddTag = findViewById(R.id.tvAddTag);
        this.tvDate = findViewById(R.id.tvDate);
        this.tvHomeAmount = findViewById(R.id.tvHomeAmount);
        this.tvHomeCurrency = findViewById(R.id.tvHomeCurrency);
        this.tvTravelAmount = findViewById(R.id.tvTravelAmount);
        this.tvTravelCurrency = findViewById(R.id.tvTravelCurrency);
        this.recTag = findViewById(R.id.recTag);
        this.edtDescription = findViewById(R.id.edtDescription);
        this.btnSave = findViewById(R.id.btnSave);
        this.toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onTagSelectClick(String tag) {
        // Stores the choice in the static field read at save time. notifyDataSetChanged then
        // rebinds every row after the choice changes.
        selectedTag = tag;
        this.adapterTag.notifyDataSetChanged();
    }
}
