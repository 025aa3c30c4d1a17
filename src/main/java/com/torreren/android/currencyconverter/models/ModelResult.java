/*
 * Gson binding for a conversion response: a success flag, the query that was asked, info holding a
 * timestamp and a quote, and the converted result.
 */
package com.torreren.android.currencyconverter.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelResult {

    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("terms")
    @Expose
    public String terms;
    @SerializedName("privacy")
    @Expose
    public String privacy;
    @SerializedName("query")
    @Expose
    public Query query;
    @SerializedName("info")
    @Expose
    public Info info;
    /**
     * Boxed fields such as result stay null when the key is missing, so unboxing them then throws
     * NullPointerException.
     */
    @SerializedName("result")
    @Expose
    public Float result;

    /**
     * Gson fills nested JSON objects into these inner classes by matching key names.
     */
    public class Info {

        @SerializedName("timestamp")
        @Expose
        public Integer timestamp;
        @SerializedName("quote")
        @Expose
        public Float quote;

    }

    public class Query {

        @SerializedName("from")
        @Expose
        public String from;
        @SerializedName("to")
        @Expose
        public String to;
        @SerializedName("amount")
        @Expose
        public Integer amount;

    }
}
