/*
 * Robolectric tests of the rate graph screen. Ten days of EUR-per-dollar rates are fed through
 * TestSupport.serve. The tests wait for the chart data and the currency list, then check the
 * default pair, the number of points per tab, the low, high and today labels, what happens after a
 * failed fetch, swapping the pair, and picking a currency from the bottom sheet.
 */
package com.torreren.android.currencyconverter;

import static com.torreren.android.currencyconverter.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {
    private ActivityGraph graph;

    /**
     * Ten days of EUR per USD: 0.91 nine days ago rising to 0.99 yesterday, 0.95 today.
     */
    private static void serveTenDays() throws Exception {
        String[] days = new String[10];
        for (int i = 9; i >= 1; i--) {
            // days[0] is nine days ago at 0.99 - 8/100 = 0.91, rising by 0.01 a day to 0.99 at
            // days[8], which is yesterday.
            days[9 - i] = day(i, "'usd':1,'eur':" + (0.99 - (i - 1) / 100.0) + ",'jpy':150");
        }
        days[9] = day(0, "'usd':1,'eur':0.95,'jpy':150");
        TestSupport.serve(days);
    }

    private void open() {
        graph = Robolectric.buildActivity(ActivityGraph.class).setup().get();
        // Both the chart and the searchable currency list load asynchronously, so the test waits
        // for both.
        TestSupport.waitUntil(() -> graph.chart.getData() != null && !graph.currencyModelListSearch.isEmpty());
    }

    private LineDataSet line() {
        return graph.chart.getData().getDataSetByIndex(0);
    }

    private void waitForPoints(int count) {
        TestSupport.waitUntil(() -> graph.chart.getData() != null && line().getEntryCount() == count);
    }

    private String text(int id) {
        return ((TextView) graph.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnUsdToEurForAMonthWithAPointPerDayAndLowHighToday() throws Exception {
        serveTenDays();
        open();
        assertEquals("USD", text(R.id.tv_from));
        assertEquals("EUR", text(R.id.tv_to));
        // Tab 1 is expected to be selected by default, and the test name takes it to be a month.
        assertEquals(1, ((TabLayout) graph.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // Only ten days are served, and days without rates are left out, so the month shows ten
        // points.
        waitForPoints(10);
        assertEquals("USD - EUR", line().getLabel());
        assertEquals(0.91f, line().getEntryForIndex(0).getY(), 1e-6);
        assertEquals(0.95f, line().getEntryForIndex(9).getY(), 1e-6);
        // The low and high are taken over the whole series, 0.91 and 0.99, while today is the last
        // point, 0.95.
        assertEquals("0.91", text(R.id.lowValue));
        assertEquals("0.99", text(R.id.highValue));
        assertEquals("0.95", text(R.id.todayValue));
    }

    @Test
    public void theWeekTabFetchesSevenDaysAndAFailedFetchLeavesTheChart() throws Exception {
        serveTenDays();
        open();
        waitForPoints(10);
        ((TabLayout) graph.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Seven days run from six days ago (0.94) to today. 0.94 is the lowest of these, since the
        // rates rise from 0.94 to 0.99 and then fall back to 0.95.
        waitForPoints(7);
        assertEquals("0.94", text(R.id.lowValue));

        LineData shown = graph.chart.getData();
        // With nothing served, the next fetch gets no day at all.
        TestSupport.serve();
        List<Boolean> outcomes = new ArrayList<>();
        LocalBroadcastManager.getInstance(graph).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcomes.add(intent.getBooleanExtra("success", true));
            }
        }, new IntentFilter("API_HISTORY_COMPLETED"));
        ((TabLayout) graph.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // The failed fetch reports success false exactly once.
        TestSupport.waitUntil(() -> outcomes.equals(List.of(false)));
        // The same LineData object stays on the chart, because a failed fetch keeps the earlier
        // series.
        assertSame(shown, graph.chart.getData());
        assertEquals("0.94", text(R.id.lowValue));
    }

    @Test
    public void swapReversesThePairAndFetchesAgain() throws Exception {
        serveTenDays();
        open();
        waitForPoints(10);
        graph.findViewById(R.id.img_exchange).performClick();
        assertEquals("EUR", text(R.id.tv_from));
        assertEquals("USD", text(R.id.tv_to));
        // The swapped source is saved in the graph preferences under CODE_FROM.
        assertEquals("EUR", graph.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE).getString(Constants.CODE_FROM, ""));
        // Reversing the pair inverts each rate, so today's point becomes 1 / 0.95.
        TestSupport.waitUntil(() -> Math.abs(line().getEntryForIndex(9).getY() - 1 / 0.95f) < 1e-5);
        assertEquals("EUR - USD", line().getLabel());
    }

    @Test
    public void aSideSheetListsTheCurrenciesFiltersAndThePickChangesThatSide() throws Exception {
        serveTenDays();
        open();
        graph.findViewById(R.id.layout_sub).performClick();
        RecyclerView list = graph.bottomSheetDialog.findViewById(R.id.rec_sheet_list);
        // The sheet is expected to list 25 currencies before any filter is applied.
        assertEquals(25, list.getAdapter().getItemCount());
        ((EditText) graph.bottomSheetDialog.findViewById(R.id.edt_search)).setText("yen");
        // The search filters by name, so "yen" leaves a single entry.
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Japanese Yen (JPY)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).performClick();
        assertTrue(!graph.bottomSheetDialog.isShowing());
        assertEquals("USD", text(R.id.tv_from));
        assertEquals("JPY", text(R.id.tv_to));
        // Earlier fetches may still report first; the chart ends on the new pair.
        TestSupport.waitUntil(() -> line().getEntryForIndex(0).getY() == 150f);
        assertEquals("USD - JPY", line().getLabel());
    }
}
