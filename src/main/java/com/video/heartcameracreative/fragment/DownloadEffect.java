/*
 * An AsyncTask whose steps run in a fixed order. The constructor makes sure the app folders exist,
 * and onPreExecute shows the caller's dialog on the UI thread. doInBackground then streams the URL
 * into the effect file on a worker thread and reports percentages. onPostExecute closes the dialog
 * and reads flag, set by the worker, to either hide the mark or report the failure and remove the
 * file.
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
 * Downloads an effect clip into the effect_video folder, showing the progress in the dialog. When
 * it is done the download mark of the effect button is hidden; a failed download is deleted.
 */
public class DownloadEffect extends AsyncTask<Void, String, Void> {
    ProgressDialog dialog;
    ImageView markDownload;
    Context mContext;
    String urlString, name;
    /**
     * Stays true unless doInBackground throws; onPostExecute reads it to choose between the
     * success and failure paths.
     */
    boolean flag = true;

    public DownloadEffect(Context context,
                          ImageView mark,
                          ProgressDialog pd,
                          String url, String fileName) {
        dialog = pd;
        urlString = url;
        mContext = context;
        name = fileName;
        markDownload = mark;
        AppUtil.createAllFolderIfNotExit();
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
            // Spaces in the address are escaped so URL can open it, for example "my clip.mp4"
            // becomes "my%20clip.mp4".
            urlString = urlString.replace(" ", "%20");

            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.connect();
            // The size given by the server is the divisor of every percentage published below.
            int fileLength = connection.getContentLength();

            BufferedInputStream input = new BufferedInputStream(
                    url.openStream(), 8192);
            String path_dow = AppUtil.get_Path_Effect_Video(name);
            OutputStream output = new FileOutputStream(path_dow);

            byte data[] = new byte[1024];
            long totalDow = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                totalDow += count;
                // Progress goes out as a percent string of the bytes read so far: 512000 of
                // 1024000 bytes gives "50", which onProgressUpdate parses back into the dialog's
                // bar.
                publishProgress("" + (int) ((totalDow * 100) / fileLength));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            Log.e("Error: ", "" + e.getMessage());
            flag = false;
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
            // Runs even when dismiss throws, so the reference is always cleared.
            dialog = null;
        }

        if (flag) {
            markDownload.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
                    .show();
            // Removes whatever part of the clip was written before the failure, so no partial file
            // is left in the effect folder.
            Util.deleteDir(new File(AppUtil.get_Path_Effect_Video(name)));
        }
    }
}
