/*
 * Event-bus singleton that turns ObbEvents into ObbHandler calls and the handler's callbacks back
 * into OBB_PROGRESSUPDATE events. On OBB_DOWNLOAD_START it reads the context, launch intent and
 * size from the event data and starts handleObb with a listener. That listener turns download,
 * validation and unzip progress into tip text, shows one pause dialog while the handler is paused,
 * and records a successful unzip in SpStore. When validation fails, it runs the whole handling
 * again with itself as the listener. Other event types continue the download, disconnect the
 * downloader client or close the dialog.
 */
package com.brirator.sdk.obblib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.brirator.core.common.event.EventManager;
import com.brirator.core.common.event.obb.ObbEvent;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.ConfirmDialog;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ObbManager {

    private static class ObbManagerHolder {
        private static final ObbManager instance = new ObbManager();
    }

    /**
     * At most one pause dialog exists at a time; a new one dismisses the old, and a button click
     * or OBB_CLOSEDIALOG sets this back to null.
     */
    private ConfirmDialog dialog;


    /**
     * Registration happens in the constructor, so events reach this object only after getInstance
     * has been called once.
     */
    private ObbManager() {
        EventManager.register(this);
    }


    public static ObbManager getInstance() {

        return ObbManagerHolder.instance;
    }


    /**
     * ThreadMode.MAIN makes EventBus deliver this on the Android main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent obbEvent) {

        if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_START) {
            final Context context = obbEvent.getContext();
            final Intent intent = (Intent) obbEvent.getData().get("launchIntent");
            // The data map must hold "obbSize" as a Long; a missing entry makes unboxing throw a
            // NullPointerException.
            final long obbSize = (Long) obbEvent.getData().get("obbSize");

            ObbHandler.getInstance().handleObb(context, intent, obbSize, new ObbHandler.ObbListener() {
                // Both tip strings are looked up once, when the listener is created, and reused
                // for every progress update.
                private String validateTips = ConfigReader.findStringByName(context, "tips_obb_validate");
                private String unzipTips = ConfigReader.findStringByName(context, "tips_obb_unzip");

                @Override
                public void onDownloadProgress(final DownloadProgressInfo downloadProgressInfo) {
                    // The log's percentage uses integer division; for example, 50 of 200 bytes
                    // logs 25%.
                    final String log = "onDownloadProgress->" +
                        "AverageSpeed:" +
                        context.getString(ConfigReader.findStringIdByName("kilobytes_per_second"),
                            Helpers.getSpeedString(downloadProgressInfo.mCurrentSpeed)) +
                        " TimeRemaining:" +
                        context.getString(ConfigReader.findStringIdByName("time_remaining"),
                            Helpers.getTimeRemaining(downloadProgressInfo.mTimeRemaining)) +
                        " Progress:" + (downloadProgressInfo.mOverallProgress * 100 / downloadProgressInfo.mOverallTotal) + "%" +
                        " ProgressString:" + Helpers.getDownloadProgressString(downloadProgressInfo.mOverallProgress,
                            downloadProgressInfo.mOverallTotal);

                    Log.d("LyLog", log);


                    // Sizes are converted from bytes to MB with two decimals; for example,
                    // 52428800 of 209715200 bytes shows "(50.00MB/200.00MB)".
                    String tips = "Downloading missing game data !" + "\n" + context.getString(ConfigReader.findStringIdByName("kilobytes_per_second"), Helpers.getSpeedString(downloadProgressInfo.mCurrentSpeed))
                        + String.format(Locale.getDefault(), "(%.2fMB/%.2fMB)", downloadProgressInfo.mOverallProgress / 1024f / 1024f, downloadProgressInfo.mOverallTotal / 1024f / 1024f);
                    postProgressEvent(context, tips, false, false);

                }

                @Override
                public void onDownloadStateChanged(int newState, String newDes) {
                    Log.d("LyLog", "onDownloadStateChanged->newState:" + newState + " des:" + newDes);
                    // Each state change forwards the library's description as the tip before the
                    // dialog check.
                    postProgressEvent(context, newDes, false, false);

                    // ObbHandler sets its paused flag before calling this listener, so this reads
                    // the state just reported.
                    if (ObbHandler.getInstance().isPaused()) {

                        if (dialog != null) {
                            dialog.dismissDialog();
                            dialog = null;
                        }

                        // A positive click sets the download flags and continues the download; a
                        // negative click opens the Wi-Fi settings. Both clear the field first.
                        dialog = ConfirmDialog.newInstance(
                            ConfigReader.findStringByName(context, "tips_download_paused"),
                            ConfigReader.findStringByName(context, "tips_download_try"),
                            ConfigReader.findStringByName(context, "tips_download_towifi"), new CommonDialog.DialogListener() {
                                @Override
                                public void onDialogPositiveClick(DialogInterface dialogInterface) {
                                    dialog = null;

                                    ObbHandler.getInstance().enableCellular();
                                    ObbHandler.getInstance().requestContinueDownload();
                                }

                                @Override
                                public void onDialogNegativeClick(DialogInterface dialogInterface) {

                                    dialog = null;
                                    //跳转到Wifi设置示界面
                                    NetworkUtil.toWifiSettings(context);
                                }


                            });

                        dialog.setCancelable(false);
                        // The event's context must be an Activity, or this cast throws
                        // ClassCastException.
                        dialog.showDialog((Activity) context);
                    } else if (dialog != null) {
                        dialog.dismissDialog();
                        dialog = null;
                    }


                }

                @Override
                public void onPreValidateObb() {
                    Log.d("LyLog", "onPreValidateObb->........");

                }

                @Override
                public void onValidateProgress(int percent) {

                    postProgressEvent(context, validateTips + ": " + percent + "%", false, false);

                }

                @Override
                public void onPreUnzipObb() {
                    Log.d("LyLog", "onPreUnzipObb->........");
                    postProgressEvent(context, unzipTips + "...", false, false);
                }

                @Override
                public void onUnzipProgress(int percent) {
                    postProgressEvent(context, unzipTips + ": " + percent + "%", false, false);

                }

                @Override
                public void onHandleObbFinish(boolean validOk, boolean unzipOk) {
                    Log.d("LyLog", "onHandleObbFinish->valid:" + validOk + " unzipSync:" + unzipOk);

                    // The file name is built the same way handleObb builds it, so the SpStore key
                    // and the file checked below match the file just validated. An exception
                    // leaves fileName null.
                    int obbVersion = 0;
                    String fileName = null;

                    try {
                        obbVersion = ConfigReader.getApplicationIntMetaData("obbVersion");
                        if (obbVersion <= 0) {
                            obbVersion = ConfigReader.getApkVersionCode(context, context.getPackageName());
                        }
                        fileName = Helpers.getExpansionAPKFileName(context, true, obbVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (validOk) {
                        if (unzipOk) {

                            SpStore.setBoolean(fileName, true); //设置解压ok的标记

                            // finished true with no tip signals success without exiting the app.
                            postProgressEvent(context, null, true, false);
                        } else {
                            // Shows the unzip-failure tip, then after 3000 ms posts finished with
                            // exitApp true.
                            postProgressEvent(context, ConfigReader.findStringByName(context, "tips_obb_unzipfailed"), false, false);
                            MainThreadUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postProgressEvent(context, null, true, true);
                                }
                            }, 3000);

                        }
                    } else {    //删除，重新下载
                        // Calls doesFileExist with its delete-on-mismatch argument true, then
                        // restarts handleObb with this same listener, which checks the file again
                        // and either downloads or validates.
                        Helpers.doesFileExist(context, fileName, obbSize, true);
                        ObbHandler.getInstance().handleObb(context, intent, obbSize, this);
                    }
                }
            });


        } else if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE) {
            // Ignored by ObbHandler until the downloader service is connected.
            ObbHandler.getInstance().requestContinueDownload();
        } else if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_DISCONNECT) {
            ObbHandler.getInstance().disconnect();
        } else if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_CLOSEDIALOG) {
            // Closes the pause dialog on request and clears the field so the next pause builds a
            // new one.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }


    /**
     * 发送EventBus事件
     *
     * @param context  上下文
     * @param tips     提示
     * @param finished 是否完成
     * @param exitApp  是否退出app
     */
    private void postProgressEvent(Context context, String tips, boolean finished, boolean exitApp) {
        // tips may be null; finished and exitApp tell subscribers whether handling ended and
        // whether to close the app.
        Map<String, Object> dataMap = new ArrayMap<>();
        dataMap.put("tips", tips);
        dataMap.put("finished", finished);
        dataMap.put("exitApp", exitApp);

        EventManager.postEvent(new ObbEvent.Builder()
            .context(context)
            .data(dataMap)
            .obbEventType(ObbEvent.ObbEventType.OBB_PROGRESSUPDATE)
            .build());

    }


}
