package com.brirator.appevents.config;

import com.brirator.appevents.common.AppEvents;

/**
 * The same settings as AppEvents, under the name the AdMob module uses.
 */
public class AppEventsConfig extends AppEvents {
}
