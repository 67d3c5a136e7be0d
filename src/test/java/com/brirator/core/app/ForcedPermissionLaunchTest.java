/*
 * Walks a launch through the forced-permission flow under Robolectric, using the mcc001 resources
 * in which POST_NOTIFICATIONS must be agreed to. The @Before leaves every test at the system
 * request: the permission page lists the permission, its button opens the request dialog, and that
 * dialog's OK asks the system. Each test then answers the request through
 * onRequestPermissionsResult, or drives PermissionChecker directly, and checks the next activity,
 * the dialogs or the process. find, click and answer are the shared steps that search views, press
 * dialog buttons and settle the main looper after each action.
 */
package com.brirator.core.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.PermissionDialog;
import com.brirator.core.widget.PermissionView;
import com.brirator.start.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

/**
 * A launch whose permissions_force_agree names POST_NOTIFICATIONS. The setting is a string resource
 * that PermissionChecker reads once per process, so it comes from the test-only values-mcc001 (the
 * test network); each test class runs in a JVM of its own (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001")
public class ForcedPermissionLaunchTest {
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    /**
     * Not among the forced permissions; it is used to check a request made after the forced one.
     */
    private static final String CAMERA = "android.permission.CAMERA";
    private SdkLaunchActivity launch;

    /**
     * The project's permission screen lists the permission; its OK leads to the request dialog,
     * whose OK asks the system.
     */
    @Before
    public void launchToTheSystemRequest() throws Exception {
        // The device's platform defines the permission as dangerous (Robolectric knows few).
        PermissionInfo info = new PermissionInfo();
        info.name = NOTIFY;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        // setup runs create, start and resume, which shows the permission page as a dialog.
        launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        AppStart.settle(300);
        PermissionView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PermissionView.class);
        // Laid out, so that the list binds its rows.
        page.measure(0, 0);
        page.layout(0, 0, 800, 480);
        assertEquals("Notifications", find(page.findViewById(2), TextView.class).getText().toString());
        // The first Button found in the page is the one that leads to the request dialog.
        find(page, Button.class).performClick();
        AppStart.settle(300);
        click(DialogInterface.BUTTON_POSITIVE);
        // Robolectric records the system request as a started activity, so its action identifies
        // it.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(new String[]{NOTIFY}, shadowOf(launch).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedGoesOnToTheGame() throws Exception {
        // Granted in the shadow as well, so any later check of the permission agrees with the
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        answer(PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next activity carries the game's main action, so the launch went on.
        assertEquals("com.brirator.action.main", next.getAction());
    }

    @Test
    public void deniedExitsTheGame() throws Exception {
        answer(PackageManager.PERMISSION_DENIED);
        // The deny dialog offers the settings or the exit.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(launch.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aPermissionNeverAskedIsAskedAfterAnEarlierRequest() throws Exception {
        // An array holder, because the lambda can only write into an effectively final variable;
        // it stays null until the callback runs.
        boolean[][] answered = new boolean[1][];
        PermissionChecker.getInstance().checkAndRequest(launch, new String[]{CAMERA}, (p, results) -> answered[0] = results);
        AppStart.settle(300);
        // The callback has not run yet, because the request dialog is shown first.
        assertNull(answered[0]);
        click(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(launch).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void thePermissionPageComesBackAfterTheProcessWasKilled() throws Exception {
        ActivityController<SdkLaunchActivity> shown = Robolectric.buildActivity(SdkLaunchActivity.class).setup();
        // Shows the page on a fresh launch activity, so that the instance state saved below
        // contains it.
        PermissionChecker.getInstance().showPermissionDesView(shown.get(), new String[]{NOTIFY}, (p, results) -> { });
        AppStart.settle(300);
        Bundle saved = new Bundle();
        shown.saveInstanceState(saved);
        // The process dies, and the page's list with it.
        Field list = PermissionDialog.class.getDeclaredField("permissions");
        list.setAccessible(true);
        // set(null, …) targets no instance, so permissions is a static field; clearing it mimics
        // what a killed process loses.
        list.set(null, null);
        // Restored from the bundle alone, the page must rebuild its list without the static field.
        SdkLaunchActivity restored = Robolectric.buildActivity(SdkLaunchActivity.class).setup(saved).get();
        AppStart.settle(300);
        // The page is found again through its fragment tag.
        PermissionView page = (PermissionView) restored.getFragmentManager().findFragmentByTag("PermissionDialog").getView();
        page.measure(0, 0);
        page.layout(0, 0, 800, 480);
        assertEquals("Notifications", find(page.findViewById(2), TextView.class).getText().toString());
    }

    private void answer(int grant) throws InterruptedException {
        // Reuses the request code of the last request, so the activity matches the answer to its
        // pending request.
        launch.onRequestPermissionsResult(shadowOf(launch).getLastRequestedPermission().requestCode,
                new String[]{NOTIFY}, new int[]{grant});
        AppStart.settle(500);
    }

    private static void click(int button) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails loudly if the expected dialog is not up, instead of clicking a button of a
        // dismissed one.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        AppStart.settle(300);
    }

    /**
     * Depth-first: returns the view itself if it has the type, otherwise the first match among its
     * children in order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition keeps a plain View from being cast to
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
