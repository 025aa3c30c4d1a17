/*
 * Settings screen that reads and writes user preferences through PreferenceUtils and reacts to
 * each change. onCreate applies the stored theme and locale before inflating the layout. It then
 * binds views in init, which also starts an asynchronous consent-info request that decides whether
 * the privacy-options row shows, fills the summary texts and attaches the click listeners. Changes
 * to night mode, voice language or history call recreate(), so onCreate runs again and picks up
 * the new preferences. Choosing a currency count or the default currency opens
 * ActivityCurrencyList, and the static setLanguage is also called from other screens before they
 * inflate their layouts.
 */
package com.torreren.android.currencyconverter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ActivitySetting extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout lnrSelectCurrency, lnrClearHistory, lnrSelectDefaultCurrency, layoutShareApp,
            layoutSelectDeviceLanguage, layoutRate, layoutFeedback, layoutPrivacy, resetGDPR;
    TextView tvCurrencies, tvDefaultCurrencies, tvSelectedDeviceLang;
    AlertDialog alertDialog;
    SwitchCompat switchNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView to affect the inflated views; recreate()
        // after a night-mode change comes back through this line.
        setTheme(PreferenceUtils.getTheme(getApplicationContext()));

        ModelVoiceLanguage modelVoiceLanguage =
                VoiceLanguageData.getVoiceLangByPos(
                        PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        // Applied before inflation so every string in activity_setting resolves in the selected
        // language.
        setLanguage(this, modelVoiceLanguage.languageCode,
                modelVoiceLanguage.countryCode);
        setContentView(R.layout.activity_setting);

        // init assigns toolbar, so it must come before setSupportActionBar, which would otherwise
        // receive null.
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setDefaultCurrency();
        setTitle(getResources().getString(R.string.settings));
        setCurrencyTxt();
        setVoiceLanguageText();
        setClickListeners();

        // The stored state is applied before the listener is attached, so setting it does not fire
        // the listener and start a recreate loop.
        switchNightMode.setChecked(PreferenceUtils.isNightTheme(getApplicationContext()));
        switchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setIsNightTheme(getApplicationContext(), isChecked);
                recreate();
            }
        });
    }

    /**
     * Builds a Locale from the language and country codes, makes it the process default and pushes
     * it into this activity's resources. Only resources read afterwards see the change, so callers
     * run this before setContentView.
     */
    public static void setLanguage(Activity context, String language, String country) {
        Context applicationContext = context.getApplicationContext();
        Resources resources = applicationContext.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(language, country);
        // The default Locale also drives formatting that uses the default locale elsewhere in the
        // process, not just string resources.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Shows "code - name" for the stored from-currency, using the currencyName_IL field instead of
     * currencyName when the Hebrew setting is on, for example "USD - " followed by whichever name
     * field applies.
     */
    private void setDefaultCurrency() {
        ModelCurrency fromCurrency = PreferenceUtils.getFromCurrency(getApplicationContext());
        String countryName = fromCurrency.currencyName;
        if (PreferenceUtils.isHebrew(getApplicationContext())) {
            countryName = fromCurrency.currencyName_IL;
        }
        tvDefaultCurrencies.setText(fromCurrency.currencyCode + " - " + countryName);
    }

    private static void shareApp(Activity activity) {
        // The shared text is only a store listing URL built from this app's package name.
        String app_url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, app_url);
        // NEW_TASK lets the chooser start even though it is launched through a plain Activity
        // reference.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(share,
                activity.getResources().getString(R.string.share_to)));
    }

    private void setCurrencyTxt() {
        // The label is the stored count, a space and the currencies string, so a count of 3 gives
        // "3 " plus that text.
        int selectedCurrencyCount = PreferenceUtils.getVisibleCount(getApplicationContext());
        tvCurrencies.setText(selectedCurrencyCount + " " + getResources().
                getString(R.string.currencies));
    }


    private void setClickListeners() {
        lnrSelectCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCurrencyDialog();
            }
        });
        lnrSelectDefaultCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityCurrencyList.class);
                // The list is opened with isFromFromCurrency true; the currency-count route in
                // setCurrencySelection opens the same screen without this extra.
                intent.putExtra(Constants.isFromFromCurrency, true);
                startActivity(intent);
            }
        });
        lnrClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        layoutShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(ActivitySetting.this);
            }
        });


        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme is tried first; when no app can handle it,
                // ActivityNotFoundException triggers the fallback to the web URL.
                final String appPackageName = Objects.requireNonNull(
                        getApplicationContext()).getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
        layoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback(ActivitySetting.this);
            }
        });
        layoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(getResources().getString(R.string.privacy_url)));
                startActivity(viewIntent);
            }
        });

        resetGDPR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the consent library's privacy options form; when it is dismissed, any
                // error is only logged and nothing else changes.
                UserMessagingPlatform.showPrivacyOptionsForm(
                        ActivitySetting.this,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable FormError formError) {
                                if (formError != null) {
                                    Log.w("ConstentActivity" + "SettingsCurrencyConverter",
                                            String.format("%s: %s",
                                                    formError.getErrorCode(),
                                                    formError.getMessage()));
                                }
                            }
                        }
                );
            }
        });
        // Opens the language picker, whose choice also sets the locale applied in onCreate.
        layoutSelectDeviceLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectVoicelanguageDialog();
            }
        });
    }

    /**
     * Maps the stored position to a ModelVoiceLanguage through VoiceLanguageData and shows
     * "languageName - countryCode".
     */
    void setVoiceLanguageText() {
        ModelVoiceLanguage modelVoiceLanguage =
                VoiceLanguageData.getVoiceLangByPos(
                        PreferenceUtils.getSelectedVoicelang(getApplicationContext()));
        tvSelectedDeviceLang.setText(modelVoiceLanguage.languageName +
                " - " + modelVoiceLanguage.countryCode);
    }

    /**
     * Builds the picker in code, with one RadioButton per entry of VoiceLanguageData's list inside
     * a scrollable dialog, and pre-checks the button whose index equals the stored position. When
     * the list is null or empty the dialog shows an empty group.
     */
    public void showSelectVoicelanguageDialog() {
        final NestedScrollView scrollView = new NestedScrollView(ActivitySetting.this);
        final List<ModelVoiceLanguage> modelVoiceLanguages =
                VoiceLanguageData.getVoiceLanguageList();

        RadioGroup rg = new RadioGroup(this); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);
        final int currentPosotion = PreferenceUtils.getSelectedVoicelang(getApplicationContext());
        if (modelVoiceLanguages != null && modelVoiceLanguages.size() > 0) {
            for (int i = 0; i < modelVoiceLanguages.size(); i++) {
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rprms.setMargins(7, 7, 7, 7);
                RadioButton radioButton = new RadioButton(ActivitySetting.this);
                radioButton.setText(modelVoiceLanguages.get(i).languageName + " - " +
                        modelVoiceLanguages.get(i).countryCode);
                // RadioGroup reports the checked view id, not a position, so the list index is
                // kept in the tag and read back in the listener.
                radioButton.setTag(i);
                if (currentPosotion == i) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                radioButton.setLayoutParams(rprms); //set the layout params
                rg.addView(radioButton);
            }
        }
        scrollView.addView(rg);
        scrollView.setPadding(7, 7, 7, 7);
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetting.this);
        builder.setView(scrollView);
        final AlertDialog finalAlertDialog = builder.create();
        finalAlertDialog.show();
        // The listener is attached after the stored choice is already checked, so only a user tap
        // saves, dismisses the dialog and recreates.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedButton = group.findViewById(checkedId);
                int position = (Integer) checkedButton.getTag();
                PreferenceUtils.setSelectedVoicelang(getApplicationContext(), position);
                finalAlertDialog.dismiss();
                // recreate runs onCreate again, and setLanguage there applies the newly saved
                // position.
                ActivitySetting.this.recreate();
            }
        });
    }

    /**
     * Opens an email app with the feedback address and a body that ends with OS version, brand,
     * model and manufacturer details. ACTION_SENDTO with a mailto: URI limits the choice to email
     * handlers. A missing resource or no matching app is caught and shown as a short toast.
     */
    private static void sendFeedback(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.setData(Uri.parse("mailto:" + activity.getResources().getString(R.string.mail_feedback_email)));
            intent.putExtra(Intent.EXTRA_EMAIL, activity.getResources().getString(R.string.mail_feedback_email));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "\n\n----------------------------------" +
                            "\n Device OS: Android "
                            + "\n Device OS version: " +
                            Build.VERSION.RELEASE + "\n App Version: " + 1.4
                            + "\n Device Brand: " + Build.BRAND +
                            "\n Device Model: " + Build.MODEL
                            + "\n Device Manufacturer: " + Build.MANUFACTURER
                            + "\nfeedback : " + activity.getResources().getString(R.string.feedback_msg));
            activity.startActivity(intent);
        } catch (Resources.NotFoundException | ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.no_email_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation. Yes clears both the conversion history and the calculation history
     * and then recreates the screen; No only closes the dialog.
     */
    private void showClearDialog() {
        new AlertDialog.Builder(this).setMessage
                (getResources().getString(R.string.clear_history)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.clearHistory(getApplicationContext());
                PreferenceUtils.clearCalculationHistory(getApplicationContext());
                recreate();
            }
        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Inflates the four-row dialog, where rows lnr1 to lnr4 select counts 1 to 4. The dialog is
     * kept in the alertDialog field so setCurrencySelection can dismiss it.
     */
    private void showSelectCurrencyDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_currency, null);
        b.setView(dialogView);
        alertDialog = b.create();
        LinearLayout lnr1, lnr2, lnr3, lnr4;
        lnr1 = dialogView.findViewById(R.id.lnr1);
        lnr2 = dialogView.findViewById(R.id.lnr2);
        lnr3 = dialogView.findViewById(R.id.lnr3);
        lnr4 = dialogView.findViewById(R.id.lnr4);
        lnr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrencySelection(1);
            }
        });
        lnr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrencySelection(2);
            }
        });
        lnr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrencySelection(3);
            }
        });
        lnr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrencySelection(4);
            }
        });
        alertDialog.show();
    }

    /**
     * Saves the number of visible currencies, which setCurrencyTxt shows on the next onCreate,
     * closes the dialog and opens the currency list.
     */
    private void setCurrencySelection(int count) {
        PreferenceUtils.setVisibleCount(getApplicationContext(), count);
        alertDialog.dismiss();
        Intent intent = new Intent(getApplicationContext(), ActivityCurrencyList.class);
        startActivity(intent);
    }

    private void init() {
        switchNightMode = findViewById(R.id.switchNightMode);
        tvSelectedDeviceLang = findViewById(R.id.tvSelectedDeviceLang);
        layoutShareApp = findViewById(R.id.layoutShareApp);
        layoutSelectDeviceLanguage = findViewById(R.id.layoutSelectDeviceLanguage);
        layoutRate = findViewById(R.id.layoutRate);
        layoutFeedback = findViewById(R.id.layoutFeedback);
        resetGDPR = findViewById(R.id.resetGDPR);
        // The consent request is asynchronous, and its callbacks touch resetGDPR, which is why
        // that view is bound above this call.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(
                this);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The privacy-options row shows only when the consent library reports a form
                    // is available; on a request error it stays hidden.
                    if (consentInformation.isConsentFormAvailable()) {
                        resetGDPR.setVisibility(View.VISIBLE);
                    } else {
                        resetGDPR.setVisibility(View.GONE);
                    }
                },
                requestConsentError -> {
                    // Handle the error.
                    Log.w("ActivitySettingConsent", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                    resetGDPR.setVisibility(View.GONE);
                });

        layoutPrivacy = findViewById(R.id.layoutPrivacy);
        toolbar = findViewById(R.id.toolbar);
        lnrSelectCurrency = findViewById(R.id.lnrSelectCurrency);
        lnrClearHistory = findViewById(R.id.lnrClearHistory);
        lnrSelectDefaultCurrency = findViewById(R.id.lnrSelectDefaultCurrency);
        tvCurrencies = findViewById(R.id.tvCurrencies);
        tvDefaultCurrencies = findViewById(R.id.tvDefaultCurrencies);

    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar arrow through the listener in onCreate, both start MainActivity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
}
