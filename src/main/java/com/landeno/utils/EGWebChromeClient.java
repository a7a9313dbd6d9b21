/*
 * Routes a web page's file-upload requests to a chooser launched from the host activity. The three
 * openFileChooser overloads, for older WebView callback forms, keep a single-Uri callback here
 * and, when the activity is exactly Center, on the Center as well, then start an
 * ACTION_GET_CONTENT chooser with FILECHOOSER_RESULTCODE. onShowFileChooser, for Lollipop and
 * later, hands the Uri[] callback to Center's uploadMessage and starts the intent built from the
 * page's params with REQUEST_SELECT_FILE. The two request codes from the constructor tell the
 * activity which flow a result belongs to.
 */
package com.landeno.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.landeno.sdk.activity.Center;

public class EGWebChromeClient extends WebChromeClient {

    private Activity activity = null;
    private int FILECHOOSER_RESULTCODE = 0;
    private int REQUEST_SELECT_FILE = 0;
    private ValueCallback<Uri> mUploadMessage;

    public EGWebChromeClient(Activity activity, int file_result_code, int select_file) {
        this.activity = activity;
        FILECHOOSER_RESULTCODE = file_result_code;
        REQUEST_SELECT_FILE = select_file;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Exact class match, so a subclass of Center does not get the callback.
        if (activity.getClass() == Center.class) {
            ((Center) activity).mUploadMessage = uploadMsg;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(
                Intent.createChooser(i, "文件选择"),
                FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (activity.getClass() == Center.class) {
            ((Center) activity).mUploadMessage = uploadMsg;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        activity.startActivityForResult(
                Intent.createChooser(i, "文件选择"),
                FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                String capture) {
        if (activity.getClass() == Center.class) {
            ((Center) activity).mUploadMessage = uploadMsg;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type is offered; acceptType and capture are not used.
        i.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(i, "文件选择"),
                FILECHOOSER_RESULTCODE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A callback still pending from an earlier request is answered with null first, which
        // cancels it, so the page is not left waiting.
        if (((Center) activity).uploadMessage != null) {
            ((Center) activity).uploadMessage.onReceiveValue(null);
            ((Center) activity).uploadMessage = null;
        }
        ((Center) activity).uploadMessage = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        try {
            // With no app to handle the intent, the callback is dropped and false tells WebView it
            // will not be invoked.
            activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
        } catch (ActivityNotFoundException e) {
            ((Center) activity).uploadMessage = null;
            UiUtil.showToast(activity, "不能打开文件选择器");
            return false;
        }
        return true;
    }
}
