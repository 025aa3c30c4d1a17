/*
 * Stand-in for the chart library (com.github.mikephil.charting), which no registry here serves:
 * plain views and data classes with only the members the app calls. They keep what they are given
 * and draw nothing; see stubs/README.md.
 */
package com.github.mikephil.charting.data;

/**
 * A slice: its value, with any object the caller attaches.
 */
public class PieEntry extends Entry {
    private final Object data;

    public PieEntry(float value, Object data) {
        super(0, value);
        this.data = data;
    }

    public float getValue() {
        return getY();
    }

    public Object getData() {
        return data;
    }
}
