/*
 * Stand-in for the chart library (com.github.mikephil.charting), which no registry here serves:
 * plain views and data classes with only the members the app calls. They keep what they are given
 * and draw nothing; see stubs/README.md.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    private List<LegendEntry> entries = new ArrayList<>();

    /**
     * The legend shows these entries instead of ones taken from the data.
     */
    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries;
    }

    public List<LegendEntry> getEntries() {
        return entries;
    }
}
