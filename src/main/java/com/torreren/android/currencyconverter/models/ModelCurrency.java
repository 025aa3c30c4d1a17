/*
 * Holds three currency strings: a name, a name variant and a code.
 */
package com.torreren.android.currencyconverter.models;

public class ModelCurrency {

    public String currencyName;
    public String currencyName_IL;
    public String currencyCode;

    /**
     * The no-arg constructor leaves all three fields null for later assignment.
     */
    public ModelCurrency(){

    }
    /**
     * Sets all three fields at once, in name, variant, code order.
     */
    public ModelCurrency(String currencyName, String currencyName_IL, String currencyCode) {
        this.currencyName = currencyName;
        this.currencyName_IL = currencyName_IL;
        this.currencyCode = currencyCode;
    }
}
