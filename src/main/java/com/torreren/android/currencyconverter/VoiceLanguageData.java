/*
 * Provides a fixed catalogue of voice languages, each a ModelVoiceLanguage holding a display name
 * in its own script, a two-letter country code and a language code. getVoiceLanguageList builds
 * the catalogue from scratch on every call, and getVoiceLangByPos picks one entry out of a fresh
 * build by its index. No state is kept between calls. Callers therefore depend only on the
 * insertion order, which fixes what each index means.
 */
package com.torreren.android.currencyconverter;

import com.torreren.android.currencyconverter.models.ModelVoiceLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; everything it offers comes from its two static methods.
 */
public class VoiceLanguageData {
    /**
     * Builds a new ArrayList of 29 entries in a fixed order, with the US English entry at index 0
     * and the RO entry at index 28. Each call allocates new model objects, so a caller may change
     * the returned list or its entries without affecting later calls. The method is
     * package-private, so code outside this package reaches the data only through
     * getVoiceLangByPos.
     */
    static List<ModelVoiceLanguage> getVoiceLanguageList() {
        // Entries are appended in the order below, and getVoiceLangByPos relies on that order as
        // its index mapping. Inserting or moving an entry shifts the index of every entry after
        // it, and a caller holding a position would then get a different language.
        List<ModelVoiceLanguage> modelVoiceLanguageList = new ArrayList<>();


        // Each block sets all three fields before adding the object; a field left unset would keep
        // ModelVoiceLanguage's default value.
        ModelVoiceLanguage modelVoiceLanguageEn = new ModelVoiceLanguage();
        modelVoiceLanguageEn.languageName = "English";
        modelVoiceLanguageEn.countryCode = "US";
        modelVoiceLanguageEn.languageCode = "en";
        modelVoiceLanguageList.add(modelVoiceLanguageEn);

        ModelVoiceLanguage modelVoiceLanguageHe = new ModelVoiceLanguage();
        modelVoiceLanguageHe.languageName = "עברית";
        modelVoiceLanguageHe.countryCode = "IL";
        // The IL entry uses the code iw, and the ID entry further down uses in. These are the
        // older two-letter forms that java.util.Locale has long reported for these languages, so
        // matching against codes of the newer form would not find them.
        modelVoiceLanguageHe.languageCode = "iw";
        modelVoiceLanguageList.add(modelVoiceLanguageHe);

        ModelVoiceLanguage modelVoiceLanguageRu = new ModelVoiceLanguage();
        modelVoiceLanguageRu.languageName = "Русский";
        modelVoiceLanguageRu.countryCode = "RU";
        modelVoiceLanguageRu.languageCode = "ru";
        modelVoiceLanguageList.add(modelVoiceLanguageRu);

        ModelVoiceLanguage modelVoiceLanguageAr = new ModelVoiceLanguage();
        modelVoiceLanguageAr.languageName = "العربية";
        modelVoiceLanguageAr.countryCode = "AE";
        modelVoiceLanguageAr.languageCode = "ar";
        modelVoiceLanguageList.add(modelVoiceLanguageAr);

        ModelVoiceLanguage modelVoiceLanguageFr = new ModelVoiceLanguage();
        modelVoiceLanguageFr.languageName = "Français";
        modelVoiceLanguageFr.countryCode = "FR";
        modelVoiceLanguageFr.languageCode = "fr";
        modelVoiceLanguageList.add(modelVoiceLanguageFr);

        ModelVoiceLanguage modelVoiceLanguageTH = new ModelVoiceLanguage();
        modelVoiceLanguageTH.languageName = "ไทย";
        modelVoiceLanguageTH.countryCode = "TH";
        modelVoiceLanguageTH.languageCode = "th";
        modelVoiceLanguageList.add(modelVoiceLanguageTH);

        ModelVoiceLanguage modelVoiceLanguageTl = new ModelVoiceLanguage();
        modelVoiceLanguageTl.languageName = "Filipino";
        modelVoiceLanguageTl.countryCode = "PH";
        // Unlike every other entry, this one has a three-letter language code, so code that
        // assumes two characters does not hold for it.
        modelVoiceLanguageTl.languageCode = "fil";
        modelVoiceLanguageList.add(modelVoiceLanguageTl);


        ModelVoiceLanguage modelVoiceLanguageViet = new ModelVoiceLanguage();
        modelVoiceLanguageViet.languageName = "Tiếng Việt";
        modelVoiceLanguageViet.countryCode = "VN";
        modelVoiceLanguageViet.languageCode = "vi";
        modelVoiceLanguageList.add(modelVoiceLanguageViet);


        ModelVoiceLanguage modelVoiceLanguageNl = new ModelVoiceLanguage();
        modelVoiceLanguageNl.languageName = "Nederlands";
        modelVoiceLanguageNl.countryCode = "NL";
        modelVoiceLanguageNl.languageCode = "nl";
        modelVoiceLanguageList.add(modelVoiceLanguageNl);


        ModelVoiceLanguage modelVoiceLanguageCh = new ModelVoiceLanguage();
        modelVoiceLanguageCh.languageName = "中文";
        // The Chinese-script entry is paired with country TW, so a locale built from these two
        // fields names that region and no other.
        modelVoiceLanguageCh.countryCode = "TW";
        modelVoiceLanguageCh.languageCode = "zh";
        modelVoiceLanguageList.add(modelVoiceLanguageCh);

        ModelVoiceLanguage modelVoiceLanguageAfr = new ModelVoiceLanguage();
        modelVoiceLanguageAfr.languageName = "Afrikaans";
        modelVoiceLanguageAfr.countryCode = "ZA";
        modelVoiceLanguageAfr.languageCode = "af";
        modelVoiceLanguageList.add(modelVoiceLanguageAfr);

        ModelVoiceLanguage modelVoiceLanguageDeu = new ModelVoiceLanguage();
        modelVoiceLanguageDeu.languageName = "Deutsch";
        modelVoiceLanguageDeu.countryCode = "DE";
        modelVoiceLanguageDeu.languageCode = "de";
        modelVoiceLanguageList.add(modelVoiceLanguageDeu);

        ModelVoiceLanguage modelVoiceLanguageIt = new ModelVoiceLanguage();
        modelVoiceLanguageIt.languageName = "Italiano";
        modelVoiceLanguageIt.countryCode = "IT";
        modelVoiceLanguageIt.languageCode = "it";
        modelVoiceLanguageList.add(modelVoiceLanguageIt);

        ModelVoiceLanguage modelVoiceLanguageSv = new ModelVoiceLanguage();
        modelVoiceLanguageSv.languageName = "Svenska";
        modelVoiceLanguageSv.countryCode = "SE";
        modelVoiceLanguageSv.languageCode = "sv";
        modelVoiceLanguageList.add(modelVoiceLanguageSv);

        ModelVoiceLanguage modelVoiceLanguageDa = new ModelVoiceLanguage();
        modelVoiceLanguageDa.languageName = "Dansk";
        modelVoiceLanguageDa.countryCode = "DK";
        modelVoiceLanguageDa.languageCode = "da";
        modelVoiceLanguageList.add(modelVoiceLanguageDa);

        ModelVoiceLanguage modelVoiceLanguageNo = new ModelVoiceLanguage();
        modelVoiceLanguageNo.languageName = "Norsk";
        modelVoiceLanguageNo.countryCode = "NO";
        modelVoiceLanguageNo.languageCode = "no";
        modelVoiceLanguageList.add(modelVoiceLanguageNo);

        ModelVoiceLanguage modelVoiceLanguageFi = new ModelVoiceLanguage();
        modelVoiceLanguageFi.languageName = "Suomi";
        modelVoiceLanguageFi.countryCode = "FI";
        modelVoiceLanguageFi.languageCode = "fi";
        modelVoiceLanguageList.add(modelVoiceLanguageFi);

        ModelVoiceLanguage modelVoiceLanguagePl = new ModelVoiceLanguage();
        modelVoiceLanguagePl.languageName = "Polski";
        modelVoiceLanguagePl.countryCode = "PL";
        modelVoiceLanguagePl.languageCode = "pl";
        modelVoiceLanguageList.add(modelVoiceLanguagePl);

        ModelVoiceLanguage modelVoiceLanguageHu = new ModelVoiceLanguage();
        modelVoiceLanguageHu.languageName = "Magyar";
        modelVoiceLanguageHu.countryCode = "HU";
        modelVoiceLanguageHu.languageCode = "hu";
        modelVoiceLanguageList.add(modelVoiceLanguageHu);

        ModelVoiceLanguage modelVoiceLanguageTr = new ModelVoiceLanguage();
        modelVoiceLanguageTr.languageName = "Türkçe";
        modelVoiceLanguageTr.countryCode = "TR";
        modelVoiceLanguageTr.languageCode = "tr";
        modelVoiceLanguageList.add(modelVoiceLanguageTr);

        ModelVoiceLanguage modelVoiceLanguagePt = new ModelVoiceLanguage();
        modelVoiceLanguagePt.languageName = "Português";
        modelVoiceLanguagePt.countryCode = "PT";
        modelVoiceLanguagePt.languageCode = "pt";
        modelVoiceLanguageList.add(modelVoiceLanguagePt);

        ModelVoiceLanguage modelVoiceLanguageEs = new ModelVoiceLanguage();
        modelVoiceLanguageEs.languageName = "Español";
        modelVoiceLanguageEs.countryCode = "ES";
        modelVoiceLanguageEs.languageCode = "es";
        modelVoiceLanguageList.add(modelVoiceLanguageEs);

        ModelVoiceLanguage modelVoiceLanguageJa = new ModelVoiceLanguage();
        modelVoiceLanguageJa.languageName = "日本語";
        modelVoiceLanguageJa.countryCode = "JP";
        modelVoiceLanguageJa.languageCode = "ja";
        modelVoiceLanguageList.add(modelVoiceLanguageJa);

        ModelVoiceLanguage modelVoiceLanguageKo = new ModelVoiceLanguage();
        modelVoiceLanguageKo.languageName = "한국어";
        modelVoiceLanguageKo.countryCode = "KR";
        modelVoiceLanguageKo.languageCode = "ko";
        modelVoiceLanguageList.add(modelVoiceLanguageKo);

        ModelVoiceLanguage modelVoiceLanguageKz = new ModelVoiceLanguage();
        modelVoiceLanguageKz.languageName = "Қазақ";
        modelVoiceLanguageKz.countryCode = "KZ";
        // The language code kk differs from the country code KZ, as it also does in entries such
        // as en with US and iw with IL. Neither code can be derived from the other.
        modelVoiceLanguageKz.languageCode = "kk";
        modelVoiceLanguageList.add(modelVoiceLanguageKz);

        ModelVoiceLanguage modelVoiceLanguageIn = new ModelVoiceLanguage();
        modelVoiceLanguageIn.languageName = "Bahasa Indonesia";
        modelVoiceLanguageIn.countryCode = "ID";
        modelVoiceLanguageIn.languageCode = "in";
        modelVoiceLanguageList.add(modelVoiceLanguageIn);

        ModelVoiceLanguage modelVoiceLanguageMs = new ModelVoiceLanguage();
        modelVoiceLanguageMs.languageName = "Bahasa Melayu";
        modelVoiceLanguageMs.countryCode = "MY";
        modelVoiceLanguageMs.languageCode = "ms";
        modelVoiceLanguageList.add(modelVoiceLanguageMs);


        ModelVoiceLanguage modelVoiceLanguageCs = new ModelVoiceLanguage();
        modelVoiceLanguageCs.languageName = "Čeština";
        modelVoiceLanguageCs.countryCode = "CZ";
        modelVoiceLanguageCs.languageCode = "cs";
        modelVoiceLanguageList.add(modelVoiceLanguageCs);

        ModelVoiceLanguage modelVoiceLanguageRo = new ModelVoiceLanguage();
        modelVoiceLanguageRo.languageName = "Română";
        modelVoiceLanguageRo.countryCode = "RO";
        modelVoiceLanguageRo.languageCode = "ro";
        modelVoiceLanguageList.add(modelVoiceLanguageRo);

        // The list always holds all 29 entries and is never empty or null.
        return modelVoiceLanguageList;
    }

    /**
     * Returns the entry at the given index by rebuilding the whole catalogue and calling get on
     * it, so each call allocates all 29 entries again. For example, position 1 yields the IL entry
     * with code iw, and position 28 yields the RO entry. A position below 0 or above 28 makes
     * ArrayList.get throw IndexOutOfBoundsException, which is not caught here.
     */
    public static ModelVoiceLanguage getVoiceLangByPos(int position) {
        return getVoiceLanguageList().get(position);
    }

}
