/*
 * Keeps every stored object as a JSON string inside one JSON array that is saved as a single
 * string in the private "DATABASE" preferences file. insert reads the whole array, appends one
 * element and writes the array back. getAll decodes each element with clazz. Both the file name
 * and the key are constants, so every instance of this class shares the same list, whatever its T.
 */
package com.landavo.android.v2.model.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic data access object. Stores given objects as JSON strings in shared prefs.
 */
public class ASharedPreferenceDAO <T>{

    Context context;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor sharedPrefsEditor;

    private Gson gson;

    /**
     * The only key the DAO uses. DAOs for different classes therefore read and write the same
     * array.
     */
    private static final String ALL = "ALL";

    /**
     * Used by getAll to decode each stored string. The cast to T is unchecked, so this must be T's
     * class or every element comes back as the wrong type.
     */
    private Class<?> clazz;

    public ASharedPreferenceDAO(Context context,Class<?> clazz) {
        this.gson = new Gson();
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
        this.sharedPrefsEditor = sharedPrefs.edit();
        this.clazz = clazz;
    }

    /**
     * There is no duplicate check: inserting an equal object twice stores two entries, and getAll
     * returns both.
     */
    public void insert(T t) {
        String json = gson.toJson(t);
        List<String> strs = getStringSet(ALL);

        Log.i("AA", json);
        strs.add(json);

        setStringSet(ALL,strs);
    }

    public void delete(T t) {
    }

    public void deleteAll() {
        // Writing "[]" gives the same result as an unset key, because getStringSet defaults to
        // "[]".
        sharedPrefsEditor.putString(ALL, "[]");
        sharedPrefsEditor.commit();
    }

    public List<T> getAll() {
        List<String> strs = getStringSet(ALL);
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        for(String json : strs) {
            T obj = (T)gson.fromJson(json, clazz);
            list.add(obj);
        }

        return list;
    }

    /**
     * Returns the first type argument only when a subclass extends this class with a concrete
     * type. Otherwise it logs and returns null.
     */
    private Type getGenericClassType(){
        Type superclass = getClass().getGenericSuperclass();
        Type type = null;

        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            type = parameterized.getActualTypeArguments()[0];

            Log.i("aa",type.toString());
        } else {
            Log.i("aa", "null");
        }
        return type;
    }

    public Type getGenericType() {
        return new TypeToken<T>(){ }.getType();
    }

    /**
     * The list goes in as one JSON string because SharedPreferences has no ordered list type.
     * commit writes synchronously before returning.
     */
    public void setStringSet(String key, List<String> set) {
        Type listOfStrings = new TypeToken<List<String>>(){}.getType();
        sharedPrefsEditor.putString(key, gson.toJson(set, listOfStrings));
        sharedPrefsEditor.commit();
    }

    public List<String> getStringSet(String key) {
        Type listOfStrings = new TypeToken<List<String>>(){}.getType();

        // A missing key yields an empty list. Gson builds an ArrayList for a List type, so insert
        // can add to the result.
        String json = sharedPrefs.getString(key, "[]");
        List<String> res = gson.fromJson(json, listOfStrings);
        return  res;
    }
}
