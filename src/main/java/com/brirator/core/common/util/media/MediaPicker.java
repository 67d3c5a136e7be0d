/*
 * Opens the system picker for one image or one video and passes the chosen content Uri to a
 * PickListener. pick stores the listener, subscribes this singleton to EventManager, and then runs
 * the storage permission check. The permission callback starts the picker with a request code
 * taken from MediaType. The host's activity result comes back as a LifecycleEvent, which
 * handleActivityResult matches by that code before it unsubscribes and hands the data to the
 * listener. Only one listener is held at a time, so a new pick replaces the previous caller's
 * listener.
 */
package com.brirator.core.common.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.widget.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 调用系统的媒体选择器
 这里只实现了取单张图片和视频
 */
public class MediaPicker {
    /**
     * Listener of the latest pick call; each pick replaces it, and a permission denial clears it.
     */
    private PickListener listener;
    /**
     * Keeps register and unregister idempotent, so the singleton is subscribed at most once and
     * unsubscribed only while subscribed.
     */
    private boolean registered;

    /**
     * Only InstanceHolder creates the instance, so every caller shares the same listener and
     * subscription state.
     */
    private MediaPicker() {
    }

    private void register() {
        if (registered) {
            return;
        }
        registered = true;
        EventManager.register(this);
    }

    private void startPickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The request code is MIME_IMAGE's code, which handleActivityResult maps back through
        // MediaType.fromTypeCode to choose the delivery path.
        activity.startActivityForResult(intent, MediaType.MIME_IMAGE.getCode());
    }

    /**
     * A request code that fromTypeCode maps to null returns early and keeps the subscription, so
     * the picker's own result can still arrive later. The outcome is judged from data alone: a
     * null Intent reports onPickFail, otherwise its Uri is passed on.
     */
    private void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            Logger.e("mMediaPickerListener is null");
            return;
        }
        MediaType mediaType = MediaType.fromTypeCode(requestCode);
        if (mediaType == null) {
            return;
        }
        // Unsubscribes before delivering, so a listener that calls pick again from its callback
        // registers afresh.
        unregister();
        switch (mediaType) {
            case MIME_IMAGE:
                deliverImageResult(data);
                break;
            case MIME_VIDEO:
                deliverVideoResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Null data reports onPickFail; otherwise the Uri from data.getData() goes to onPickSuccess.
     * The listener stays set after delivery.
     */
    private void deliverImageResult(Intent data) {
        if (listener != null) {
            if (data == null) {
                listener.onPickFail();
                return;
            }
            listener.onPickSuccess(data.getData());
        }
    }

    private void unregister() {
        if (!registered) {
            return;
        }
        EventManager.unregister(this);
        registered = false;
    }

    private void startPickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        // EXTRA_LOCAL_ONLY asks the picker to offer only items already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        activity.startActivityForResult(intent, MediaType.MIME_VIDEO.getCode());
    }

    private void deliverVideoResult(Intent data) {
        if (listener != null) {
            if (data == null) {
                listener.onPickFail();
                return;
            }
            listener.onPickSuccess(data.getData());
        }
    }

    public static MediaPicker getInstance() {
        // The holder class is initialised on the first call, which creates the single instance at
        // that point.
        return InstanceHolder.instance;
    }

    /**
     * Delivered on the main thread. Results from both the SDK and the game activity are handled,
     * and every other lifecycle event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        switch (event.getLifecycleEventType()) {
            case onSdkActivityResult:
            case onGameActivityResult:
                handleActivityResult(event.getActivity(), event.getRequestCode(),
                        event.getResultCode(), event.getData());
                break;
            default:
                break;
        }
    }

    /**
     * @param activity alive activity.
     */
    public void pick(final Activity activity, final MediaType mediaType, PickListener listener) {
        if (listener == null) {
            Logger.e("mediaPickerListener is null");
            return;
        }
        this.listener = listener;
        // Subscribes before the permission check so the result of the picker launched from the
        // callback is received. From API 29 the picker's own grant suffices, and the manifest
        // asks for WRITE_EXTERNAL_STORAGE only below it, so the check could never pass there.
        register();
        PermissionChecker.getInstance().
                checkAndRequest(activity, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? PermissionChecker.PERMISSIONS_STORAGE : new String[0],
                        new PermissionChecker.CheckCallback() {
            @Override
            public void onCheckCallback(String[] permissions, boolean[] results) {
                // Example: on API 29 and above the array is empty, so check returns true and the
                // callback gets an empty results array. The loop never runs, the flag stays true,
                // and the picker starts.
                boolean allPermissionGranted = true;
                for (boolean result : results) {
                    allPermissionGranted = allPermissionGranted && result;
                }
                if (allPermissionGranted) {
                    switch (mediaType) {
                        case MIME_IMAGE:
                            startPickImage(activity);
                            break;
                        case MIME_VIDEO:
                            startPickVideo(activity);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A denial ends the pick: unsubscribe, show the toast, report onPickFail once
                    // and drop the listener.
                    unregister();
                    ToastUtil.showLongTimeToast(activity,
                            ConfigReader.findStringByName("tips_pick_permission_storage_denied"));
                    if (MediaPicker.this.listener != null) {
                        MediaPicker.this.listener.onPickFail();
                        MediaPicker.this.listener = null;
                    }
                }
            }
        });
    }

    public interface PickListener {
        void onPickSuccess(Uri uri);

        void onPickFail();
    }

    private static class InstanceHolder {
        private static MediaPicker instance = new MediaPicker();
    }
}
