/*
 * Stores an ArrayList<Integer> property as a Gson JSON array string, e.g. a list of 1, 2, 3
 * becomes "[1,2,3]" and reads back to an equal list.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IntegerListConverter implements PropertyConverter<ArrayList<Integer>, String> {

    @Override
    public ArrayList<Integer> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass keeps the Integer element type at runtime, so Gson
        // builds Integer elements rather than its default Double values.
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Integer> entityProperty) {
        Gson gson = new Gson();
        return gson.toJson(entityProperty);
    }
}
