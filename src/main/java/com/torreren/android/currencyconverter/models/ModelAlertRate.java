/*
 * Mutable record for a rate alert between two currencies, with both rates stored as strings.
 */
package com.torreren.android.currencyconverter.models;

public class ModelAlertRate {
    public String fromcurrency;
    public String tocurrency;
    public String rate;
    public String reachRate;
    public int ison;
    public int id;
}
