package com.peltavio.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands shared attachments (file paths, attachment type, video path) to the feed posting screen,
 * by key.
 */
public class ObjectMoverHelper {

    private static final Map<String, Object> objects = new HashMap<>();

    public static synchronized void addObjectForKey(Object object, String key) {
        objects.put(key, object);
    }

    public static synchronized Object getObjectForKey(String key) {
        return objects.get(key);
    }
}
