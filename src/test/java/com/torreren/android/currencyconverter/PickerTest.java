/*
 * Exercises the currency pickers. It covers the source picker opened from the main screen's flag,
 * search filtering, adding and removing targets within the saved visible count, replacing one
 * tapped row, the currency sheets of the trip create and edit screens, and the list read under the
 * Hebrew language setting. Where a screen fetches rates, TestSupport serves them first. Each later
 * screen is built from the intent the previous one started, so a flow runs screen by screen.
 */
package com.torreren.android.currencyconverter;

import static com.torreren.android.currencyconverter.MainActivityTest.code;
import static com.torreren.android.currencyconverter.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelCurrency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Rates per US dollar for today; the five codes make GBP and SEK available beyond the default
     * EUR and JPY targets.
     */
    private static final String TODAY = "'usd':1,'eur':0.9,'jpy':150,'gbp':0.75,'sek':10";

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Codes of the stored target currencies in saved order, read back from preferences rather than
     * from any screen.
     */
    private static List<String> savedTargets() {
        List<String> codes = new ArrayList<>();
        for (ModelCurrency currency : PreferenceUtils.getToCurrencyList(context())) {
            codes.add(currency.currencyCode);
        }
        return codes;
    }

    /**
     * Narrows the picker with its search, then taps the first row left.
     */
    private static void searchAndPick(ActivityCurrencyList picker, String query) {
        // Passing false sets the query without submitting it, so only the as-typed filtering runs.
        picker.searchView.setQuery(query, false);
        RecyclerView list = picker.findViewById(R.id.recCurrencyList);
        // The query must leave exactly one row, or waitUntil times out and fails.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
    }

    @Test
    public void fromFlagOpensThePickerAndThePickBecomesTheFromCurrency() throws Exception {
        TestSupport.serve(day(0, TODAY));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the two default target rows so rates have loaded before the flag is tapped.
        TestSupport.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recTranslatedCurrency)).getChildCount() == 2);
        main.findViewById(R.id.imgFrom).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The extra marks the picker as choosing the source currency rather than a target.
        assertTrue(opened.getBooleanExtra(Constants.isFromFromCurrency, false));

        ActivityCurrencyList picker = Robolectric.buildActivity(ActivityCurrencyList.class, opened).setup().get();
        // The word pound matches by name, so the single row left is GBP.
        searchAndPick(picker, "pound");
        assertEquals("GBP", PreferenceUtils.getFromCurrency(context()).currencyCode);
        // The picker starts the main screen itself; built from that intent, it shows GBP once it
        // is read back from preferences.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> ((TextView) back.findViewById(R.id.tvLanguageCode)).getText().toString().equals("GBP"));
    }

    @Test
    public void searchMatchesCodeOrNameIgnoringCase() {
        ActivityCurrencyList picker = Robolectric.buildActivity(ActivityCurrencyList.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recCurrencyList);
        // With no query the list holds all 25 entries.
        assertEquals(25, list.getAdapter().getItemCount());
        picker.searchView.setQuery("sek", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("SEK", picker.currencyList.get(0).currencyCode);
        // Upper-case DOLLAR still matches two names, so case is ignored; the empty query after it
        // restores the full list.
        picker.searchView.setQuery("DOLLAR", false);
        assertEquals(2, list.getAdapter().getItemCount());
        picker.searchView.setQuery("", false);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void targetsToggleWithinTheVisibleCountAndKeepAtLeastOne() throws Exception {
        TestSupport.serve(day(0, TODAY));
        // Three targets may be shown, so the default EUR and JPY leave one free slot.
        PreferenceUtils.setVisibleCount(context(), 3);
        ActivityCurrencyList picker = Robolectric.buildActivity(ActivityCurrencyList.class).setup().get();
        searchAndPick(picker, "GBP");
        assertEquals(List.of("EUR", "JPY", "GBP"), savedTargets());
        // At three targets the list is full, so SEK is refused with a toast and the saved list is
        // unchanged.
        searchAndPick(picker, "SEK");
        assertEquals("maximum 3 currencies", ShadowToast.getTextOfLatestToast());
        // Picking a currency that is already a target removes it: EUR goes, leaving JPY and GBP.
        searchAndPick(picker, "EUR");
        assertEquals(List.of("JPY", "GBP"), savedTargets());
        searchAndPick(picker, "JPY");
        // After JPY is removed only GBP remains, and removing that last one is refused.
        searchAndPick(picker, "GBP");
        assertEquals("Keep at least one currency", ShadowToast.getTextOfLatestToast());
        searchAndPick(picker, "SEK");
        assertEquals(List.of("GBP", "SEK"), savedTargets());

        // The main screen built from the picker's intent lists the targets in saved order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        RecyclerView rows = main.findViewById(R.id.recTranslatedCurrency);
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("GBP", code(rows.getChildAt(0)));
        assertEquals("SEK", code(rows.getChildAt(1)));
    }

    @Test
    public void tappingARowReplacesThatCurrencyWithThePick() throws Exception {
        TestSupport.serve(day(0, TODAY));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.recTranslatedCurrency);
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        // Row 1 is JPY; tapping it opens the replace picker for that row.
        rows.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();

        ActivityCurrencyUpdateList picker = Robolectric.buildActivity(ActivityCurrencyUpdateList.class, opened).setup().get();
        // The tapped currency is listed first in the replace picker.
        assertEquals("JPY", picker.currencyList.get(0).currencyCode);
        picker.searchView.setQuery("SEK", false);
        RecyclerView list = picker.findViewById(R.id.recCurrencyList);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The pick is returned as an activity result instead of starting a screen.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Robolectric does not pass results between separately built activities, so the test
        // delivers it. The main screen then swaps JPY for SEK in place and saves it, keeping EUR
        // first.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitUntil(() -> rows.getChildCount() == 2 && code(rows.getChildAt(1)).equals("SEK"));
        assertEquals(List.of("EUR", "SEK"), savedTargets());
    }

    @Test
    public void tripSheetsListTheCurrenciesAndFilterAsTyped() throws Exception {
        TestSupport.serve(day(0, TODAY));
        ActivityCreateTrip create = Robolectric.buildActivity(ActivityCreateTrip.class).setup().get();
        assertSheetFilters(create, R.id.travelCurrency);

        // The edit screen loads the trip whose id comes in SEND_ID, so one trip is stored first
        // and read as id 1.
        DataManager.getInstance(context()).addDataToTravel(new ModelCurrency("Euro", "", "EUR"),
                new ModelCurrency("Japanese Yen", "", "JPY"), "0", "Tokyo");
        ActivityEditTrip edit = Robolectric.buildActivity(ActivityEditTrip.class,
                new Intent(context(), ActivityEditTrip.class).putExtra(Constants.SEND_ID, 1)).setup().get();
        // The edit screen fills its currency list after it opens, so the test waits for all 25
        // before opening a sheet.
        TestSupport.waitUntil(() -> edit.currencyList.size() == 25);
        assertSheetFilters(edit, R.id.rootCurrency);
    }

    /**
     * Filters one sheet, closes it, and checks that the next sheet lists every currency again.
     */
    private static void assertSheetFilters(Activity screen, int field) {
        // The tap opens a bottom sheet, fetched as the latest dialog.
        screen.findViewById(field).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.rec_sheet_list);
        assertEquals(25, list.getAdapter().getItemCount());
        ((EditText) sheet.findViewById(R.id.edt_search)).setText("yen");
        assertEquals(1, list.getAdapter().getItemCount());
        sheet.dismiss();
        // A sheet reopened after dismiss must list all 25 again, so the filter does not carry
        // over.
        screen.findViewById(field).performClick();
        assertEquals(25, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rec_sheet_list)).getAdapter().getItemCount());
    }

    @Test
    public void inHebrewThePickerReadsHeJson() {
        // With the language preference set to 1, the picker is expected to list names in which EUR
        // reads in Hebrew.
        PreferenceUtils.setSelectedVoicelang(context(), 1);
        ActivityCurrencyList picker = Robolectric.buildActivity(ActivityCurrencyList.class).setup().get();
        assertEquals(25, picker.currencyList.size());
        boolean hebrewEuro = false;
        for (ModelCurrency currency : picker.currencyList) {
            // The flag becomes true once any entry pairs the EUR code with the Hebrew name, and
            // stays true.
            hebrewEuro |= currency.currencyCode.equals("EUR") && currency.currencyName.equals("אירו");
        }
        assertTrue(hebrewEuro);
    }
}
