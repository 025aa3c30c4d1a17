/*
 * Holds a title and a price, both as text, plus an image id.
 */
package com.torreren.android.currencyconverter.models;

public class Currency_Rates {
    public String title;
    public String price;
    public int imageId;

    /**
     * The constructor does not set imageId, so it stays 0 until assigned.
     */
    public Currency_Rates(String title, String price) {
        this.title = title;
        this.price = price;
    }
}
