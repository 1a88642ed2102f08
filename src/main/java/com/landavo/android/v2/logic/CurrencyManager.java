/*
 * Provides the currency list, read from the currency.json asset through CurrencyDao, and remembers
 * one default currency code in a private shared-preferences file.
 */
package com.landavo.android.v2.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.landavo.android.v2.BSApplication;
import com.landavo.android.v2.model.dao.AAssetsJsonDAO;
import com.landavo.android.v2.model.dao.impl.CurrencyDao;
import com.landavo.android.v2.model.entities.Currency;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class CurrencyManager {

    @App
    BSApplication application;

    /**
     * A new DAO is created on each call, so nothing is cached between getAll calls.
     */
    public AAssetsJsonDAO<Currency> getCurrencyDao() {
        return new CurrencyDao(application, "currency.json");
    }

    public List<Currency> getAll() {
        return getCurrencyDao().getAll();
    }

    private static final String C_CURRENCY_DEFAULT = "C_CURRENCY_DEFAULT";
    private static final String C_DEF_KEY = "C_DEF_KEY";

    public void setCurrencyAsDefault(Currency currency) {
        SharedPreferences pref = application.getSharedPreferences(C_CURRENCY_DEFAULT, Context.MODE_PRIVATE);
        // commit writes synchronously, so the new default can be read as soon as this returns.
        pref.edit().putString(C_DEF_KEY, currency.getCode()).commit();
    }

    public String getDefaultCurrencyCode() {
        SharedPreferences pref = application.getSharedPreferences(C_CURRENCY_DEFAULT, Context.MODE_PRIVATE);
        // Returns an empty string until setCurrencyAsDefault has stored a code.
        return pref.getString(C_DEF_KEY, "");
    }

}
