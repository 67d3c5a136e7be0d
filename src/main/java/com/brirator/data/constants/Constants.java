/*
 * Lazy singleton for the data report module. The server host is looked up through ConfigReader on
 * each call rather than kept in a field.
 */
package com.brirator.data.constants;

import com.brirator.core.common.util.ConfigReader;

public class Constants {

    private static class InstanceHolder {
        private static final Constants INSTANCE = new Constants();
    }

    public static Constants getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The Sensors Analytics server that receives the tracked events (string resource url_datareport).
     */
    public String getServerHost() {
        return ConfigReader.findStringByName("url_datareport");
    }
}
