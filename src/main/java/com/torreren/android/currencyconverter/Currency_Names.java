package com.torreren.android.currencyconverter;

/**
 * One entry of the graph's currency list: the code and its name.
 */
public class Currency_Names {
    public String short_name;
    public String abrivation;

    public Currency_Names(String short_name, String abrivation) {
        this.short_name = short_name;
        this.abrivation = abrivation;
    }
}
