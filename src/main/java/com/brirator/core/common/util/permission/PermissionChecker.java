/*
 * Asks the user for Android runtime permissions and reports the outcome through callbacks and
 * PermissionRequest events. checkAndRequest first checks the grants. If any are missing,
 * checkAndRequestCore uses per-permission SpStore flags and the rationale state to choose between
 * three paths: show a description dialog and then issue a system request, return the current
 * results with no prompt, or send the user to the app settings screen when a configured
 * force-agree permission stays denied. System requests are keyed by incrementing request codes, so
 * the host must forward onRequestPermissionsResult and onResume here. checkPermissionOnInit, run
 * when a CHECK_PERMISSIONS_REQ event arrives after registerToEventManager, drives the first-launch
 * notice page and the request for the manifest's denied dangerous permissions.
 */
package com.brirator.core.common.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;

import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.PermissionRequest;
import com.brirator.core.common.status.EventType;
import com.brirator.core.common.util.ArrayUtil;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.MailUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.Utils;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.ConfirmDialog;
import com.brirator.core.widget.PermissionDialog;
import com.brirator.core.widget.PermissionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionChecker implements Parcelable {
    /**
     * Prefix of the per-permission flag key; the permission name is appended, and the flag is set
     * once that permission has gone through the description dialog.
     */
    public static final String KEY_PERMISSION_HASREQ = "KEY_PERMISSION_HASREQ";
    /**
     * Set once the first-launch notice page has been hidden or is turned off by config, so that
     * page is shown at most once.
     */
    public static final String KEY_PERMISSION_SHOWED = "KEY_PERMISSION_SHOWED";

    public static String[] PERMISSIONS_STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Callback for each pending system request, keyed by its request code; removed when the
     * matching result is handled.
     */
    private ArrayMap<Integer, CheckCallback> callbacks;
    /**
     * The permission array sent with each request code, kept to rebuild results when the system
     * returns an empty grant array.
     */
    private ArrayMap<Integer, String[]> requestedPermissions;

    /**
     * Built from the comma-separated "permissions_force_agree" config string after Utils.gTrim and
     * Utils.cutLastComma. Membership in this array is what isPermissionForceAgree tests.
     */
    private String[] forceAgreePermissions;
    /**
     * Recomputed on each pass through checkAndRequestCore; true only when a previously asked
     * permission that has no rationale is denied and is in forceAgreePermissions.
     */
    private boolean forceAgreeRequired = false;
    /**
     * These three fields hold what showDeniedDialog needs to retry after the user returns from the
     * settings screen; onResume reads them and then clears them.
     */
    private String[] pendingPermissions;
    private Class<? extends Activity> forceAgreeActivityClass;
    private CheckCallback forceAgreeCallback;

    private PermissionChecker() {
        callbacks = new ArrayMap<>();
        requestedPermissions = new ArrayMap<>();
        forceAgreePermissions = TextUtils.split(Utils.cutLastComma(Utils.gTrim(
                ConfigReader.findStringByName("permissions_force_agree"))), ",");
    }

    public static PermissionChecker getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static PermissionChecker instance = new PermissionChecker();
    }

    @NonNull
    private String buildDescriptionHtml(String[] permissions, boolean useAlternative) {
        StringBuilder descriptions = new StringBuilder();
        for (String p : permissions) {
            String[] entries = ConfigReader.findStringArrayByName(p.replaceAll("\\.", "_") + "_des");
            if (entries != null && entries.length > 2) {
                if (descriptions.length() > 0) {
                    descriptions.append("<br /><br />");
                }
                descriptions.append(entries[1]).append("<br />");
                if (useAlternative && entries.length >= 4) {
                    descriptions.append(entries[3]);
                } else {
                    descriptions.append(entries[2]);
                }
            }
        }
        return descriptions.toString();
    }

    private void requestPermissionsInternal(final Activity activity, final String[] permissions, final CheckCallback callback,
                                            boolean shown) {
        checkAndRequestCore(activity, permissions, callback, shown);
    }

    private void dispatchAllGranted(Activity activity, String[] permissions, boolean[] results) {
        postResultEvent(activity, permissions, results, "All requested permissions are granted");
    }

    /**
     * Only permissions whose result entry is false are described, so result must have the same
     * length as permissions. Neither button invokes the callback directly: exit posts a rejection
     * event, and settings defers the retry to onResume.
     */
    private void showDeniedDialog(final Activity activity, final String[] permissions,
                                  boolean[] result, final CheckCallback callback) {
        String appName = ConfigReader.getAppName();
        String title = String.format(ConfigReader
                .findStringByName("req_permission_title"), appName);
        String cancelBtn = ConfigReader.findStringByName("btn_permission_exit");
        String okBtn = ConfigReader.findStringByName("btn_permission_setting");
        String tips = String.format(ConfigReader
                .findStringByName("req_permission_path"), appName);

        List reqPermissions = new ArrayList();

        for (int i = 0; i < result.length; i++) {
            if (!result[i]) {
                reqPermissions.add(permissions[i]);
            }
        }
        String[] denied = new String[reqPermissions.size()];
        for (int i = 0; i < denied.length; i++) {
            denied[i] = String.valueOf(reqPermissions.get(i));
        }

        String des = buildDescriptionHtml(denied, true) + "<br /><br />" + tips;

        ConfirmDialog dialog = ConfirmDialog.newInstance(des, okBtn, cancelBtn, new CommonDialog.DialogListener() {
            public void onDialogNegativeClick(DialogInterface dialog) {
                // Reports every requested permission as rejected, not only the denied ones.
                boolean[] allRejected = new boolean[permissions.length];
                Arrays.fill(allRejected, false);
                dispatchUserRejected(activity, permissions, allRejected);
            }

            public void onDialogPositiveClick(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                // Saved after opening settings, so onResume can re-run checkAndRequest for the
                // same activity class with the same callback.
                pendingPermissions = permissions;
                forceAgreeActivityClass = activity.getClass();
                forceAgreeCallback = callback;
            }
        });
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.showDialog(activity);
    }

    private void postResultEvent(Activity activity, String[] permissions, boolean[] results, String description) {
        EventManager.postEvent(new PermissionRequest.Builder
                (EventType.CHECK_PERMISSIONS_RES).activity(activity)
                .permissions(permissions).results(results).des(description).build());
    }

    private void addPermissionDescription(List<Map<String, String>> dataList, String permission) {
        // The same key as in buildDescriptionHtml. Entries 0, 1 and 2 become icon, name and des;
        // shorter arrays are skipped.
        String[] descriptions = ConfigReader.findStringArrayByName(permission.replaceAll("\\.", "_") + "_des");
        if (descriptions != null && descriptions.length > 2) {
            Map<String, String> data = new ArrayMap<>();
            data.put("icon", descriptions[0]);
            data.put("name", descriptions[1]);
            data.put("des", descriptions[2]);
            dataList.add(data);
        }
    }

    /**
     * An empty array posts the all-granted event with null results and never calls the callback.
     * When everything is granted, the callback gets all true without a null check. Example: [READ,
     * WRITE] both flagged, no rationale, results [false, true]. If READ is force-agree, the denied
     * dialog opens; if not, the callback gets [false, true] with no prompt. Unflagged permissions
     * are flagged and go through the description dialog.
     */
    private void checkAndRequestCore(final Activity activity, final String[] permissions, final CheckCallback callback, boolean forceRequest) {
        boolean[] permissionResult = new boolean[0];
        if (permissions.length <= 0) {
            dispatchAllGranted(activity, permissions, null);
        } else if (!check(activity, permissions)) {
            // if user has requested permission before: every one of them, each flagged on its own.
            Boolean hasRequested = true;
            for (String p : permissions) {
                hasRequested = hasRequested && SpStore.getBoolean(KEY_PERMISSION_HASREQ + p, false);
            }
            // The stored flags tell a never-asked permission from a permanently denied one, since
            // shouldShowRequestPermissionRationale returns false for both.
            if (hasRequested != null && hasRequested) {
                forceAgreeRequired = false;
                if (!getInstance().shouldShowRequestPermissionRationale(activity, permissions)) {
                    // Computed only on this path; on other paths the array stays empty until
                    // showDeniedDialog is reached, which happens only from here.
                    permissionResult = check4Results(activity, permissions);
                    for (int i = 0; i < permissionResult.length; i++) {
                        if (!permissionResult[i] && isPermissionForceAgree(permissions[i])) {
                            forceAgreeRequired = true;
                            break;
                        }
                    }
                    if (!forceAgreeRequired) {
                        // if user deny permission.
                        if (callback != null) {
                            callback.onCheckCallback(permissions, permissionResult);
                        }
                        return;
                    }
                } else {
                    forceAgreeRequired = false;
                }
            } else {
                forceAgreeRequired = false;
            }
            if (forceAgreeRequired) {
                showDeniedDialog(activity, permissions, permissionResult, callback);
            } else {
                // Flags are written before the dialog is shown, so if the user later denies with
                // no rationale, the next call takes the previously-asked path.
                for (String p : permissions) {
                    SpStore.setBoolean(KEY_PERMISSION_HASREQ + p, true);
                }
                if (forceRequest) {
                    getInstance().showPermissionDesAndRequest(activity, permissions, callback);
                } else {
                    getInstance().showPermissionDesAndRequest(activity, permissions, callback);
                }
            }
        } else {
            boolean[] allGranted = new boolean[permissions.length];
            Arrays.fill(allGranted, true);
            callback.onCheckCallback(permissions, allGranted);
        }
    }

    private void dispatchSomeDenied(Activity activity, String[] permissions, boolean[] permissionResult) {
        postResultEvent(activity, permissions, permissionResult, "Some permissions of requests are denied");
    }

    private void dispatchUserRejected(Activity activity, String[] permissions, boolean[] permissionResult) {
        postResultEvent(activity, permissions, permissionResult, "User rejected the necessary permissions!");
    }

    /**
     * Parcelable factory; the parcel constructor restores only the three fields written by
     * writeToParcel.
     */
    public static final Creator<PermissionChecker> CREATOR = new Creator<PermissionChecker>() {
        @Override
        public PermissionChecker createFromParcel(Parcel parcel) {
            return new PermissionChecker(parcel);
        }

        @Override
        public PermissionChecker[] newArray(int size) {
            return new PermissionChecker[size];
        }
    };

    /**
     * The request maps are not part of the parcel and are not created here, so an instance built
     * this way carries no pending requests.
     */
    protected PermissionChecker(Parcel parcel) {
        forceAgreeRequired = parcel.readByte() != 0;
        forceAgreePermissions = parcel.createStringArray();
        pendingPermissions = parcel.createStringArray();
    }

    /**
     * Returns true if every force-agree permission in permissions is granted in results.
     */
    public boolean assertResults(String[] permissions, boolean[] results) {
        boolean ok = true;
        for (int i = 0; i < permissions.length; i++) {
            ok = ok && (results[i] || !isPermissionForceAgree(permissions[i]));
        }
        return ok;
    }

    /**
     * Determine whether the application has been granted the specified permission.
     */
    public boolean check(Context context, String permission) {
        // An empty name counts as granted, as does a null or empty array in the array overload.
        if (TextUtils.isEmpty(permission)) {
            return true;
        } else {
            return check(context, new String[]{permission});
        }
    }

    /**
     * Determine whether the application has been granted the specified permissions array[].
     */
    public boolean check(Context context, String[] permissions) {
        boolean allRequestsGranted = true;

        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean[] permissionsResult = check4Results(context, permissions);
        for (boolean result : permissionsResult) {
            allRequestsGranted = allRequestsGranted && result;
        }
        return allRequestsGranted;
    }

    /**
     * Calls androidx's PermissionChecker (same simple name, so fully qualified) for each
     * permission; the output is parallel to the input.
     */
    public boolean[] check4Results(Context context, String[] permissions) {
        boolean[] permissionsResult = new boolean[permissions.length];
        for (int i = 0, len = permissions.length; i < len; i++) {
            permissionsResult[i] = androidx.core.content.PermissionChecker.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
        }
        return permissionsResult;
    }

    /**
     * Checks the permissions and requests them if needed.
     */
    public void checkAndRequest(Activity activity, final String[] permissions, final CheckCallback callback) {
        if (getInstance().check(activity, permissions)) {
            if (callback != null) {
                boolean[] allGranted = new boolean[permissions.length];
                Arrays.fill(allGranted, true);
                callback.onCheckCallback(permissions, allGranted);
            }
        } else {
            getInstance().checkAndRequestCore(activity, permissions, new CheckCallback() {
                public void onCheckCallback(String[] permissions, boolean[] results) {
                    if (callback != null) {
                        callback.onCheckCallback(permissions, results);
                    }
                }
            }, true);
        }
    }

    public void checkPermissionOnInit(final Activity activity) {
        boolean permissionPageShowed = true;
        // With the notice turned off by config, the flag is stored and the notice page is skipped.
        if (ConfigReader.findBoolByName("permissions_notice_hide", false)) {
            SpStore.setBoolean(KEY_PERMISSION_SHOWED, true);
        } else {
            permissionPageShowed = SpStore.getBoolean(KEY_PERMISSION_SHOWED, false);
        }
        // A denied force-agree permission re-enters the request flow with this same callback, so
        // the cycle repeats until the permission is granted or checkAndRequestCore switches to the
        // denied dialog. Otherwise the outcome is posted as either a some-denied or an all-granted
        // event.
        CheckCallback cb = new CheckCallback() {
            public void onCheckCallback(String[] permissions, boolean[] results) {
                boolean granted = true;

                for (int i = 0; i < permissions.length; i++) {
                    if (!results[i] && isPermissionForceAgree(permissions[i])) {
                        requestPermissionsInternal(activity, permissions, this, false);
                        return;
                    }
                    granted = granted && results[i];
                }
                if (!granted) {
                    dispatchSomeDenied(activity, permissions, results);
                } else {
                    dispatchAllGranted(activity, permissions, results);
                }
            }
        };

        if (!permissionPageShowed) {
            // On the first launch the notice page lists "notice_permissions"; when it is hidden,
            // checkAndRequest runs for the manifest's denied permissions.
            String[] permissions = ConfigReader.findStringArrayByName("notice_permissions");
            showPermissionDesView(activity, permissions, cb);
        } else {
            String[] deniedPermissions = getInitPermissions(activity);
            // On later launches, only manifest dangerous permissions that are not currently
            // granted are requested.
            String[] initPermissions = Arrays.copyOf(getInitPermissions(activity), deniedPermissions.length);
            requestPermissionsInternal(activity, initPermissions, cb, true);
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get permissions(不包括之前已经被授权的) loops through manifest.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String[] findDeniedPermissions(Context context) {
        // Keeps manifest permissions whose base protection level is dangerous and which are not
        // granted. Names unknown to the system are skipped. Any other exception is logged and
        // whatever was collected so far is returned.
        List<String> permissions = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) {
                requestedPermissions = new String[]{};
            }
            for (String permission : requestedPermissions) {
                try {
                    PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
                    // PROTECTION_MASK_BASE strips the flag bits, so a dangerous permission that
                    // carries extra flags still matches.
                    int protectionLevel = permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
                    if (protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                        boolean hasPermission = check(context, permission);
                        if (!hasPermission) {
                            permissions.add(permission);
                        }
                    }
                } catch (PackageManager.NameNotFoundException err) {
                    Log.d("LyLog", "ignored unknown permission");
                }
            }
        } catch (Exception e) {
            Log.d("LyLog", e.getLocalizedMessage());
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    public String[] getInitPermissions(Context context) {
        return findDeniedPermissions(context);
    }

    public String[] getPermissionForceAgrees() {
        return forceAgreePermissions;
    }

    public boolean isPassAllForceAgreeermissions(Context context) {
        return check(context, getPermissionForceAgrees());
    }

    public boolean isPermissionForceAgree(String permission) {
        return ArrayUtil.contains(forceAgreePermissions, permission);
    }

    /**
     * load results in permissions result of onRequestPermissionsResult().
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (callbacks.containsKey(requestCode)) {
            if (callbacks.get(requestCode) == null) {
                callbacks.remove(requestCode);
                requestedPermissions.remove(requestCode);
                return;
            }

            int length = grantResults.length;
            // An empty grant array, which Android returns when the request is interrupted, is
            // rebuilt from the stored permissions as all denied.
            if (length == 0 && requestedPermissions.get(requestCode) != null) {
                permissions = requestedPermissions.get(requestCode);
                length = permissions.length;
                grantResults = new int[length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            }

            boolean[] results = new boolean[length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            callbacks.get(requestCode).onCheckCallback(permissions, results);
            callbacks.remove(requestCode);
            requestedPermissions.remove(requestCode);
        }
    }

    /**
     * Must be called on every resume. A retry happens only when the resumed activity has the same
     * class as the one that opened settings. The pending state is cleared on every call, so only
     * the first resume afterwards retries.
     */
    public void onResume(Activity activity) {
        if ((forceAgreeActivityClass != null) && (activity.getClass().equals(forceAgreeActivityClass))) {
            checkAndRequest(activity, pendingPermissions, forceAgreeCallback);
        }
        pendingPermissions = null;
        forceAgreeActivityClass = null;
        forceAgreeCallback = null;
    }

    /**
     * Runs on the main thread, and only CHECK_PERMISSIONS_REQ events start the init flow; the
     * result events this class posts use CHECK_PERMISSIONS_RES.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkCheckPermisionEvent(PermissionRequest event) {
        if (EventType.CHECK_PERMISSIONS_REQ.equals(event.getEventType())) {
            checkPermissionOnInit(event.getActivity());
        }
    }

    public void registerToEventManager() {
        EventManager.register(this);
    }

    /**
     * Each request gets a fresh code from MailUtil.getPermissionRequestCodeByIncrement, so
     * concurrent requests keep separate callbacks in the maps until their results arrive.
     */
    public void requestPermission(Activity activity, String[] permissions, CheckCallback callback) {
        int code = MailUtil.getPermissionRequestCodeByIncrement();
        callbacks.put(code, callback);
        requestedPermissions.put(code, permissions);
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /**
     * Returns true when at least one permission would show a rationale.
     */
    public boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * show rational dialog.
     */
    public void showPermissionDesAndRequest(Activity activity, String[] permissions, final CheckCallback callback) {
        String des = buildDescriptionHtml(permissions, false);

        String title = ConfigReader
                .findStringByName("permission_dialog_title") + "<br /><br />" + des;
        String okBtn = ConfigReader.findStringByName("btn_permission_ok");
        ConfirmDialog dialog = ConfirmDialog.newInstance(title, okBtn, null, new CommonDialog.DialogListener() {
            public void onDialogNegativeClick(DialogInterface dialog) {
            }

            public void onDialogPositiveClick(DialogInterface dialog) {
                requestPermission(activity, permissions, callback);
            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    /**
     * description list(icon,func name,description) show.
     */
    public void showPermissionDesView(final Activity activity, String[] permissions, final CheckCallback callback) {
        ArrayList<Map<String, String>> descriptionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            addPermissionDescription(descriptionList, permissions[i]);
        }
        PermissionDialog.showPermissionDialog(activity, descriptionList, new PermissionView.OnPageHideListener() {
            public void onPageHide() {
                // The shown flag is set before the request, so a restart during the request does
                // not show the notice page again.
                SpStore.setBoolean(KEY_PERMISSION_SHOWED, true);
                checkAndRequest(activity, getInitPermissions(activity), callback);
            }
        });
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (forceAgreeRequired ? 1 : 0));
        parcel.writeStringArray(forceAgreePermissions);
        parcel.writeStringArray(pendingPermissions);
    }

    /**
     * results is parallel to permissions: results[i] is true when permissions[i] is granted.
     */
    public interface CheckCallback {
        void onCheckCallback(String[] permissions, boolean[] results);
    }

}
