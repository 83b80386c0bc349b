package com.callarix.travelapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.callarix.travelapp.Datas.Data_RoomsData;

import java.util.ArrayList;

/**
 * Each instance reads and writes the preference file it opened.
 */
public class SharedPrefsManager {


    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Uses the preference file named "Defaults".
     */
    public SharedPrefsManager(Context context) {
        sp = context.getSharedPreferences("Defaults", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SharedPrefsManager(Context context, String sharedprefsFilename) {
        sp = context.getSharedPreferences(sharedprefsFilename, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    /**
     * To load the corresponding preference value for the given key
     */
    public String loadDefaultStringData(String key) {
        return sp.getString(key, null);
    }

    /**
     * To load the corresponding preference value for the given key
     */
    public int loadDefaultIntData(String key) {
        // A missing key returns 0, the same as a stored 0. Use isDefaultPreferenceKeyExists to
        // tell them apart.
        return sp.getInt(key, 0);
    }

    /**
     * To save the given preference data with corresponding attribute name
     */
    public void saveDefaultData(String key, String data) {

        editor.putString(key, data);

        // commit writes synchronously on the calling thread.
        editor.commit();


    }

    public void saveDefaultData(String key, int data) {

        editor.putInt(key, data);

        editor.commit();


    }

    public void saveDefaultData(String key, ArrayList<Data_RoomsData> data) {

        Gson gson = new Gson();
        // The list is stored as a Gson JSON string. loadDefaultRoomData returns that raw string,
        // or null if the key is absent.
        String jsonstring = gson.toJson(data);
        editor.putString(key, jsonstring);
        editor.commit();

    }

    public String loadDefaultRoomData(String key) {

        return sp.getString(key, null);
    }

    /**
     * To check an entry do exist for the given key.
     */
    public boolean isDefaultPreferenceKeyExists(String key) {

        return sp.contains(key);

    }
}
