/*
 * Summary row: id, home and travel currency, title, and total spent as text.
 */
package com.torreren.android.currencyconverter.models;

public class ModelTravelList {
    public int id;
    public String home_currency;
    public String travel_currency;
    public String title;
    public String total_spent;
}
