/*
 * Reads tracker settings by resource name through ConfigReader. lyChannelId is read once, when the
 * class loads, so ActivityTracker's context must be set before this class is first used.
 */
package com.brirator.appevents.common;

import com.brirator.core.common.util.ConfigReader;

/**
 * Settings of the app events sent to the third-party trackers.
 */
public class AppEvents {

    /**
     * The SDK channel of this build (integer resource lyChannelId), sent with every ad event.
     */
    public static final int lyChannelId = ConfigReader.findIntegerByName("lyChannelId");

    /**
     * The Adjust token of an event, from the string resource "adjust_token_<eventName>"; "" when the
     * event has none.
     */
    public static String getEventToken(String eventName) {
        // For example, eventName "level_up" looks up the string resource "adjust_token_level_up".
        return ConfigReader.findStringByName("adjust_token_" + eventName);
    }
}
