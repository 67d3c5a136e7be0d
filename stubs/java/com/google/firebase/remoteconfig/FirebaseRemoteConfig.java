// Stand-in for Firebase Remote Config: serves the defaults it was given (a map or the app's XML resource); a fetch succeeds with nothing new
// (task result false), since there is no remote side.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        Log.d("Firebase", "remote config minimum fetch interval " + settings.minimumFetchIntervalInSeconds + "s");
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public void setDefaults(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object v = entry.getValue();
            defaults.put(entry.getKey(), v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v));
        }
    }

    /** From an XML resource of the app: defaultsMap > entry > key, value */
    public void setDefaults(int resourceId) {
        Map<String, Object> values = new HashMap<>();
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && "key".equals(xml.getName())) {
                    key = xml.nextText();
                } else if (e == XmlPullParser.START_TAG && "value".equals(xml.getName())) {
                    values.put(key, xml.nextText());
                }
            }
        } catch (Exception e) {
            Log.e("Firebase", "remote config defaults not read: " + e);
        }
        setDefaults(values);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            final String v = entry.getValue();
            all.put(entry.getKey(), new FirebaseRemoteConfigValue() {
                public long asLong() {
                    return Long.parseLong(v.trim());
                }

                public double asDouble() {
                    return Double.parseDouble(v.trim());
                }

                public byte[] asByteArray() {
                    return v.getBytes(StandardCharsets.UTF_8);
                }

                public boolean asBoolean() {
                    return v.trim().matches("(?i)1|true|t|yes|y|on");
                }

                public String asString() {
                    return v;
                }
            });
        }
        return all;
    }
}
