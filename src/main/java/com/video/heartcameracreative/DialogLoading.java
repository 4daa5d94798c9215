/*
 * Keeps a single shared spinner dialog in a static field. getNewIntast dismisses and drops any
 * earlier dialog, then builds and shows a new one with the given message and cancel setting.
 * dimissedDialog dismisses the dialog and clears the field.
 */
package com.video.heartcameracreative;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogLoading {
    public static ProgressDialog progressStatus;

    public static ProgressDialog getNewIntast(Context context, String mesage, boolean isCancelable) {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
            }
        } catch (Exception e) {

        } finally {
            // Nulled in finally, so the next lines always create a new dialog, even if dismiss
            // threw.
            progressStatus = null;
        }
        if (progressStatus == null) {
            progressStatus = new ProgressDialog(context, R.style.MyTheme);
        }
        progressStatus.setMessage(mesage);
        progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!progressStatus.isShowing()) {
            progressStatus.show();
        }
        progressStatus.setCancelable(isCancelable);
        return progressStatus;
    }

    public static void dimissedDialog() {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
            }
        } catch (Exception e) {

        } finally {
            progressStatus = null;
        }
    }
}
