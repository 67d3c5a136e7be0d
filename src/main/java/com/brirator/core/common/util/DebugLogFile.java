/*
 * Finds the debug settings file and reads it into a map. Separately, it keeps a random id per
 * install in SharedPreferences. getLogFile returns null until initLogFile has run with a non-null
 * context, and initLogFile then asks DebugUtils to reload from the file.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

/**
 * The debug file: plain key=value lines in "lydebug.txt" in the app's external files dir (the
 * files dir when there is none), e.g. "openLog=1". Nothing here may call Logger, since
 * DebugUtils' constructor calls initLogFile.
 */
public class DebugLogFile {
    private static File logFile;

    /**
     * Locates the file and reloads DebugUtils' map from it, the only place that map is loaded.
     */
    public static void initLogFile(Context context) {
        if (context == null) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        // External storage is preferred. getExternalFilesDir returns null when it is unavailable,
        // which is why the internal files dir is the fallback.
        logFile = new File(dir != null ? dir : context.getFilesDir(), "lydebug.txt");
        // The reload reads this file, so it has to come after logFile is assigned.
        DebugUtils.setDebugMap();
    }

    public static File getLogFile() {
        return logFile;
    }

    /**
     * Throws when the file is missing or unreadable.
     */
    public static HashMap<String, String> readFile(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            // Properties accepts key=value or key:value lines and # comments. try-with-resources
            // closes the stream even when loading throws.
            properties.load(in);
        }
        HashMap<String, String> map = new HashMap<>();
        // Copies the entries into a HashMap of strings. When a key appears more than once, the
        // last line wins, because Properties.load overwrites earlier values.
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }

    /**
     * An id generated on first use and kept for the install.
     */
    public static String readUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ly_unique_id", Context.MODE_PRIVATE);
        String id = sp.getString("uniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is saved before it is returned. A new UUID is
            // made only when no id was stored before.
            sp.edit().putString("uniqueId", id).commit();
        }
        return id;
    }
}
