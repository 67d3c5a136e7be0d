/*
 * Base for objects that carry a timestamp and a signature. setSign sets the signature at most
 * once, and verify compares a given sign with the stored one and records the result in verified.
 * That flag is transient, so Java serialization skips it, and so does Gson by default.
 */
package com.brirator.core.common.entity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public abstract class SignedEntity {
    protected long timestamp = 0;

    protected String sign = "";

    protected transient boolean verified;

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Example: stored "" then setSign("a") stores "a"; setSign("a") again changes nothing;
     * setSign("b") logs both values and keeps "a".
     */
    public void setSign(@NonNull String sign) {
        if (!TextUtils.isEmpty(this.sign) && !this.sign.equals(sign)) {
            Log.e("LyLog", "Object:" + this + " instanceof " + getClass() + " old sign:" + this.sign + " new sign:" + sign);
            return;
        }
        this.sign = sign;
    }

    /**
     * A null or empty argument always gives false, even when the stored sign is also empty.
     */
    public void verify(String sign) {
        if (TextUtils.isEmpty(sign) || !sign.equals(this.sign)) {
            verified = false;
            return;
        }
        verified = true;
    }
}
