/*
 * Drives the settings screen through an ActivityController kept in a field. After a switch or a
 * language pick recreates the activity, the test can reach the new instance and compare it with
 * the old one. The tests cover the night theme switch, the language dialog, the visible currency
 * count and its effect on the main amount text size, and the default currency row. They also cover
 * clearing history behind a confirm dialog and the share, rate, privacy, back and feedback
 * actions.
 */
package com.torreren.android.currencyconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.torreren.android.currencyconverter.models.ModelCalculationHistory;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set on every call to open; controller.get() returns the current activity, which changes
     * after a recreate.
     */
    private ActivityController<ActivitySetting> controller;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each call builds a fresh screen, so a later call reads the preferences saved by an earlier
     * one.
     */
    private ActivitySetting open() {
        controller = Robolectric.buildActivity(ActivitySetting.class).setup();
        return controller.get();
    }

    private static String text(ActivitySetting settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the theme's windowBackground with references followed, so value.data holds the
     * final color of the active theme.
     */
    private static int windowBackground(ActivitySetting settings) {
        TypedValue value = new TypedValue();
        settings.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    @Test
    public void nightSwitchSavesTheChoiceAndComesBackInTheOtherTheme() {
        ActivitySetting settings = open();
        SwitchCompat night = settings.findViewById(R.id.switchNightMode);
        // Night mode is on by default, shown both by the switch and by the night background color.
        assertTrue(night.isChecked());
        assertEquals(settings.getColor(R.color.night_background), windowBackground(settings));

        night.performClick();
        // Toggling recreates the screen; waiting until the controller holds a different instance
        // confirms it.
        TestSupport.waitUntil(() -> controller.get() != settings);
        // The new instance reads the saved false and applies the light theme with its switch off.
        assertFalse(PreferenceUtils.isNightTheme(context()));
        assertEquals(settings.getColor(R.color.light_background), windowBackground(controller.get()));
        assertFalse(((SwitchCompat) controller.get().findViewById(R.id.switchNightMode)).isChecked());
    }

    @Test
    public void languageDialogListsEveryLanguageAndAPickRecreatesInItsLocale() {
        ActivitySetting settings = open();
        assertEquals("English - US", text(settings, R.id.tvSelectedDeviceLang));
        settings.findViewById(R.id.layoutSelectDeviceLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The radio buttons carry their list index as tag, so the one tagged 0 leads to the group
        // that holds them.
        RadioGroup group = (RadioGroup) dialog.getWindow().getDecorView().findViewWithTag(0).getParent();
        // There is one button per language in VoiceLanguageData, and the saved index 0 is checked.
        assertEquals(VoiceLanguageData.getVoiceLanguageList().size(), group.getChildCount());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());

        // Choosing index 2 saves it and switches the default locale to Russian. It also recreates
        // the screen, whose label then reads in that language.
        group.getChildAt(2).performClick();
        TestSupport.waitUntil(() -> controller.get() != settings);
        assertEquals(2, PreferenceUtils.getSelectedVoicelang(context()));
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("Русский - RU", text(controller.get(), R.id.tvSelectedDeviceLang));
    }

    @Test
    public void visibleCountIsSavedThenTheTargetPickerOpensAndTheMainTextSizeFollows() {
        ActivitySetting settings = open();
        assertEquals("2 currencies", text(settings, R.id.tvCurrencies));
        settings.findViewById(R.id.lnrSelectCurrency).performClick();
        // Choosing three in the count dialog saves it and opens the currency picker in target
        // mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.lnr3).performClick();
        assertEquals(3, PreferenceUtils.getVisibleCount(context()));
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityCurrencyList.class.getName(), picker.getComponent().getClassName());
        assertFalse(picker.getBooleanExtra(Constants.isFromFromCurrency, false));
        // A newly opened screen shows the saved count.
        assertEquals("3 currencies", text(open(), R.id.tvCurrencies));

        // Expected amount text sizes in sp for one, two and three visible currencies; fewer rows
        // give larger text.
        float[] expectedSizes = {40, 30, 23};
        for (int count = 1; count <= 3; count++) {
            PreferenceUtils.setVisibleCount(context(), count);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            EditText amount = main.findViewById(R.id.edtCurrency);
            // getTextSize returns pixels, and dividing by scaledDensity gives sp again, compared
            // within 0.01.
            assertEquals(expectedSizes[count - 1], amount.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01);
        }
    }

    @Test
    public void defaultCurrencyRowShowsCodeAndNameAndOpensTheFromPicker() {
        ActivitySetting settings = open();
        // The default source is USD, shown as code, dash, then name.
        assertEquals("USD - United States Dollar", text(settings, R.id.tvDefaultCurrencies));
        settings.findViewById(R.id.lnrSelectDefaultCurrency).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getBooleanExtra(Constants.isFromFromCurrency, false));

        // The row shows the first name argument, Euro, not the second one.
        PreferenceUtils.setFromCurrency(new ModelCurrency("Euro", "אירו", "EUR"), context());
        assertEquals("EUR - Euro", text(open(), R.id.tvDefaultCurrencies));
    }

    @Test
    public void clearHistoryAsksAndOnlyYesEmptiesBothHistories() {
        ModelHistory conversion = new ModelHistory();
        // One conversion entry and one calculation entry are stored, so both lists can be seen to
        // empty.
        PreferenceUtils.saveHistory(Collections.singletonList(conversion), context());
        PreferenceUtils.saveCalculationHistory(context(), Collections.singletonList(new ModelCalculationHistory()));
        ActivitySetting settings = open();

        settings.findViewById(R.id.lnrClearHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One looper pass lets the dialog's click handling finish before preferences are read.
        TestSupport.waitUntil(() -> true);
        // The negative button closes the dialog without clearing, so the one conversion entry
        // remains.
        assertEquals(1, PreferenceUtils.getAllHistory(context()).size());

        settings.findViewById(R.id.lnrClearHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals(0, PreferenceUtils.getAllHistory(context()).size());
        assertEquals(0, PreferenceUtils.getAllCaculationHistory(context()).size());
    }

    @Test
    public void shareRatePrivacyAndBackStartTheirIntentsAndNoPrivacyFormIsOffered() {
        ActivitySetting settings = open();
        // The consent reset row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.resetGDPR).getVisibility());

        settings.findViewById(R.id.layoutShareApp).performClick();
        // Sharing starts a chooser; the send intent is the one wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store id of the app package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.torreren.android.currencyconverter"));

        settings.findViewById(R.id.layoutRate).performClick();
        assertEquals("market://details?id=com.torreren.android.currencyconverter",
                shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.layoutPrivacy).performClick();
        assertEquals(settings.getString(R.string.privacy_url), shadowOf(settings).getNextStartedActivity().getDataString());

        // Back starts the main screen rather than only finishing.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackWithoutAMailAppShowsTheToast() {
        ActivitySetting settings = open();
        // With activity checking on, Robolectric makes startActivity throw when no registered
        // activity handles the intent. The mail intent therefore has no taker, and the screen
        // shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.layoutFeedback).performClick();
        assertEquals("No mail app available", ShadowToast.getTextOfLatestToast());
    }
}
