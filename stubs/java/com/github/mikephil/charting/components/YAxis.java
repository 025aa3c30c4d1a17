/*
 * Stand-in for the chart library (com.github.mikephil.charting), which no registry here serves:
 * plain views and data classes with only the members the app calls. They keep what they are given
 * and draw nothing; see stubs/README.md.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
