package com.torreren.android.currencyconverter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.ArrayList;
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
    private static final String API_URL = System.getProperty("rates.server", "https://rates.example") + "/currency/api/";
    AdapterTag adapterTag;
    List<String> allTagList;
    Button btnSave;
    private CurrencyCache currencyCache;
    /**
     * Keyed by lower-case currency code. It stays null until loaded from the cache or the network.
     */
    private Map<String, Double> currencyRates;
    DataManager dataManager;
    EditText edtDescription;
    int getId;
    ModelCurrency home;
    ImageView imgHome;
    ImageView imgTravel;
    LinearLayout lnrHome;
    LinearLayout lnrTravel;
    ModelTravelList modelTravelList;
    RecyclerView recTag;
    /**
     * This is static, so a tag chosen here stays set for later instances within the same process.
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
        // This is set before the layout is inflated, so the chosen language is in place when the
        // views load.
        ModelVoiceLanguage modelVoiceLanguage = VoiceLanguageData.getVoiceLangByPos(PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        ActivitySetting.setLanguage(this, modelVoiceLanguage.languageCode, modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_add_expense);
        // If the extra is absent, the travel id falls back to 1.
        this.getId = getIntent().getIntExtra(Constants.SEND_ID, 1);
        this.allTagList = new ArrayList();
        this.allTagList = PreferenceUtils.getAllExpenseTags(getApplicationContext());
        this.dataManager = DataManager.getInstance(getApplicationContext());
        // If the lookup throws or finds nothing, modelTravelList stays null. setDatas is then
        // skipped, leaving the currencies and tag list unset.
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
                // Calendar field constants: 1 is YEAR, 2 is MONTH (zero-based), 5 is DAY_OF_MONTH.
                // They seed the picker with today.
                int mYear = c.get(1);
                int mMonth = c.get(2);
                int mDay = c.get(5);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityAddExpense.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so month 2 is shown as 3. The text is
                        // d/M/yyyy with no zero padding.
                        int monthOfYear2 = monthOfYear + 1;
                        String dateval = dayOfMonth + "/" + monthOfYear2 + "/" + year;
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
                // Checks run in order: home amount present and above zero, then travel amount,
                // then a tag. Only the first failing check shows a toast.
                if (TextUtils.isEmpty(ActivityAddExpense.this.tvHomeAmount.getText().toString())) {
                    ActivityAddExpense activityAddExpense = ActivityAddExpense.this;
                    // Toast duration 0 is LENGTH_SHORT.
                    Toast.makeText(activityAddExpense, activityAddExpense.getResources().getString(R.string.enter_amount), 0).show();
                } else if (Double.parseDouble(ActivityAddExpense.this.tvHomeAmount.getText().toString()) <= 0.0d) {
                    ActivityAddExpense activityAddExpense2 = ActivityAddExpense.this;
                    Toast.makeText(activityAddExpense2, activityAddExpense2.getResources().getString(R.string.enter_amount_greater_0), 0).show();
                } else if (TextUtils.isEmpty(ActivityAddExpense.this.tvTravelAmount.getText().toString())) {
                    ActivityAddExpense activityAddExpense3 = ActivityAddExpense.this;
                    Toast.makeText(activityAddExpense3, activityAddExpense3.getResources().getString(R.string.enter_amount), 0).show();
                } else if (Double.parseDouble(ActivityAddExpense.this.tvTravelAmount.getText().toString()) <= 0.0d) {
                    ActivityAddExpense activityAddExpense4 = ActivityAddExpense.this;
                    Toast.makeText(activityAddExpense4, activityAddExpense4.getResources().getString(R.string.enter_amount_greater_0), 0).show();
                } else if (TextUtils.isEmpty(ActivityAddExpense.selectedTag) && ActivityAddExpense.selectedTag == null) {
                    ActivityAddExpense activityAddExpense5 = ActivityAddExpense.this;
                    Toast.makeText(activityAddExpense5, activityAddExpense5.getResources().getString(R.string.select_any_tag), 0).show();
                } else {
                    // With no description entered, an empty string is stored.
                    String description = "";
                    if (!TextUtils.isEmpty(ActivityAddExpense.this.edtDescription.getText().toString())) {
                        description = ActivityAddExpense.this.edtDescription.getText().toString();
                    }
                    // Only the home amount is stored. The date is saved as the text currently
                    // shown.
                    ActivityAddExpense.this.dataManager.addTravelDetail(ActivityAddExpense.this.getId, ActivityAddExpense.selectedTag, ActivityAddExpense.this.tvHomeAmount.getText().toString(), ActivityAddExpense.this.tvDate.getText().toString(), description);
                    ActivityAddExpense.this.onBackPressed();
                }
            }
        });
        // A valid cache converts straight away with no network call. Otherwise the conversion
        // waits for the fetch callback.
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
     * When val is true the home amount was edited and the travel amount is derived from it. When
     * false, the reverse.
     */
    private void showAddValDialog(final boolean val) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        // Orientation 1 is vertical.
        linearLayout.setOrientation(1);
        linearLayout.setPadding(20, 20, 20, 20);
        final EditText editText = new EditText(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        editText.setHint(getResources().getString(R.string.enter_amount));
        // Input type 2 is TYPE_CLASS_NUMBER, which allows digits only, so whole amounts are
        // entered here.
        editText.setInputType(2);
        linearLayout.addView(editText);
        builder1.setView(linearLayout);
        builder1.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    String val2 = editText.getText().toString();
                    if (val) {
                        ActivityAddExpense.this.tvHomeAmount.setText(val2);
                    } else {
                        ActivityAddExpense.this.tvTravelAmount.setText(val2);
                    }
                }
                // This runs even when the entry was empty, so the other amount is recalculated
                // from whatever text is already there.
                ActivityAddExpense.this.setAmount(val);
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
        linearLayout.setOrientation(1);
        linearLayout.setPadding(20, 20, 20, 20);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        editText.setHint(getResources().getString(R.string.enter_tag));
        linearLayout.addView(editText);
        builder1.setView(linearLayout);
        builder1.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new tag is appended to the stored list and saved, then the list is read back
                // and the adapter rebuilt. No duplicate check is made, so the same name can be
                // stored twice.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    String val = editText.getText().toString();
                    List<String> list = PreferenceUtils.getAllExpenseTags(ActivityAddExpense.this.getApplicationContext());
                    list.add(val);
                    PreferenceUtils.setExpenseList(ActivityAddExpense.this.getApplicationContext(), list);
                    ActivityAddExpense.this.allTagList = new ArrayList();
                    ActivityAddExpense activityAddExpense = ActivityAddExpense.this;
                    activityAddExpense.allTagList = PreferenceUtils.getAllExpenseTags(activityAddExpense.getApplicationContext());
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
        ModelCurrency modelCurrency = (ModelCurrency) new Gson().fromJson(this.modelTravelList.home_currency, new TypeToken<ModelCurrency>() {
        }.getType());
        this.home = modelCurrency;
        this.travel = (ModelCurrency) new Gson().fromJson(this.modelTravelList.travel_currency, new TypeToken<ModelCurrency>() {
        }.getType());
        Calendar c = Calendar.getInstance();
        this.tvDate.setText(Constants.dateFormats.format(c.getTime()));
        this.tvTravelCurrency.setText(this.travel.currencyCode);
        this.tvHomeCurrency.setText(this.home.currencyCode);
        if (!TextUtils.isEmpty(this.home.currencyCode)) {
            try {
                // "try" is a Java keyword and can't be a resource name, so the TRY flag drawable
                // is looked up as "tryk". For a three-letter code, only "try" itself matches.
                String imageName = this.home.currencyCode.toLowerCase().replace("try", "tryk");
                // getIdentifier returns 0 when no drawable has that name.
                int resourceID = getResources().getIdentifier(imageName, "drawable", getPackageName());
                this.imgHome.setImageResource(resourceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(this.travel.currencyCode)) {
            try {
                String imageName2 = this.travel.currencyCode.toLowerCase().replace("try", "tryk");
                int resourceID2 = getResources().getIdentifier(imageName2, "drawable", getPackageName());
                this.imgTravel.setImageResource(resourceID2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        setAllTagList();
    }

    /**
     * A null list shows nothing. Each call replaces the adapter and layout manager.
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
     * Same flow as at startup, but val picks the conversion direction.
     */
    private void setAmount(boolean val) {
        if (this.currencyCache.isCacheValid()) {
            loadCachedData();
            updateCurrencyRates(this.currencyRates, val);
        } else {
            fetchCurrencyData(val);
        }
    }

    private void updateCurrencyRates(Map<String, Double> rates, boolean val) {
        if (rates == null) {
            return;
        }
        // Rate keys are looked up in lower case, so the map is expected to hold codes like "usd",
        // not "USD".
        Double fromRate = rates.get(this.home.currencyCode.toLowerCase());
        Double toRate = rates.get(this.travel.currencyCode.toLowerCase());
        if (fromRate == null || toRate == null) {
            Toast.makeText(this, getResources().getString(R.string.failed_to_retrive_currency_rates), 0).show();
            return;
        }
        // The rate is travel units per one home unit, from two rates quoted against the same base.
        // If home is 1.0 and travel is 0.9, the rate is 0.9, so 100 home shows as 90.0 travel and
        // 90 travel shows back as 100.0 home.
        double rate = toRate.doubleValue() / fromRate.doubleValue();
        // A blank amount has nothing to convert, so the other amount stays as it is.
        if (TextUtils.isEmpty((val ? this.tvHomeAmount : this.tvTravelAmount).getText())) {
            return;
        }
        if (val) {
            double result = Double.parseDouble(this.tvHomeAmount.getText().toString()) * rate;
            this.tvTravelAmount.setText(String.valueOf(result));
        } else {
            double result2 = Double.parseDouble(this.tvTravelAmount.getText().toString()) / rate;
            this.tvHomeAmount.setText(String.valueOf(result2));
        }
    }

    /**
     * An empty or missing cache leaves currencyRates as it was. If that is null,
     * updateCurrencyRates returns without doing anything.
     */
    private void loadCachedData() {
        String cachedData = this.currencyCache.getCurrencyData();
        if (cachedData == null || cachedData.isEmpty()) {
            Log.e("CurrencyConverter", "No cached latest data available");
            return;
        }
        Type type = new TypeToken<Map<String, Double>>() {
        }.getType();
        this.currencyRates = (Map) new Gson().fromJson(cachedData, type);
    }

    private void fetchCurrencyData(final boolean val) {
        // A new client is built on each call. The logging interceptor at BODY level logs the whole
        // response. On Android, Retrofit delivers these callbacks on the main thread, so they can
        // touch views and show toasts.
        new Retrofit.Builder().baseUrl(API_URL).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).build()).build().create(CurrencyApiService.class).getLatestRates().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Rates come from the "rates" object of the response body. Any other field is
                    // ignored.
                    JsonObject latestDate = response.body().getAsJsonObject("rates");
                    Type type = new TypeToken<Map<String, Double>>() {
                    }.getType();
                    Map<String, Double> rates = (Map) new Gson().fromJson(latestDate, type);
                    // An empty map is treated like a failed fetch, and nothing is cached.
                    if (rates != null && !rates.isEmpty()) {
                        ActivityAddExpense.this.currencyRates = rates;
                        // The cache is written before converting, so later edits in setAmount can
                        // convert without another network call.
                        ActivityAddExpense.this.currencyCache.saveCurrencyData(new Gson().toJson(ActivityAddExpense.this.currencyRates));
                        ActivityAddExpense activityAddExpense = ActivityAddExpense.this;
                        activityAddExpense.updateCurrencyRates(activityAddExpense.currencyRates, val);
                        return;
                    }
                    ActivityAddExpense activityAddExpense2 = ActivityAddExpense.this;
                    Toast.makeText(activityAddExpense2, activityAddExpense2.getResources().getString(R.string.failed_to_retrive_currency_rates), 0).show();
                    Log.e("CurrencyConverter", "Failed to retrieve currency rates: Empty or null rates");
                    return;
                }
                ActivityAddExpense.this.handleApiError(response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                ActivityAddExpense activityAddExpense = ActivityAddExpense.this;
                Toast.makeText(activityAddExpense, activityAddExpense.getResources().getString(R.string.failed_to_fetch_data), 0).show();
                Log.e("CurrencyConverter", "Error fetching rates", e);
            }
        });
    }

    private void handleApiError(Response<JsonObject> response) {
        try {
            // The error body can be read only once, so it is read here and nowhere else.
            String errorResponse = response.errorBody().string();
            Toast.makeText(this, getResources().getString(R.string.failed_to_fetch_data), 0).show();
            Log.e("CurrencyConverter", "Response error: " + errorResponse);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.failed_to_fetch_data), 0).show();
            Log.e("CurrencyConverter", "Error reading error body", e);
        }
    }

    private void init() {
        this.lnrTravel = (LinearLayout) findViewById(R.id.lnrTravel);
        this.lnrHome = (LinearLayout) findViewById(R.id.lnrHome);
        this.imgHome = (ImageView) findViewById(R.id.imgHome);
        this.imgTravel = (ImageView) findViewById(R.id.imgTravel);
        this.tvAddTag = (TextView) findViewById(R.id.tvAddTag);
        this.tvDate = (TextView) findViewById(R.id.tvDate);
        this.tvHomeAmount = (TextView) findViewById(R.id.tvHomeAmount);
        this.tvHomeCurrency = (TextView) findViewById(R.id.tvHomeCurrency);
        this.tvTravelAmount = (TextView) findViewById(R.id.tvTravelAmount);
        this.tvTravelCurrency = (TextView) findViewById(R.id.tvTravelCurrency);
        this.recTag = (RecyclerView) findViewById(R.id.recTag);
        this.edtDescription = (EditText) findViewById(R.id.edtDescription);
        this.btnSave = (Button) findViewById(R.id.btnSave);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * The adapter is redrawn so the newly selected tag shows as selected.
     */
    @Override
    public void onTagSelectClick(String s) {
        selectedTag = s;
        this.adapterTag.notifyDataSetChanged();
    }
}
