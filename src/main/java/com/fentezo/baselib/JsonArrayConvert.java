/*
 * greenDAO converter that stores a Gson JsonArray as JSON text and parses it back, passing null
 * through unchanged; stored text that is not a JSON array makes getAsJsonArray throw on read.
 */
package com.fentezo.baselib;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.converter.PropertyConverter;

public class JsonArrayConvert implements PropertyConverter<JsonArray, String> {

    @Override
    public JsonArray convertToEntityProperty(String databaseValue) {
        return databaseValue != null ? JsonParser.parseString(databaseValue).getAsJsonArray() : null;
    }

    @Override
    public String convertToDatabaseValue(JsonArray entityProperty) {
        return entityProperty != null ? new Gson().toJson(entityProperty) : null;
    }


}
