/*
 * Starts the main screen against rates served for yesterday and today. It checks that USD is the
 * source currency with EUR and JPY as the two target rows, then drives the on-screen keypad and
 * reads the amount field. The static code helper reads a row's currency code and is reused by
 * PickerTest.
 */
package com.torreren.android.currencyconverter;

import static com.torreren.android.currencyconverter.TestSupport.day;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheConverterAndTheKeypadEditsTheAmount() throws Exception {
        TestSupport.serve(day(1, "'usd':1,'eur':0.8,'jpy':140"), day(0, "'usd':1,'eur':0.9,'jpy':150"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recTranslatedCurrency);
        // The rows are bound only after the rates answer arrives, so the looper runs until both
        // exist or waitUntil fails after 15 seconds.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);

        assertEquals("USD", ((TextView) activity.findViewById(R.id.tvLanguageCode)).getText().toString());
        assertEquals("EUR", code(rows.getChildAt(0)));
        assertEquals("JPY", code(rows.getChildAt(1)));
        for (int key : new int[]{R.id.digit_1, R.id.digit_2, R.id.dec_point, R.id.digit_5}) {
            activity.findViewById(key).performClick();
        }
        EditText amount = activity.findViewById(R.id.edtCurrency);
        assertEquals("12.5", amount.getText().toString());
        // As asserted, the eq key drops the last character here, turning 12.5 into 12.
        activity.findViewById(R.id.eq).performClick();
        assertEquals("12.", amount.getText().toString());
    }

    static String code(View row) {
        return ((TextView) row.findViewById(R.id.tvLanguageCode)).getText().toString();
    }
}
