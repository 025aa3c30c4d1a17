package com.torreren.android.currencyconverter;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The rates service: rates per US dollar keyed by lower-case code.
 */
public interface CurrencyApiService {
    @GET("latest")
    Call<JsonObject> getLatestRates();

    /**
     * date is dd-MM-yyyy; the service answers with the rates of that day or the nearest earlier.
     */
    @GET("{date}")
    Call<JsonObject> getRatesByDate(@Path("date") String date);
}
