/*
 * One spending entry, linked through travel_id to a parent record, with its amount and date kept
 * as text.
 */
package com.torreren.android.currencyconverter.models;

public class ModelTravelDetail {
    public int id;
    public String spent_type;
    public String description;
    public String amount;
    public String date;

    public int travel_id;
}
