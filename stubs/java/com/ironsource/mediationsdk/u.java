// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * User segment: the values are kept in a map.
 */
public class u {

    private final Map<String, Object> params = new HashMap<>();

    public void a(int age) {
        params.put("age", age);
    }

    public void a(String gender) {
        params.put("gender", gender);
    }

    public void b(int level) {
        params.put("level", level);
    }

    public void a(boolean paying) {
        params.put("paying", paying);
    }

    public void a(double iapTotal) {
        params.put("iapTotal", iapTotal);
    }

    public void a(long userCreationDate) {
        params.put("userCreationDate", userCreationDate);
    }

    public void a(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
