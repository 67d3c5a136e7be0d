/*
 * Lists the media kinds that can be picked, each tied to a fixed request code that identifies it
 * when an activity result comes back, and fromTypeCode finds a kind from its code by a linear
 * scan.
 */
package com.brirator.core.common.util.media;

/**
 * Media kinds MediaPicker can pick. Each code is the startActivityForResult request code, so it
 * stays below 0xFFFF and away from the codes of other SDKs (Facebook uses 0xface and up), since
 * every activity result passes through MediaPicker. FileChooser uses 0x4D03.
 */
public enum MediaType {
    MIME_IMAGE(0x4D01),
    MIME_VIDEO(0x4D02);

    private final int code;

    MediaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the type whose request code this is, or null for any other code.
     */
    public static MediaType fromTypeCode(int code) {
        for (MediaType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Null tells the caller that the result belongs to some other request.
        return null;
    }
}
