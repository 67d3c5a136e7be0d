// Stand-in for the ironSource mediation SDK (obfuscated names as the project calls them): blank placeholder ads, no network.
package com.ironsource.mediationsdk.c;

/**
 * An error: a() is the code, b() the message.
 */
public class b_2 {

    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
