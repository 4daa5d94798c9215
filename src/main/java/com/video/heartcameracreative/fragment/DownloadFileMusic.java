/*
 * Downloads one music file to the path that AppUtil.get_Path_Music gives for name, showing
 * percentage progress in the given ProgressDialog, and then refreshes the supplied adapter.
 * cancelDow only sets a flag that the copy loop checks, and the task itself is not cancelled. As a
 * result, onPostExecute still runs after a cancel, a failure or a success, and each time it
 * dismisses the dialog and refreshes the adapter. A failure, tracked by flag, also shows a toast.
 */
package com.video.heartcameracreative.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileMusic extends AsyncTask<Void, String, Void> {
    ProgressDialog dialog;
    boolean cancelDownload, finishdownload;
    BaseAdapter parent;
    Context mContext;
    String urlString, name;
    boolean flag = true;

    public DownloadFileMusic(Context context,
                             BaseAdapter ad,
                             ProgressDialog pd,
                             String url, String fileName) {
        dialog = pd;
        urlString = url;
        mContext = context;
        name = fileName;
        parent = ad;
        AppUtil.createAllFolderIfNotExit();
    }

    public boolean isFinish() {
        return finishdownload;
    }

    public void cancelDow() {
        // The loop sees this only between reads, so a read that is blocking continues until it
        // returns.
        cancelDownload = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        flag = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The URL is used as given, and spaces are not escaped here.
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100%
            // progress bar
            int fileLength = connection.getContentLength();

            BufferedInputStream input = new BufferedInputStream(
                    url.openStream(), 8192);
            // No folder is created first, so the directory of this path must already exist.
            String path_dow = AppUtil.get_Path_Music(name);
            OutputStream output = new FileOutputStream(path_dow);

            byte data[] = new byte[1024];
            long totalDow = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (!cancelDownload) {
                    totalDow += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((totalDow * 100) / fileLength));
                    output.write(data, 0, count);
                } else
                    break;
            }

            output.flush();
            output.close();
            input.close();
            if (!cancelDownload)
                finishdownload = true;

            // After a cancel the partial file is deleted and finishdownload stays false.
            if (cancelDownload) {
                final File file = new File(path_dow);
                Util.deleteDir(file);
            }

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            flag = false;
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
        // dismiss the dialog after the file was downloaded
        if (!flag) {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
                    .show();
        }
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e1) {
        } finally {
            dialog = null;
        }

        // This runs on every outcome, including a cancel and a failure.
        parent.notifyDataSetChanged();

    }
}
