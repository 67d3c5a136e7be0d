/*
 * Checks getConfig and the abTestFlag in getBasicInfo after launch. The known key returns its
 * remote value "a" over the caller's default "b", an unknown key returns the caller's default, and
 * the flag is reported as key=value.
 */
package com.brirator.unitylib;

import static org.junit.Assert.assertEquals;

import com.brirator.start.AppStart;
import com.brirator.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * getConfig/getBasicInfo as Unity calls them, after the remote config the app's start sets up.
 * That runs once per process, so this test has a class, and so a JVM, of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void remoteConfigDefaultsAndAbTestFlag() throws Exception {
        SdkServer server = AppStart.startServer();
        try {
            MainActivity main = AppStart.launch();
            assertEquals("a", main.getConfig("abkey_splash", "b"));
            assertEquals("x", main.getConfig("no_such_key", "x"));
            assertEquals("abkey_splash=a", new JSONObject(main.getBasicInfo()).getString("abTestFlag"));
        } finally {
            server.stop();
        }
    }
}
