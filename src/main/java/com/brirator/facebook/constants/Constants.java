/*
 * Holds the SpStore key names used by the Facebook login module.
 */
package com.brirator.facebook.constants;

public class Constants {
    /**
     * SpStore key of the Facebook login flag: true while a Facebook account is signed in.
     */
    public static final String SP_FLAG_LOGIN = "FB_SP_FLAG_LOGIN";
}
