/*
 * greenDAO converter for a Gson JsonObject column, written with toString() as compact JSON and
 * parsed back on read; null maps to null in both directions.
 */
package com.fentezo.baselib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.converter.PropertyConverter;

public class JsonConvert implements PropertyConverter<JsonObject, String> {

    @Override
    public JsonObject convertToEntityProperty(String databaseValue) {
        return databaseValue != null ? JsonParser.parseString(databaseValue).getAsJsonObject() : null;
    }

    @Override
    public String convertToDatabaseValue(JsonObject entityProperty) {
        return entityProperty != null ? entityProperty.toString() : null;
    }


}
