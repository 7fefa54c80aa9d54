/*
 * Converts a property of type T to a JSON string for greenDAO and back with Gson; a concrete
 * subclass supplies T through its generic superclass declaration.
 */
package com.zalvino.student.db.converter;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.greendao.converter.PropertyConverter;

public abstract class GsonConverter<T> implements PropertyConverter<T, String> {

    @Override
    public T convertToEntityProperty(String databaseValue) {
        // This works only when the runtime class directly extends GsonConverter with a concrete
        // type, e.g. extends GsonConverter<Foo>.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Gson gson = new Gson();
        return gson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        Gson gson = new Gson();
        return gson.toJson(entityProperty);
    }
}
