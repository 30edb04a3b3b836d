/*
 * Declares the click contract through which the country list reports the chosen entry.
 */
package com.iot.industry.ui.login.country;

import com.iot.industry.module.country.CountryModel;

public class CountryCallback {
    public interface CountryAdapterCallback {
        void onCountryItemClick(CountryModel model);
    }
}
