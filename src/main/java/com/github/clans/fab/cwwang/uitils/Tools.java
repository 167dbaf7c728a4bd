/*
 * Holds one eagerly created Gson for the whole app; JsonResponseParser uses it to parse, and
 * toJson uses it to write.
 */
package com.github.clans.fab.cwwang.uitils;

import com.google.gson.Gson;

/**
 * 共用一个Gson
 */
public class Tools {
    private static final Tools INSTANCE = new Tools();
    private Gson gson = new Gson();

    public static Tools getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
