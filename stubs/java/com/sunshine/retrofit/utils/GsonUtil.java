/* Stand-in for the HTTP helper library's GsonUtil (no registry serves it): the four static
   helpers the app calls, handing on to Gson. */
package com.sunshine.retrofit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /** Parses json into an instance of cls; null or empty input gives null. */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Parses a JSON array into a mutable list of cls; null input gives null, malformed input
     * throws.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        Type type = TypeToken.getParameterized(List.class, cls).getType();
        // Gson builds an ArrayList for a List type.
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Turns a JSON object into a map of its members. Numbers and booleans come back as their text,
     * nested objects and arrays as their JSON text, JSON null as null. Input that is not an
     * object (null, "null") gives an empty map.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (json == null) {
            return map;
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject()) {
            return map;
        }
        JsonObject object = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                map.put(entry.getKey(), null);
            } else if (value.isJsonPrimitive()) {
                map.put(entry.getKey(), value.getAsString());
            } else {
                map.put(entry.getKey(), value.toString());
            }
        }
        return map;
    }
}
