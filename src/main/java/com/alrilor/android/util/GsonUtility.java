/*
 * Builds a Gson that maps Date to epoch milliseconds in both directions. It creates a new instance
 * on every call, so callers never share one.
 */
package com.alrilor.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtility {
    /**
     * The serializer and deserializer are registered separately for Date. Reading the number 1500
     * gives new Date(1500), and a null Date is written as no element.
     */
    public static Gson getDateGson() {

        JsonSerializer<Date> dateSerializer = new JsonSerializer<Date>() {
            public JsonElement serialize(Date value, Type type, JsonSerializationContext jsonSerializationContext) {
                return value == null ? null : new JsonPrimitive(value.getTime());
            }
        };
        JsonDeserializer<Date> dateDeserializer = new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
                return jsonElement == null ? null : new Date(jsonElement.getAsLong());
            }
        };

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, dateSerializer);
        gsonBuilder.registerTypeAdapter(Date.class, dateDeserializer);
        Gson gson = gsonBuilder.create();
        return gson;
    }
}
