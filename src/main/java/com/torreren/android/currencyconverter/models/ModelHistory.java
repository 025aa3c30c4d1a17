/*
 * Records one conversion: the source amount and currency, and the target amount and currency, all
 * as text.
 */
package com.torreren.android.currencyconverter.models;

public class ModelHistory {

    public String fromAmount;
    public String fromCurrency;
    public String toAmount;
    public String toCurrency;
}
