package com.zaltato.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Creates Gson instance of custom format. Uses singleton design pattern.
 */
public class GsonFactory {
    
    private final static Gson gson;
    
    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Day-first, 24-hour pattern; every Date read or written through this shared instance uses
        // it.
        gsonBuilder.setDateFormat("dd.MM.yyyy HH:mm:ss");
        gson = gsonBuilder.create();
    }
    
    public static Gson getInstance() {
        return gson;
    }
}
