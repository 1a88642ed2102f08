/*
 * Reads a JSON array from an asset file into a list of T with Gson, and subclasses supply the list
 * type that Gson needs for the elements. The insert and delete methods have empty bodies, so the
 * asset data is read-only.
 */
package com.landavo.android.v2.model.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * DAO for reading data from Assets (json) files
 */
public abstract class AAssetsJsonDAO<T> {

    private String fileName;
    private Gson gson;
    Context context;

    public AAssetsJsonDAO(Context context, String fileName) {
        this.gson = new Gson();
        this.context = context;
        this.fileName = fileName;
    }

    public void insert(T t) {
    }

    public void delete(T t) {
    }

    public void deleteAll() {
    }

    public List<T> getAll() {
        List<T> list;
        // The asset is reopened on every call and closed by try-with-resources. Any exception,
        // whether from opening or from parsing, falls back to Collections.emptyList(), which
        // rejects add.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            list = gson.fromJson(reader, this.getGenericListOfType());
        } catch (Exception ex) {
            Log.e("ASS", ex.getMessage(), ex);
            list = Collections.emptyList();
        }
        return list;
    }

    public abstract Type getGenericType();

    public abstract Type getGenericListOfType();
}
