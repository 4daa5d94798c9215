/*
 * Follows the same order as DownloadEffect, with a cancel path added. cancelDow, called on the UI
 * thread, sets cancelDownload and cancels the task, and the copy loop checks that flag before each
 * chunk. isFinish lets a caller tell an early close of the dialog from the normal one:
 * finishdownload turns true after a full copy and after a failure that was not a cancel.
 * onPostExecute hides the mark only on a full, successful copy and shows a toast only on failure.
 */
package com.video.heartcameracreative.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a collage frame. The server sends the frame image itself (at <name>/<name>.ip, the
 * address its icon also comes from); it is saved as border_theme/<name>, where the frame list and
 * the collage screen look for it. When done the download mark of the cell is hidden.
 */
public class DownloadFileBorder extends AsyncTask<Void, String, Void> {
    ProgressDialog dialog;
    /**
     * cancelDownload is written on the UI thread by cancelDow and read in the worker loop;
     * finishdownload is written by the worker and read through isFinish.
     */
    boolean cancelDownload, finishdownload;
    Context mContext;
    ImageView markDownload;
    String urlString, name;
    boolean flag = true;

    public DownloadFileBorder(Context context,
                              ImageView mark,
                              ProgressDialog pd,
                              String url, String fileName) {
        dialog = pd;
        urlString = url;
        mContext = context;
        name = fileName;
        markDownload = mark;
        AppUtil.createAllFolderIfNotExit();
        cancelDownload = false;
        finishdownload = false;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    public void cancelDow() {
        cancelDownload = true;
        // By AsyncTask's rules a cancelled task skips onPostExecute, so after a cancel the mark
        // stays visible and no toast appears.
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        flag = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Worked out before the try so the catch block can delete the partial file.
        String path_dow = AppUtil.get_Path_Border_Theme(name);
        try {
            urlString = urlString.replace(" ", "%20");

            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();

            BufferedInputStream input = new BufferedInputStream(
                    url.openStream(), 8192);
            OutputStream output = new FileOutputStream(path_dow);

            byte data[] = new byte[1024];
            long totalDow = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // A cancel stops the copy at the next chunk. The streams are still flushed and
                // closed below before the file is deleted.
                if (!cancelDownload) {
                    totalDow += count;
                        publishProgress("" + (int) ((totalDow * 100) / fileLength));
                    output.write(data, 0, count);
                } else
                    break;
            }

            output.flush();
            output.close();
            input.close();

            if (cancelDownload) {
                Util.deleteDir(new File(path_dow));
                return null;
            }

            // Reached only when the whole stream was written without a cancel.
            finishdownload = true;

        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
            flag = false;
            Util.deleteDir(new File(path_dow));
            // counted as finished, so closing the dialog does not report a cancel
            if (!cancelDownload)
                finishdownload = true;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        dialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(Void unused) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e1) {
        } finally {
            dialog = null;
        }

        // A download that stopped early leaves finishdownload false, so the cell keeps its
        // download mark.
        if (flag && finishdownload) {
            markDownload.setVisibility(View.INVISIBLE);
        }

        if (!flag) {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
