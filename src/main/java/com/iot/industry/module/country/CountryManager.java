/*
 * Keeps the app-wide country list and the selected country. init parses country.json from the
 * assets into the list. It then picks the current model from the saved selection, or from the
 * device locale if nothing is saved, and writes that choice back to encrypted preferences. Lookups
 * go through getLocaleModel, which returns the first entry whose locale occurs in the given
 * string. init must run before getCurrentModel or getCountryCode, which read the current model
 * without a null check.
 */
package com.iot.industry.module.country;

import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.ap.EncryptPreference;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.industry.IPCamApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryManager {

    private static final String TAG = "CountryManager";

    private static final CountryManager INSTANCE = new CountryManager();
    private CountryModel mCurrentModel;

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    private CountryManager() {
    }

    /**
     * Compares against the country part of Locale.CHINA, ignoring case. The argument must
     * therefore be a bare country code; a full locale such as zh_CN does not match.
     */
    public boolean isDomestic(String locale) {
        return Locale.CHINA.getCountry().equalsIgnoreCase(locale);
    }

    private ArrayList<CountryModel> countryModels = new ArrayList<>();

    public void init() {

        try {
            InputStream inputStream = IPCamApplication.getContext().getAssets().open("country.json");
            String json = readCountryListFromJson(inputStream);
            List<CountryModel> countries = GsonUtils.gsonToList(json, CountryModel.class);
            // The list is cleared only after parsing succeeds, so a failed read keeps whatever
            // list was loaded before.
            countryModels.clear();
            countryModels.addAll(countries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //init current model
        String selectCountry = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo").getString(".selectCountry", "");
        if (TextUtils.isEmpty(selectCountry)) {
            // Locale.toString gives forms such as en_US, which getLocaleModel matches by
            // substring.
            selectCountry = Locale.getDefault().toString();
        }
        CountryModel localeModel = getLocaleModel(selectCountry);
        setCurrentModel(localeModel);
    }

    private String readCountryListFromJson(InputStream in) throws IOException {
        InputStreamReader sr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(sr);
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            builder.append(line).append("\n");
        }
        return builder.toString();
    }

    public ArrayList<CountryModel> getCountryModels() {
        return countryModels;
    }

    /**
     * An empty argument returns the current model unchanged. Otherwise the first entry whose
     * locale is a substring of the argument wins: for en_US, an entry with locale US matches, and
     * list order decides between several matches. With no match it returns the entry at index 18,
     * so the list must hold at least 19 entries.
     */
    public CountryModel getLocaleModel(String locale) {
        if (TextUtils.isEmpty(locale))
            return mCurrentModel;
        for (CountryModel temp : countryModels) {
            if (locale.contains(temp.getLocale()))
                return temp;
        }
        return countryModels.get(18);
    }

    public void setCurrentModel(CountryModel currentModel) {
        mCurrentModel = currentModel;
        // The model's own locale is saved, so the next init looks up this string instead of the
        // device locale.
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo").putString(".selectCountry", mCurrentModel.getLocale()).commit();
    }

    public CountryModel getCurrentModel() {
        return mCurrentModel;
    }

    public int getCountryCode() {
        return mCurrentModel.getCountryCode();
    }

    /**
     * Support login by check code or not
     */
    public boolean isSupportUsePhoneNumber() {
        return AppSetting.SUPPORT_IPC;
    }
}
