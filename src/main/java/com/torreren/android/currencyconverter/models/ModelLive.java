/*
 * Gson binding for a JSON response that carries a success flag, terms and privacy text, a
 * timestamp, a source and a quotes object.
 */
package com.torreren.android.currencyconverter.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelLive {

    /**
     * Boxed types such as Boolean stay null when their key is absent from the JSON.
     */
    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("terms")
    @Expose
    public String terms;
    @SerializedName("privacy")
    @Expose
    public String privacy;
    @SerializedName("timestamp")
    @Expose
    public Integer timestamp;
    @SerializedName("source")
    @Expose
    public String source;
    @SerializedName("quotes")
    @Expose
    public Quotes quotes;

    /**
     * Only these three quote keys are mapped, so Gson drops any other keys inside quotes.
     */
    public class Quotes {

        @SerializedName("EURAUD")
        @Expose
        public Float eURAUD;
        @SerializedName("EURGBP")
        @Expose
        public Float eURGBP;
        @SerializedName("EURUSD")
        @Expose
        public Float eURUSD;

    }
}
