/*
 * Stand-in for the chart library (com.github.mikephil.charting), which no registry here serves:
 * plain views and data classes with only the members the app calls. They keep what they are given
 * and draw nothing; see stubs/README.md.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private T data;
    private boolean touchEnabled;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }
}
