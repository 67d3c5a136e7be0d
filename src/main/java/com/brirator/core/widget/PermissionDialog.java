/*
 * Shows a full-screen, non-cancelable dialog whose content is a PermissionView built from a static
 * list of permission maps. showPermissionDialog fills the static fields before creating the
 * fragment, because createView reads them. When the view reports its page hidden, the dialog
 * dismisses itself and the caller's listener runs once.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionDialog extends CommonDialog {
    private PermissionView permissionView;
    /**
     * Static so the no-argument instance can reach the data. Each showPermissionDialog call
     * replaces the previous values. saveArgs and restoreArgs keep the list, so a dialog restored
     * after the process was killed still has it; the listener is not kept.
     */
    private static List<Map<String, String>> permissions;
    private static PermissionView.OnPageHideListener sharedListener;
    /**
     * Clears the shared listener after calling it, so a second hide, from this or another
     * instance, does not call it again.
     */
    private PermissionView.OnPageHideListener pageListener = new PermissionView.OnPageHideListener() {
        @Override
        public void onPageHide() {
            dismissDialog();
            if (sharedListener != null) {
                sharedListener.onPageHide();
                sharedListener = null;
            }
        }
    };

    public static void showPermissionDialog(Activity activity, List<Map<String, String>> ps, PermissionView.OnPageHideListener listener) {
        permissions = ps;
        sharedListener = listener;
        PermissionDialog dialog = new PermissionDialog();
        // Not cancelable, so back presses and outside taps never reach onCancel; only the
        // page-hide path closes it.
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes each configuration change on to the permission view after the base full-screen
        // and orientation handling.
        permissionView.onConfigurationChanged(newConfig);
    }

    @Override
    protected View createView(Activity activity) {
        return (permissionView = new PermissionView(activity, permissions, pageListener));
    }

    @Override
    protected void init() {
        setTransparent(true);
    }

    @Override
    protected void restoreArgs(Bundle bundle) {
        // Replaces the base logic entirely: only the list comes back, fragment arguments are not
        // read, and with no saved bundle the static list stays as showPermissionDialog set it.
        if (bundle != null) {
            permissions = (List<Map<String, String>>) bundle.getSerializable("permissions");
        }
    }

    @Override
    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void saveArgs(Bundle bundle) {
        ArrayList<HashMap<String, String>> saved = new ArrayList<>();
        // Each map is copied into a HashMap so the stored list is Serializable whatever map type
        // the caller passed.
        for (Map<String, String> permission : permissions) {
            saved.add(new HashMap<>(permission));
        }
        bundle.putSerializable("permissions", saved);
    }
}
