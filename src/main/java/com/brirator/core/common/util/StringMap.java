/*
 * Gives string views of a JSON object that Gson has parsed, converting each value when it is read,
 * and copies a nested object into a new map of strings.
 */
package com.brirator.core.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object as Gson reads it into Object values; numbers arrive as Double.
 */
public class StringMap extends HashMap<String, Object> {

    /**
     * Whole numbers print without ".0" (12.0 gives "12").
     */
    private static String str(Object value) {
        // Comparing the double with its long form finds whole numbers: 12.5 fails and prints
        // "12.5", and NaN is never equal, so it prints "NaN".
        if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }

    public String getString(String key) {
        return str(get(key));
    }

    /**
     * A nested object with its values as strings; null when the key holds no object.
     */
    public Map<String, String> getMap(String key) {
        Object value = get(key);
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            // Keys go through String.valueOf and values through str, so a nested 3.0 becomes "3"
            // and a null value stays null.
            map.put(String.valueOf(entry.getKey()), str(entry.getValue()));
        }
        return map;
    }
}
