/*
 * Pairs an expression string with its result string, and both start as null.
 */
package com.torreren.android.currencyconverter.models;

public class ModelCalculationHistory {
    public String expression;
    public String result;
}
