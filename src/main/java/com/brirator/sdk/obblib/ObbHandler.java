/*
 * Singleton that takes the main OBB expansion file through download, validation and optional
 * unzip, and reports each stage to one ObbListener. handleObb stores the context, launch intent
 * and listener and builds the one expected file entry. If that file is already on disk with the
 * expected size, validation starts at once; otherwise the handler binds to the downloader service.
 * Once bound, onServiceConnected stores the service proxy and starts the service, which reports
 * back through onDownloadProgress and onDownloadStateChanged. State 5, or a start result of 0,
 * launches ValidateUnzipTask, which works off the main thread and posts progress to the UI thread.
 * Each handleObb call overwrites the shared context, intent, listener and file list.
 */
package com.brirator.sdk.obblib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.MainThreadUtil;

import java.io.File;

public class ObbHandler implements IDownloaderClient {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class ObbHandlerHolder {
        private static final ObbHandler instance = new ObbHandler();
    }

    /**
     * One expected expansion file: whether it is the main or patch file and its version, which
     * together give its file name, plus the byte size checked on disk.
     */
    private static class ObbFileInfo {
        public final boolean isMainFile;

        public final int fileVersion;

        public final long fileSize;

        ObbFileInfo(boolean isMain, int version, long size) {
            isMainFile = isMain;
            fileVersion = version;
            fileSize = size;
        }
    }

    /**
     * Validation progress, unzip start and unzip progress are posted to the UI thread;
     * onPreValidateObb and onHandleObbFinish run from the task's onPreExecute and onPostExecute,
     * which AsyncTask runs on the main thread.
     */
    public interface ObbListener {
        void onPreValidateObb();

        void onValidateProgress(int percent);

        void onPreUnzipObb();

        void onUnzipProgress(int percent);

        void onHandleObbFinish(boolean validOk, boolean unzipOk);

        void onDownloadProgress(DownloadProgressInfo downloadProgressInfo);

        void onDownloadStateChanged(int newState, String newDes);
    }

    private IDownloaderService downloaderService;
    private IStub downloaderClientStub;

    /**
     * Set in onServiceConnected and cleared in disconnect; it decides whether
     * resumeDownloadService binds first or starts the service.
     */
    private volatile boolean connected;

    private Context context;

    private Intent launchIntent;

    private int progress = 0;

    private int state;

    /**
     * Time of the last accepted state 5. It starts at 0, so the first state 5 always passes the
     * one-second check.
     */
    private long lastStateChangeTime;

    private ObbFileInfo[] obbFiles;

    private ObbListener listener;

    /**
     * Read by ObbManager's listener right after each state change to decide whether to show the
     * pause dialog.
     */
    private boolean paused;

    private ObbHandler() {

    }

    /**
     * When not yet bound, this only binds and returns. onServiceConnected sets connected and calls
     * this again, so the second call takes the start branch.
     */
    private void resumeDownloadService(Context context, Intent launchIntent) {
        this.launchIntent = launchIntent;
        if (!connected) {
            bindDownloaderService();
        } else {
            try {
                // The launch intent is copied and wrapped in an activity PendingIntent;
                // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take
                // the new extras.
                Intent launchIntentNotification = new Intent(launchIntent);
                PendingIntent intent = PendingIntent.getActivity(context, 0,
                    launchIntentNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);

                int startResult = DownloaderClientMarshaller
                    .startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);

                // 0: no download is required
                if (startResult == 0) {
                    // Nothing left to download is routed through state 5, so validation starts the
                    // same way as after a finished download.
                    onDownloadStateChanged(5);
                }
            } catch (Exception e) {
                Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
    }

    private void bindDownloaderService() {
        // The stub gets this object as its client, so service callbacks come back to this handler;
        // connect then reuses the stored context.
        downloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
        this.connect(context);
    }

    public static ObbHandler getInstance() {
        return ObbHandlerHolder.instance;
    }

    /**
     * Needs handleObb to have set obbFiles and context. Returns false at the first file that is
     * missing or whose size differs; with the single entry, true means the main file exists with
     * obbSize bytes.
     */
    boolean checkObbFiles() {
        for (ObbFileInfo obb : obbFiles) {
            String fileName = Helpers.getExpansionAPKFileName(context, obb.isMainFile, obb.fileVersion);
            if (!Helpers.doesFileExist(context, fileName, obb.fileSize, false))
                return false;
        }
        return true;
    }

    void startValidation() {


        // A new task is built on each call, so validOk and unzipOk start as true for every run.
        new ValidateUnzipTask(context).execute(new Object());

    }

    private class ValidateUnzipTask extends AsyncTask {
        private Context context;
        private boolean validOk = true;
        private boolean unzipOk = true;

        /**
         * Both values are read from application meta-data once, when the task is built.
         */
        private boolean unzipEnabled;
        private String unzipPath;

        public ValidateUnzipTask(Context _context) {
            context = _context;
            unzipEnabled = ConfigReader.getApplicationMetaBooleanData("btObbUnzip");
            unzipPath = ConfigReader.getApplicationMetaData("btObbUnzipPath");
        }

        /**
         * Runs on the worker thread. For each file it validates, stops if validation failed, then
         * unzips when enabled and stops if unzipping failed. Example: failed validation leaves
         * validOk false and unzipOk true, so the result is false and the finish call reports
         * (false, true).
         */
        protected Boolean validateAndUnzip(Object... params) {
            for (ObbFileInfo obb : obbFiles) {
                final String fileName = Helpers.getExpansionAPKFileName(context, obb.isMainFile, obb.fileVersion);

                // validOk is read right after this call returns, so the outcome must already be
                // reported through this listener by then.
                ObbUtil.validateObbSync(context, fileName, obb.fileSize, new ObbUtil.ValidateListener() {
                    @Override
                    public void onValidateException(Exception e) {
                        validOk = false;
                    }

                    @Override
                    public void onValidateProgress(final int progress) {
                        Log.d("LyLog", "验证进度：" + progress + " %");
                        if (listener != null) {
                            // Progress arrives on the worker thread, so the listener call is moved
                            // to the UI thread.
                            MainThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onValidateProgress(progress);
                                }
                            });
                        }
                    }

                    @Override
                    public void onValidateSuccess() {
                        validOk = true;
                    }
                });

                if (!validOk) {
                    break;
                }

                if (unzipEnabled) {
                    if (listener != null) {
                        MainThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPreUnzipObb();
                            }
                        });
                    }
                    // The target is the app's files directory plus the meta-data subpath; for
                    // example, unzipPath "obb" gives <filesDir>/obb.
                    File outputFile = new File(context.getFilesDir().getAbsolutePath() + "/" + unzipPath);
                    Log.d("LyLog", "unzipSync output: " + outputFile.getAbsolutePath());
                    ObbUtil.unzipSync(context, fileName, outputFile, new ObbUtil.UnzipListener() {
                        @Override
                        public void onUnzipProgress(final int progress) {
                            if (listener != null) {
                                MainThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUnzipProgress(progress);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onUnzipException(Exception e) {
                            Log.e("LyLog", "Unzip Exception:" + e.getMessage());
                            unzipOk = false;
                        }

                        @Override
                        public void onUnzipSuccess() {
                            unzipOk = true;
                        }
                    });

                    if (!unzipOk) {
                        break;
                    }
                }

            }

            return (validOk && unzipOk);

        }

        /**
         * Reports the two flags separately rather than the combined Boolean, so the listener can
         * tell a validation failure from an unzip failure.
         */
        protected void finishValidation(Boolean b) {
            if (listener != null) {
                listener.onHandleObbFinish(validOk, unzipOk);
            }
            super.onPostExecute(b);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return validateAndUnzip(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishValidation((Boolean) o);
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onPreValidateObb();
            }
            super.onPreExecute();
        }
    }


    /**
     * Stores the context for later calls; the stub connects only once bindDownloaderService has
     * created it.
     */
    public void connect(Context context) {
        this.context = context;
        if (null != downloaderClientStub) {
            downloaderClientStub.connect(context);
        }
    }

    public void disconnect() {
        // connected is cleared first, so the next resumeDownloadService binds again with a new
        // stub.
        if (null != downloaderClientStub && connected) {
            connected = false;
            downloaderClientStub.disconnect(context);
        }
    }


    /**
     * Sets the service's download flags to 1; nothing happens before onServiceConnected has
     * supplied the service.
     */
    public void enableCellular() {
        if (null != downloaderService) {
            downloaderService.setDownloadFlags(1);
        }
    }


    /**
     * The fields are set first because checkObbFiles, bindDownloaderService and the task all read
     * them.
     */
    public void handleObb(Context context, Intent launchIntent, long obbSize, ObbListener _listener) {

        this.context = context;
        this.launchIntent = launchIntent;
        this.listener = _listener;

        // Version source: the "obbVersion" meta value if positive, else the APK version code; for
        // example, meta 0 and versionCode 12 give version 12.
        int obbVersion = ConfigReader.getApplicationIntMetaData("obbVersion");
        if (obbVersion <= 0) {
            obbVersion = ConfigReader.getApkVersionCode(context, context.getPackageName());
        }

        obbFiles = new ObbHandler.ObbFileInfo[]{  //暂只支持一个obb文件
                new ObbHandler.ObbFileInfo(true, obbVersion, obbSize)
        };


        if (!checkObbFiles()) {
            resumeDownloadService(context, launchIntent);
        } else {
            this.startValidation();
        }


    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The stored percentage is separate from the listener, which gets the raw info and works out
     * its own figures.
     */
    @Override
    public void onDownloadProgress(DownloadProgressInfo downloadProgressInfo) {
        // Integer percentage; for example a progress of 50 in a total of 200 gives 25.
        progress = (int) (downloadProgressInfo.mOverallProgress * 100 / downloadProgressInfo.mOverallTotal);

        if (listener != null) {
            listener.onDownloadProgress(downloadProgressInfo);
        }

    }

    /**
     * States 1 to 4 clear paused and every other state sets it. State 5 returns early without
     * notifying the listener.
     */
    @Override
    public void onDownloadStateChanged(int newState) {
        state = newState;
        switch (newState) {
            case 1:
                paused = false;
                break;
            case 2:
            case 3:
                paused = false;
                break;
            case 4:
                paused = false;
                break;
            case 5:
                // a repeated completion within one second is reported as paused state 19
                if (System.currentTimeMillis() - lastStateChangeTime < 1000) {
                    paused = true;
                    this.state = 19;
                } else {
                    paused = false;
                    lastStateChangeTime = System.currentTimeMillis();
                    this.startValidation();
                }
                return;
            case 7:
                paused = true;
                break;
            case 8:
            case 9:
                paused = true;
                break;
            case 12:
            case 14:
                paused = true;
                break;
            case 15:
            case 16:
            case 18:
            case 19:
                paused = true;
                break;
            default:
                paused = true;
                break;
        }

        // The description passed along is the library's text for this state, looked up through its
        // string resource id.
        if (listener != null) {
            listener.onDownloadStateChanged(newState, Helpers.getDownloaderString(context,
                Helpers.getDownloaderStringResourceIDFromState(context, newState)));
        }


    }


    /**
     * Rebinds only when a different service instance appears after one was already connected; when
     * downloaderService is still null, nothing happens.
     */
    public void onObbDownloaderServiceCreate(IDownloaderService service) {
        if (downloaderService != null && downloaderService != service) {
            this.bindDownloaderService();
        }
    }

    @Override
    public void onServiceConnected(Messenger messenger) {
        // The proxy talks to the service, and passing the stub's messenger lets the service send
        // updates back. connected is set before the resume, so the resume starts the download.
        downloaderService = DownloaderServiceMarshaller.CreateProxy(messenger);
        downloaderService.onClientUpdated(downloaderClientStub.getMessenger());
        connected = true;
        resumeDownloadService(context, launchIntent);
    }

    /**
     * Does nothing until onServiceConnected has set downloaderService; the same holds for
     * requestPauseDownload.
     */
    public void requestContinueDownload() {
        if (null != downloaderService) {
            downloaderService.requestContinueDownload();
        }
    }

    public void requestPauseDownload() {
        if (null != downloaderService) {
            downloaderService.requestPauseDownload();
        }
    }


}
