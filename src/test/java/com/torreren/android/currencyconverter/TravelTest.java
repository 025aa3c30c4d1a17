/*
 * Covers trips and their expenses end to end. It walks trip creation from the main screen with the
 * form checks in order, editing and deleting from the trip list, adding an expense converted
 * between home and travel currency, and the checks made on save. It also covers the per-day detail
 * with totals in both currencies, the pie chart report, and the rate alert store with its list
 * adapter. Rates are served per US dollar with EUR at 0.5 and JPY at 150, so one EUR is 300 JPY.
 * Most tests store trips through DataManager, then build a screen with the trip's SEND_ID.
 */
package com.torreren.android.currencyconverter;

import static com.torreren.android.currencyconverter.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torreren.android.currencyconverter.adapters.AdapterAlertList;
import com.torreren.android.currencyconverter.data.DataManager;
import com.torreren.android.currencyconverter.models.ModelAlertRate;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelTest {
    /**
     * EUR at 0.5 and JPY at 150 per dollar give 300 JPY per EUR, the factor behind every converted
     * amount checked below.
     */
    private static final String RATES = "'usd':1,'eur':0.5,'jpy':150,'gbp':0.8";
    /**
     * Trips stored with EUR then JPY have EUR as home and JPY as travel currency, as the
     * conversions below show.
     */
    private static final ModelCurrency EUR = new ModelCurrency("Euro", "", "EUR");
    private static final ModelCurrency JPY = new ModelCurrency("Japanese Yen", "", "JPY");

    @Before
    public void useThisTestsDatabase() {
        // Clears the static manager before every test, including the report and alert tests, which
        // never call serve and so would not clear it otherwise.
        DataManager.managerObj = null;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static DataManager data() {
        return DataManager.getInstance(context());
    }

    /**
     * Formats the current time with the pattern the app uses for expense dates, so rows stored
     * with it count as today.
     */
    private static String today() {
        return Constants.dateFormats.format(Calendar.getInstance().getTime());
    }

    /**
     * Trip screens read the trip's row id from SEND_ID; these tests rely on ids running from 1 in
     * insertion order.
     */
    private static Intent forTrip(Class<?> screen, int id) {
        return new Intent(context(), screen).putExtra(Constants.SEND_ID, id);
    }

    /**
     * Depth-first search that returns the root itself when it matches, else the first match among
     * its children in order, or null when none matches. It lets the tests find a dialog's text
     * field without knowing its id.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view on the screen can be found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Opens a trip sheet, narrows it to the query and picks the one row left.
     */
    private static void pickInSheet(Activity screen, int field, String query) {
        // The tap opens a new sheet, which is then taken as the latest dialog.
        screen.findViewById(field).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_search)).setText(query);
        RecyclerView list = sheet.findViewById(R.id.rec_sheet_list);
        // Waits for the filter to leave one row; a query that matches several rows times out.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
    }

    /**
     * Types into the amount or tag dialog and confirms it.
     */
    private static void answerDialog(String value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText under the dialog's decor view receives the value.
        first(dialog.getWindow().getDecorView(), EditText.class).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One looper pass lets the positive button's handling run and update the screen.
        TestSupport.waitUntil(() -> true);
    }

    @Test
    public void tripsAreCreatedFromTheMainScreenWithTheChecksInOrder() throws Exception {
        TestSupport.serve(day(0, RATES));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvTravel).performClick();
        ActivityTripList trips = Robolectric.buildActivity(ActivityTripList.class, shadowOf(main).getNextStartedActivity()).setup().get();
        trips.findViewById(R.id.tvCreateTrip).performClick();
        ActivityCreateTrip create = Robolectric.buildActivity(ActivityCreateTrip.class, shadowOf(trips).getNextStartedActivity()).setup().get();

        // Each create attempt with something missing is refused with its own message, checked in
        // order: name, travel currency, then home currency.
        shadowOf(create).clickMenuItem(R.id.menuCreate);
        assertEquals("Enter a name", ((EditText) create.findViewById(R.id.edtTravelName)).getError().toString());
        ((EditText) create.findViewById(R.id.edtTravelName)).setText("Tokyo");
        shadowOf(create).clickMenuItem(R.id.menuCreate);
        assertEquals("Select the travel currency", ShadowToast.getTextOfLatestToast());
        pickInSheet(create, R.id.travelCurrency, "yen");
        shadowOf(create).clickMenuItem(R.id.menuCreate);
        assertEquals("Select your home currency", ShadowToast.getTextOfLatestToast());
        pickInSheet(create, R.id.rootCurrency, "EUR");
        // The chosen home currency is shown as name followed by the code in brackets.
        assertEquals("Euro (EUR)", text(create, R.id.rootCurrency));
        // With every required field set, the Tokyo trip is saved with no budget typed.
        shadowOf(create).clickMenuItem(R.id.menuCreate);

        ((EditText) create.findViewById(R.id.edtTravelName)).setText("Oslo");
        pickInSheet(create, R.id.travelCurrency, "NOK");
        pickInSheet(create, R.id.rootCurrency, "EUR");
        ((EditText) create.findViewById(R.id.edtBudget)).setText("500");
        shadowOf(create).clickMenuItem(R.id.menuCreate);

        List<ModelTravelList> saved = data().getAllTravelList();
        assertEquals(2, saved.size());
        // total_spent holds the budget text: 0 for Tokyo, where none was typed, and 500 for Oslo.
        assertEquals("0", saved.get(0).total_spent);
        assertEquals("500", saved.get(1).total_spent);
        Intent backToTrips = shadowOf(create).getNextStartedActivity();
        // The return to the trip list clears the screens above it.
        assertTrue((backToTrips.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ActivityTripList shown = Robolectric.buildActivity(ActivityTripList.class, backToTrips).setup().get();
        RecyclerView list = shown.findViewById(R.id.recTripList);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // Tokyo is listed first and shows its travel currency name.
        assertEquals("Tokyo", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("Japanese Yen", text(list.getChildAt(0), R.id.tvTravelCountry));
    }

    @Test
    public void editShowsTheChangeAndDeleteRemovesOnlyThatTripsExpenses() throws Exception {
        TestSupport.serve(day(0, RATES));
        // Two trips with one expense each, so deleting the first can be seen to leave the second
        // one's expense.
        data().addDataToTravel(EUR, JPY, "0", "Tokyo");
        data().addDataToTravel(EUR, JPY, "0", "Osaka");
        data().addTravelDetail(1, "Food", "10", today(), "");
        data().addTravelDetail(2, "Food", "20", today(), "");
        ActivityController<ActivityTripList> trips = Robolectric.buildActivity(ActivityTripList.class).setup();
        RecyclerView list = trips.get().findViewById(R.id.recTripList);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.imgEdt).performClick();
        ActivityEditTrip edit = Robolectric.buildActivity(ActivityEditTrip.class, shadowOf(trips.get()).getNextStartedActivity()).setup().get();
        assertEquals("Tokyo", ((EditText) edit.findViewById(R.id.edtTravelName)).getText().toString());
        // The edit screen loads its currency list after opening, and the sheet needs it before a
        // pick.
        TestSupport.waitUntil(() -> edit.currencyList.size() == 25);
        ((EditText) edit.findViewById(R.id.edtTravelName)).setText("Kyoto");
        pickInSheet(edit, R.id.rootCurrency, "GBP");
        ((EditText) edit.findViewById(R.id.edtBudget)).setText("");
        shadowOf(edit).clickMenuItem(R.id.menuCreate);
        // Editing finishes with OK instead of starting the list again, so the kept list controller
        // must reload by itself.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // Pausing and resuming the kept controller makes the list reload from the database.
        trips.pause().resume();
        TestSupport.waitUntil(() -> text(list.getChildAt(0), R.id.tvTitle).equals("Kyoto"));
        assertEquals("British Pound Sterling", text(list.getChildAt(0), R.id.tvHomeCountry));
        assertEquals("0", data().getTravelById(1).total_spent);

        // Deleting the first trip removes it and its expense, while trip 2 keeps its total of 20.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Osaka", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals(0, data().getTravelDetailById(1).size());
        assertEquals(20.0, data().getTotalCountById(2), 0);
    }

    @Test
    public void anExpenseIsConvertedDatedTaggedAndSavedBackToTheDetail() throws Exception {
        TestSupport.serve(day(0, RATES));
        data().addDataToTravel(EUR, JPY, "0", "Tokyo");
        ActivityTravelDetail detail = Robolectric.buildActivity(ActivityTravelDetail.class, forTrip(ActivityTravelDetail.class, 1)).setup().get();
        detail.findViewById(R.id.tvAddExpense).performClick();
        ActivityAddExpense add = Robolectric.buildActivity(ActivityAddExpense.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The home amount reads 0.0 once rates have loaded; waiting for it keeps the test from
        // typing before conversion can run.
        TestSupport.waitUntil(() -> text(add, R.id.tvHomeAmount).equals("0.0"));

        add.findViewById(R.id.lnrTravel).performClick();
        // A travel amount of 600 JPY converts as 600 / 150 × 0.5 = 2.0 EUR at home.
        answerDialog("600");
        TestSupport.waitUntil(() -> text(add, R.id.tvHomeAmount).equals("2.0"));
        add.findViewById(R.id.lnrHome).performClick();
        // A home amount of 100 EUR converts as 100 / 0.5 × 150 = 30000.0 JPY. This replaces the
        // earlier pair, and 100 is the amount saved.
        answerDialog("100");
        TestSupport.waitUntil(() -> text(add, R.id.tvTravelAmount).equals("30000.0"));

        add.findViewById(R.id.tvDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 0 is January. The label then shows day, month
        // and year, in that order, separated by slashes.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> text(add, R.id.tvDate).equals("5/1/2026"));

        add.findViewById(R.id.tvAddTag).performClick();
        answerDialog("Museum");
        RecyclerView tags = add.findViewById(R.id.recTag);
        // The new tag is appended as the sixth row, after five existing ones.
        TestSupport.waitUntil(() -> tags.getChildCount() == 6);
        // Selecting a tag stores it in the static selectedTag, which serve resets between tests.
        tags.getChildAt(5).performClick();
        assertEquals("Museum", ActivityAddExpense.selectedTag);
        ((EditText) add.findViewById(R.id.edtDescription)).setText("Ghibli");
        add.findViewById(R.id.btnSave).performClick();

        // The expense is found under the picked day and holds the home amount typed last.
        assertEquals("100", data().getDetailbyDate("5/1/2026", 1).get(0).amount);
        assertEquals("Ghibli", data().getDetailbyDate("5/1/2026", 1).get(0).description);
        // Saving returns to this trip's detail with the same SEND_ID and the screens above it
        // cleared.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(ActivityTravelDetail.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra(Constants.SEND_ID, 0));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void saveChecksTheAmountThenZeroThenTheTag() throws Exception {
        // With no days served the rates fetch fails, shown by the toast, and the screen has no
        // amount.
        TestSupport.serve();
        data().addDataToTravel(EUR, JPY, "0", "Tokyo");
        ActivityAddExpense offline = Robolectric.buildActivity(ActivityAddExpense.class, forTrip(ActivityAddExpense.class, 1)).setup().get();
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Failed to fetch data"));
        // A missing amount is the first check on save.
        offline.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter the amount", ShadowToast.getTextOfLatestToast());

        // Rates are served again, but this screen has already failed its fetch.
        TestSupport.serve(day(0, RATES));
        offline.findViewById(R.id.lnrHome).performClick();
        // Confirming an empty answer leaves the home amount blank rather than 0.
        answerDialog("");
        TestSupport.waitUntil(() -> true);
        assertEquals("", text(offline, R.id.tvHomeAmount));

        ActivityAddExpense add = Robolectric.buildActivity(ActivityAddExpense.class, forTrip(ActivityAddExpense.class, 1)).setup().get();
        // A new screen loads the rates and starts at 0.0.
        TestSupport.waitUntil(() -> text(add, R.id.tvHomeAmount).equals("0.0"));
        add.findViewById(R.id.btnSave).performClick();
        // A zero amount is caught next.
        assertEquals("Enter an amount greater than 0", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.lnrHome).performClick();
        answerDialog("5");
        add.findViewById(R.id.btnSave).performClick();
        // With an amount set, the missing tag is the last check, and nothing has been saved.
        assertEquals("Select a tag", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data().getTravelDetailById(1).size());
    }

    @Test
    public void detailShowsADayPerRowWithTotalsInBothCurrenciesAndExpands() throws Exception {
        TestSupport.serve(day(0, RATES));
        data().addDataToTravel(EUR, JPY, "0", "Tokyo");
        data().addDataToTravel(EUR, JPY, "0", "Osaka");
        // For trip 1, today holds 12.5 + 7.5 = 20 EUR and another day holds 40, while trip 2's 99
        // is kept apart.
        data().addTravelDetail(1, "Food", "12.5", today(), "");
        data().addTravelDetail(1, "Shopping", "7.5", today(), "");
        data().addTravelDetail(1, "Housing", "40", "5/1/2026", "");
        data().addTravelDetail(2, "Food", "99", today(), "");
        assertEquals(20.0, data().getTotalCountByDatet(today(), 1), 0);
        // The trip total of 60 is 20 + 40, with trip 2 left out.
        assertEquals(60.0, data().getTotalCountById(1), 0);

        ActivityTravelDetail detail = Robolectric.buildActivity(ActivityTravelDetail.class, forTrip(ActivityTravelDetail.class, 1)).setup().get();
        RecyclerView days = detail.findViewById(R.id.recDetail);
        // There is one row per day with expenses; today comes first, labelled Today.
        TestSupport.waitUntil(() -> days.getChildCount() == 2);
        View todayRow = days.getChildAt(0);
        assertEquals("Today", text(todayRow, R.id.tvDate));
        assertEquals("20.00 EUR", text(todayRow, R.id.tvTotalAmountHome));
        // 20 EUR × 300 = 6000.00 JPY; both totals show two decimals and the code.
        assertEquals("6000.00 JPY", text(todayRow, R.id.tvTotalAmountTravel));
        assertEquals("5/1/2026", text(days.getChildAt(1), R.id.tvDate));
        assertEquals("40.00 EUR", text(days.getChildAt(1), R.id.tvTotalAmountHome));

        RecyclerView expenses = todayRow.findViewById(R.id.recList);
        // A day's expense list starts collapsed, and btnDown shows it.
        assertEquals(View.GONE, expenses.getVisibility());
        todayRow.findViewById(R.id.btnDown).performClick();
        assertEquals(View.VISIBLE, expenses.getVisibility());
        TestSupport.waitUntil(() -> expenses.getChildCount() == 2);
        assertEquals("Shopping", text(expenses.getChildAt(1), R.id.tvExpenseTag));
        // The Shopping expense converts as 7.5 EUR × 300 = 2250.00 JPY.
        assertEquals("2250.00 JPY", text(expenses.getChildAt(1), R.id.tvAmountTravel));

        detail.findViewById(R.id.tvReport).performClick();
        // The report opens for the same trip id.
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityReport.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra(Constants.SEND_ID, 0));
    }

    @Test
    public void reportHasASlicePerExpenseInPercentALegendByTagAndTheNumberedList() throws Exception {
        // No rates are served, because the report uses stored amounts only.
        data().addDataToTravel(EUR, JPY, "0", "Tokyo");
        data().addTravelDetail(1, "Food", "30", today(), "");
        data().addTravelDetail(1, "Housing", "70", "5/1/2026", "");
        // Four more 25 EUR expenses make six in all, totalling 30 + 70 + 100 = 200 EUR.
        for (String tag : new String[]{"Transport", "Shopping", "Museum", "Gifts"}) {
            data().addTravelDetail(1, tag, "25", today(), "");
        }
        ActivityReport report = Robolectric.buildActivity(ActivityReport.class, forTrip(ActivityReport.class, 1)).setup().get();

        PieChart pie = report.findViewById(R.id.pieChart);
        // Slices are shown as percentages of the total.
        assertTrue(pie.isUsePercentValuesEnabled());
        assertTrue(pie.getData().getValueFormatter() instanceof PercentFormatter);
        PieDataSet slices = pie.getData().getDataSetByIndex(0);
        // The data set label carries the total with two decimals.
        assertEquals("Total 200.00 EUR", slices.getLabel());
        assertEquals(6, slices.getEntryCount());
        // Entries follow insertion order, so index 1 is the 70 EUR Housing expense.
        assertEquals(70f, slices.getEntryForIndex(1).getY(), 0);
        assertEquals("Housing", pie.getLegend().getEntries().get(1).label);
        // Legend entries follow the tags and share the slice colors.
        assertEquals((int) slices.getColors().get(1), pie.getLegend().getEntries().get(1).formColor);
        List<Integer> colors = slices.getColors();
        // Colors repeat when there are fewer colors than slices, so legend entry 5 takes color 5
        // modulo the color count.
        assertEquals((int) colors.get(5 % colors.size()), pie.getLegend().getEntries().get(5).formColor);

        RecyclerView list = report.findViewById(R.id.recReport);
        TestSupport.waitUntil(() -> list.getChildCount() > 1);
        assertEquals(6, list.getAdapter().getItemCount());
        // Report rows are numbered from 1. The amount is shown as stored, without decimals,
        // followed by the code.
        assertEquals("2", text(list.getChildAt(1), R.id.tvNo));
        assertEquals("Housing", text(list.getChildAt(1), R.id.tvType));
        assertEquals("70 EUR", text(list.getChildAt(1), R.id.tvAmount));
        report.onBackPressed();
        // Back leaves through an intent that clears the screens above.
        assertTrue((shadowOf(report).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void alertStoreInsertsListsSwitchesAndRemoves() {
        ModelAlertRate alert = new ModelAlertRate();
        alert.fromcurrency = "USD";
        alert.tocurrency = "EUR";
        alert.rate = "0.9";
        alert.reachRate = "0.95";
        // The same alert is inserted twice, so two rows exist.
        data().insertAlertData(alert);
        data().insertAlertData(alert);
        // Switching off the alert with id 2 leaves the first alert on, with its reach rate intact.
        data().updateNotificationVal(0, 2);
        List<ModelAlertRate> alerts = data().getAllAlertList();
        assertEquals(2, alerts.size());
        assertEquals(1, alerts.get(0).ison);
        assertEquals("0.95", alerts.get(0).reachRate);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is built directly with the main screen as host, without any RecyclerView.
        AdapterAlertList adapter = new AdapterAlertList(alerts, host);
        AdapterAlertList.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("0.95", text(holder.itemView, R.id.tvReachRate));
        androidx.appcompat.widget.SwitchCompat on = holder.itemView.findViewById(R.id.switchOn);
        assertTrue(on.isChecked());
        // Tapping the switch writes the off state of the first alert straight to the database.
        on.performClick();
        assertEquals(0, data().getAllAlertList().get(0).ison);
        // The first alert is switched back on through the store directly.
        data().updateNotificationVal(1, alerts.get(0).id);
        assertEquals(1, data().getAllAlertList().get(0).ison);
        // Rebinding the holder to row 0 and then to row 1 must leave the first alert's stored flag
        // at 1.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(1, data().getAllAlertList().get(0).ison);

        // removeAllAlert empties the alert table.
        data().removeAllAlert();
        assertEquals(0, data().getAllAlertList().size());
    }
}
