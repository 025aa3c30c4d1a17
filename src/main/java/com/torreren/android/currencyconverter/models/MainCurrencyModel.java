/*
 * Plain mutable record of a currency's title, names, price as text and image id.
 */
package com.torreren.android.currencyconverter.models;

public class MainCurrencyModel {
    public String title;
    public String short_name;
    public String abrivation;
    public String price;
    public int imageId;
}
