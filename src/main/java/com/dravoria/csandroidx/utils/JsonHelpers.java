package com.dravoria.csandroidx.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns a Retrofit body, a Gson tree or a Firebase value map into a model class by a Gson round
 * trip.
 */
public class JsonHelpers {

    /**
     * Null gives null. An error body (okhttp3.ResponseBody) is read and parsed; one that is not
     * JSON of that shape gives null.
     */
    public static <T> T convertToModelClass(Object src, Class<T> cls) {
        if (src == null) {
            return null;
        }
        Gson gson = new GsonBuilder().create();
        if (src instanceof ResponseBody) {
            try {
                return gson.fromJson(((ResponseBody) src).string(), cls);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return gson.fromJson(gson.toJsonTree(src), cls);
    }
}
