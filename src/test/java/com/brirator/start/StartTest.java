/*
 * Launches the app through AppStart against a running SdkServer. After onGameReady and the splash
 * time, Unity must have received exactly one message, the SDK-ready notice. The server is stopped
 * in finally, so a failed assertion does not leave it running.
 */
package com.brirator.start;

import static org.junit.Assert.assertEquals;

import com.brirator.stub.server.SdkServer;
import com.brirator.unitylib.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainActivityWhichTellsUnityItIsReadyAfterTheSplash() throws Exception {
        SdkServer server = AppStart.startServer();
        try {
            MainActivity main = AppStart.launch();
            main.onGameReady();
            AppStart.settle(1500);
            // Init and login answers wait for the game's own init and login calls.
            assertEquals(Collections.singletonList("sdkBridge.SdkLife: onSdkReady"),
                    ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList()));
        } finally {
            server.stop();
        }
    }
}
