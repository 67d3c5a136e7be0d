// Stand-in for the ironSource mediation SDK: blank placeholder ads, no network.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * User segment: the values are kept in a map.
 */
public class IronSourceSegment {

    private final Map<String, Object> params = new HashMap<>();

    public void setAge(int age) {
        params.put("age", age);
    }

    public void setGender(String gender) {
        params.put("gender", gender);
    }

    public void setLevel(int level) {
        params.put("level", level);
    }

    public void setIsPaying(boolean paying) {
        params.put("paying", paying);
    }

    public void setIAPTotal(double iapTotal) {
        params.put("iapTotal", iapTotal);
    }

    public void setUserCreationDate(long userCreationDate) {
        params.put("userCreationDate", userCreationDate);
    }

    public void setCustom(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
