/*
 * Holds a language code, a country code and a language name as strings.
 */
package com.torreren.android.currencyconverter.models;

public class ModelVoiceLanguage {
    public String languageCode;
    public String countryCode;
    public String languageName;
}
