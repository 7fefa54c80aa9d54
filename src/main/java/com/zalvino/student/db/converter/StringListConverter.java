/*
 * Stores an ArrayList<String> property as a Gson JSON array string, e.g. a list of "a" and "b"
 * becomes ["a","b"] and reads back unchanged.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringListConverter implements PropertyConverter<ArrayList<String>, String> {

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass carries the ArrayList<String> type at runtime, which
        // erasure would otherwise drop, so Gson knows what to build.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        Gson gson = new Gson();
        return gson.toJson(entityProperty);
    }
}
