/*
 * Tells whether a two-letter country code is in a fixed list of European states, ignoring case.
 */
package com.brirator.core.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RegionUtil {
    // EU members, the other EEA states and the UK
    private static final List<String> GDPR_ZONE = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    public static boolean isGDPRZONE(String countryCode) {
        // Locale.ROOT keeps the upper-casing the same under every default locale, so "it" becomes
        // "IT" and not the dotted "İT" a Turkish locale would give.
        return countryCode != null && GDPR_ZONE.contains(countryCode.toUpperCase(Locale.ROOT));
    }
}
