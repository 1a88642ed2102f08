/*
 * Asset DAO for Currency objects. getAll in the base class parses the file named at construction
 * with the ArrayList<Currency> token from this class.
 */
package com.landavo.android.v2.model.dao.impl;

import android.content.Context;

import com.landavo.android.v2.model.dao.AAssetsJsonDAO;
import com.landavo.android.v2.model.entities.Currency;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CurrencyDao extends AAssetsJsonDAO<Currency>{

    public CurrencyDao(Context context, String fileName) {
        super(context, fileName);
    }

    @Override
    public Type getGenericType() {
        return new TypeToken<Currency>() {}.getType();
    }

    @Override
    public Type getGenericListOfType() {
        // The anonymous TypeToken subclass keeps the element type at runtime despite erasure.
        // Without it, Gson would not know to build Currency objects.
        return new TypeToken<ArrayList<Currency>>() {}.getType();
    }
}
