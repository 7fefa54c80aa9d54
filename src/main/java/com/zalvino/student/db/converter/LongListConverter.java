/*
 * Stores an ArrayList<Long> property as a Gson JSON array string, e.g. a list of 7 and 42 becomes
 * "[7,42]" and reads back unchanged.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongListConverter implements PropertyConverter<ArrayList<Long>, String> {

    @Override
    public ArrayList<Long> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the Long element type at runtime, so elements parse as
        // Long instead of Gson's default Double.
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Long> entityProperty) {
        Gson gson = new Gson();
        return gson.toJson(entityProperty);
    }
}
