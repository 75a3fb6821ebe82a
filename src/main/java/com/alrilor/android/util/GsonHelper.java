/*
 * Holds one shared Gson, built once in the static initializer, that writes Date values as epoch
 * milliseconds and reads them back the same way, so new Date(1500) becomes the JSON number 1500.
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

public class GsonHelper {
    public static Gson gson;
    static {
        JsonSerializer dateSerializer = new JsonSerializer<Date>() {
            public JsonElement serialize(Date value, Type type, JsonSerializationContext jsonSerializationContext) {
                // A null Date yields no element rather than a number.
                return value == null ? null : new JsonPrimitive(value.getTime());
            }
        };
        JsonDeserializer dateDeserializer = new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
                // The element is read as a long count of milliseconds, so a value that is not
                // numeric makes getAsLong throw.
                return jsonElement == null ? null : new Date(jsonElement.getAsLong());
            }
        };

        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, dateSerializer)
                .registerTypeAdapter(Date.class, dateDeserializer)
                .create();
    }
}
