package com.peltavio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one screen to the next in memory, by key.
 */
public class ObjectMover {

    private static final Map<String, Object> objects = new HashMap<>();

    public static synchronized void addObjectForKey(Object object, String key) {
        objects.put(key, object);
    }

    public static synchronized Object getObjectForKey(String key) {
        return objects.get(key);
    }
}
