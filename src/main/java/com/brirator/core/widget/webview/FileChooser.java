/*
 * Connects a page's file input to an Android picker activity: onShowFileChooser keeps the
 * WebView's callback and starts the picker, and onResult, which the host must feed with the
 * activity result, reads the chosen URIs. Only one callback is held at a time. Because answer()
 * clears it, no callback is ever answered twice by this class.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.brirator.core.common.util.Logger;

/**
 * Picks files for a page's file input through the system chooser. The chooser's result must be
 * handed to onResult.
 */
public class FileChooser {
    /**
     * startActivityForResult code of the chooser, beside MediaType's 0x4D01 and 0x4D02.
     */
    private static final int REQUEST_CODE = 0x4D03;

    private final Activity activity;
    /**
     * The waiting WebView callback, which is non-null only between starting a picker and answering
     * it.
     */
    private ValueCallback<Uri[]> callback;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // WebView opens no new chooser until the last one is answered, so a callback still held is
        // answered empty first.
        answer(null);
        this.callback = callback;
        // params.createIntent() follows the accept types of the page's input, and with no params
        // any openable file of any type is requested.
        Intent intent = params != null ? params.createIntent()
                : new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Logger.e("FileChooser: no activity for " + intent);
            // Answering null right away tells the page that nothing was picked, so the page can
            // open the chooser again.
            answer(null);
        }
    }

    /**
     * Answers the held callback with the picked files, or null when the pick was cancelled. Other
     * request codes are ignored.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // FileChooserParams.parseResult reads only getData() and needs the WebView provider, so
        // the result is read here, with the ClipData of a multiple pick.
        Uri[] uris = null;
        // A cancel, or RESULT_OK with no data, is answered with null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // A pick of two files gives an array of two URIs from the ClipData, while a single
                // pick may arrive only through getData().
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        answer(uris);
    }

    private void answer(Uri[] uris) {
        if (callback != null) {
            callback.onReceiveValue(uris);
            // Clearing after the call keeps a later onResult or onShowFileChooser from answering
            // the same callback again.
            callback = null;
        }
    }
}
