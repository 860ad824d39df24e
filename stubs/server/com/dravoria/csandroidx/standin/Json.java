// Stand-in booking API: JSON helpers for its answers (the Message/DevMessage/Content envelope) and for
// reading request bodies.
package com.dravoria.csandroidx.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Json {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    /** An object from key, value pairs; values go through Gson (null stays null). */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], tree(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject envelope(String message, Object content) {
        return obj("Message", message, "DevMessage", "", "Content", content);
    }

    /** The value under the first of the names present (ignoring case); null if none. */
    static String str(JsonObject body, String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonPrimitive()) {
                    return e.getValue().getAsString();
                }
            }
        }
        return null;
    }

    static String strOr(JsonObject body, String fallback, String... names) {
        String v = str(body, names);
        return v == null ? fallback : v;
    }

    static double num(JsonObject body, double fallback, String... names) {
        String v = str(body, names);
        try {
            return v == null || v.trim().isEmpty() ? fallback : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static int integer(JsonObject body, int fallback, String... names) {
        return (int) num(body, fallback, names);
    }

    /** A required string field; a 400 answer when it is missing or blank. */
    static String need(JsonObject body, String name) {
        String v = str(body, name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(400, name + " is required");
        }
        return v.trim();
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }
}
