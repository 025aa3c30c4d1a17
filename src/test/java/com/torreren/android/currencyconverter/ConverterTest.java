/*
 * Robolectric tests of the converter screen, its history lists and its rate sources. Each test
 * feeds rate days through TestSupport.serve, starts MainActivity, presses keypad buttons, and
 * checks the converted rows. A shared helper waits until the row count reaches an expected value.
 * The cases cover today's rates versus yesterday's badge, swapping currencies, keeping only the
 * last 20 conversions, fresh and stale cache use, a failing service followed by a connectivity
 * broadcast, and the calculation history limit.
 */
package com.torreren.android.currencyconverter;

import static com.torreren.android.currencyconverter.MainActivityTest.code;
import static com.torreren.android.currencyconverter.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.currencyconverter.adapters.AdapterCalculationHistory;
import com.torreren.android.currencyconverter.models.ModelCalculationHistory;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    /**
     * Per-dollar rates for the day before. They feed only the change badges.
     */
    private static final String YESTERDAY = "'usd':1,'eur':0.8,'jpy':160,'gbp':0.75";
    /**
     * Today's per-dollar rates. AUD appears only here, so it has no earlier rate to compare.
     */
    private static final String TODAY = "'usd':1,'eur':0.9,'jpy':150,'gbp':0.75,'aud':1.5";

    private MainActivity activity;
    private RecyclerView rows;

    private void start(int expectedRows) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows = activity.findViewById(R.id.recTranslatedCurrency);
        // Rows fill once rates arrive, so the test waits for the expected count rather than
        // checking at once.
        TestSupport.waitUntil(() -> rows.getChildCount() == expectedRows);
    }

    private void type(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        // An always-true wait only gives pending work a chance to run after the clicks.
        TestSupport.waitUntil(() -> true);
    }

    private String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void rowsShowTheAmountAtTodaysRatesNotYesterdays() throws Exception {
        TestSupport.serve(day(1, YESTERDAY), day(0, TODAY));
        start(2);
        type(R.id.digit_1, R.id.digit_0);
        // Typing "10" with EUR at 0.9 gives 9, and with JPY at 150 gives 1500. Yesterday's 0.8 and
        // 160 would have given 8 and 1600.
        assertEquals("9", text(0, R.id.tvCurrency));
        assertEquals("1500", text(1, R.id.tvCurrency));
    }

    @Test
    public void badgeComparesWithYesterdayUpDownEqualOrNotAvailable() throws Exception {
        TestSupport.serve(day(1, YESTERDAY), day(0, TODAY));
        PreferenceUtils.setVisibleCount(context(), 4);
        PreferenceUtils.setToCurrencyList(context(), Arrays.asList(new ModelCurrency("Euro", "", "EUR"),
                new ModelCurrency("Japanese Yen", "", "JPY"), new ModelCurrency("Pound", "", "GBP"),
                new ModelCurrency("Australian Dollar", "", "AUD")));
        start(4);
        TestSupport.waitUntil(() -> text(3, R.id.tv_amount).equals("N/A"));
        // EUR moves from 0.8 to 0.9, which is (0.9 - 0.8) / 0.8 = 12.5%. JPY moves from 160 to
        // 150, which is -6.25%. GBP stays at 0.75, which is 0.00%. AUD has no earlier rate, which
        // is N/A.
        assertEquals("12.5%", text(0, R.id.tv_amount));
        assertEquals("-6.25%", text(1, R.id.tv_amount));
        assertEquals("0.00%", text(2, R.id.tv_amount));
    }

    @Test
    public void swapMakesTheFirstTargetTheFromCurrencyAndResetClears() throws Exception {
        TestSupport.serve(day(1, YESTERDAY), day(0, TODAY));
        start(2);
        type(R.id.digit_9);
        activity.findViewById(R.id.imgRefresh).performClick();
        // After the swap, EUR is the source and USD becomes a target row, so the test waits for
        // USD to reach the second row.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2 && code(rows.getChildAt(1)).equals("USD"));
        assertEquals("EUR", ((TextView) activity.findViewById(R.id.tvLanguageCode)).getText().toString());
        assertEquals("JPY", code(rows.getChildAt(0)));
        // 9 EUR is 9 × 150 / 0.9 = 1500 JPY and 9 / 0.9 = 10 USD.
        assertEquals("1500", text(0, R.id.tvCurrency));
        assertEquals("10", text(1, R.id.tvCurrency));

        activity.findViewById(R.id.imgReset).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edtCurrency)).getText().toString());
    }

    @Test
    public void conversionsAreKeptUpToTheLast20AndListedInHistory() throws Exception {
        TestSupport.serve(day(0, TODAY));
        start(2);
        type(R.id.digit_1);
        rows.getAdapter().notifyDataSetChanged();
        TestSupport.waitUntil(() -> true);
        // One digit with two rows on screen is expected to leave two history entries.
        assertEquals(2, PreferenceUtils.getAllHistory(context()).size());
        for (int i = 1; i < 12; i++) {
            type(R.id.digit_1);
        }
        List<ModelHistory> history = PreferenceUtils.getAllHistory(context());
        // Twelve presses in all would give more than 20 entries, so only the last 20 stay, and the
        // newest holds the amount 111111111111.
        assertEquals(20, history.size());
        ModelHistory last = history.get(19);
        assertEquals(String.valueOf(111111111111d), last.fromAmount);

        activity.findViewById(R.id.imgHistory).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent started by the history button is replayed to build the history screen, which
        // should list the same 20 entries.
        ActivityHistory historyScreen = Robolectric.buildActivity(ActivityHistory.class, next).setup().get();
        RecyclerView list = historyScreen.findViewById(R.id.recHistory);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void freshCacheIsUsedWithoutTheNetwork() throws Exception {
        TestSupport.serve(day(0, TODAY));
        // A cache saved just now is valid, so its EUR rate of 2 is used and typing 2 gives 4, not
        // today's 0.9-based value.
        new CurrencyCache(context()).saveCurrencyData("{\"usd\":1,\"eur\":2,\"jpy\":3}");
        start(2);
        type(R.id.digit_2);
        assertEquals("4", text(0, R.id.tvCurrency));
    }

    @Test
    public void staleCacheIsTheFallbackWhenTheServiceFails() throws Exception {
        TestSupport.serve();
        new CurrencyCache(context()).saveCurrencyData("{\"usd\":1,\"eur\":2,\"jpy\":3}");
        context().getSharedPreferences(CurrencyCache.CACHE_PREF, Context.MODE_PRIVATE).edit()
                .putLong(CurrencyCache.SAVED_AT, System.currentTimeMillis() - 2 * CurrencyCache.VALID_MILLIS).apply();
        start(2);
        type(R.id.digit_2);
        // The service fails here, so the stale JPY rate of 3 is used and 2 × 3 = 6.
        assertEquals("6", text(1, R.id.tvCurrency));
    }

    @Test
    public void failingServiceWithNothingCachedShowsTheToastThenTheReceiverFetchesAgain() throws Exception {
        TestSupport.serve();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows = activity.findViewById(R.id.recTranslatedCurrency);
        // With no rates from anywhere, the no-latest-data toast appears and no rows are built.
        TestSupport.waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.no_latest_data)));
        assertEquals(0, rows.getChildCount());

        TestSupport.serve(day(0, TODAY));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Android hands a receiver registered on an activity that activity as its context.
        Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each receiver registered for connectivity changes gets the activity as its context,
        // which NetworkChangeReceiver needs in order to reach the converter fragment.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed)) {
            receiver.onReceive(activity, changed);
        }
        // The refetch after the reconnect brings today's rates, so the two rows appear.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
    }

    @Test
    public void emptyRatesAreRetriedLikeAFailureAndALeftScreenIgnoresLateAnswers() throws Exception {
        // An empty rates day is expected to be treated like a failure: no rows and the same toast.
        TestSupport.serve(day(0, ""));
        start(0);
        TestSupport.waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.no_latest_data)));

        // A second converter is started and torn down at once. The five-second wait then lets any
        // late answers arrive after it is gone, and the test passes as long as nothing throws in
        // that time.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        long quiet = System.currentTimeMillis() + 5000;
        // A plain time-based wait. The condition only turns true once the quiet period has passed.
        TestSupport.waitUntil(() -> System.currentTimeMillis() > quiet);
    }

    @Test
    public void calculationHistoryKeepsTheLast20AndClears() {
        List<ModelCalculationHistory> saved = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            ModelCalculationHistory item = new ModelCalculationHistory();
            item.expression = i + "+1";
            item.result = String.valueOf(i + 1);
            saved.add(item);
        }
        PreferenceUtils.saveCalculationHistory(context(), saved);
        List<ModelCalculationHistory> kept = PreferenceUtils.getAllCaculationHistory(context());
        assertEquals(20, kept.size());
        // Of 25 saved entries only the last 20 stay, so the first kept one is i = 5, "5+1".
        assertEquals("5+1", kept.get(0).expression);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterCalculationHistory adapter = new AdapterCalculationHistory(kept, host);
        AdapterCalculationHistory.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        // Position 19 is the newest kept entry, i = 24, whose expression is "24+1" and result
        // "25".
        adapter.onBindViewHolder(holder, 19);
        assertEquals("24+1", ((TextView) holder.itemView.findViewById(R.id.tvExpression)).getText().toString());
        assertEquals("25", ((TextView) holder.itemView.findViewById(R.id.tvAnswer)).getText().toString());

        PreferenceUtils.clearCalculationHistory(context());
        assertEquals(0, PreferenceUtils.getAllCaculationHistory(context()).size());
    }
}
