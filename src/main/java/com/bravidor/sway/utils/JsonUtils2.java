/*
 * Wraps Gson to read JSON into a generic type and write objects back, sharing one Gson instance
 * for the default settings.
 */
package com.bravidor.sway.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson 解析工具
 */
public class JsonUtils2 {

    private static final Gson gson = new Gson();

    /**
     * 空串或格式错误时返回 null
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        if (isEmpty(json)) {
            return null;
        }
        // Malformed input is logged and turned into null, so callers get the same result as for an
        // empty string.
        try {
            return gson.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            L.i("JsonUtils2.fromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param serializeNulls 为 true 时 null 字段也写出
     */
    public static String toJson(Object src, Type type, boolean serializeNulls) {
        // Writing null fields needs a separately built Gson, so each call with serializeNulls true
        // creates a new one.
        Gson g = serializeNulls ? new GsonBuilder().serializeNulls().create() : gson;
        return g.toJson(src, type);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
