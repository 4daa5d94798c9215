/*
 * Downloads a theme archive into its own folder under the animation theme path and shows
 * percentage progress in the given ProgressDialog. When the download succeeds, it unpacks the
 * archive on the UI thread, deletes it, and removes the entry at index from the shared list before
 * refreshing ThemeActivity.adapter. cancelDow sets a flag that the copy loop polls, and it also
 * cancels the AsyncTask, so the partial file is deleted in doInBackground and onPostExecute is
 * skipped. When flag is false, onPostExecute shows a toast and deletes the theme folder.
 */
package com.video.heartcameracreative.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.heartcameracreative.AppUtil;
import com.video.heartcameracreative.ThemeActivity;
import com.video.heartcameracreative.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadFileBorder2 extends AsyncTask<Void, String, Void> {
    ProgressDialog dialog;
    /**
     * cancelDownload is set on the UI thread and polled by the worker, and finishdownload is set
     * by the worker and read through isFinish. finishdownload also turns true after an error,
     * unless a cancel was requested.
     */
    volatile boolean cancelDownload, finishdownload;
    Context mContext;
    String urlString, name;
    boolean flag = true;
    int index;
    private ArrayList<InforBorder> listData;
    View parent;
    public DownloadFileBorder2(Context context,
                               ArrayList<InforBorder> listData,
                               int position,
                               View parentView,
                               ProgressDialog pd,
                               String url, String fileName) {
        dialog = pd;
        urlString = url;
        mContext = context;
        name = fileName;
        parent =parentView;
        AppUtil.createAllFolderIfNotExit();
        cancelDownload = false;
        finishdownload = false;
        index = position;
        this.listData = listData;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    public void cancelDow() {
        cancelDownload = true;
        // Passing true interrupts the worker, and AsyncTask then calls onCancelled instead of
        // onPostExecute, so no unpacking or list change follows a cancel.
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
        try {
            urlString = urlString.replace(" ", "%20");

            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100%
            // progress bar
            int fileLength = connection.getContentLength();

            BufferedInputStream input = new BufferedInputStream(
                    url.openStream(), 8192);
            String mydir = AppUtil.getPath_Ani_Theme() + "/" + name;
            String path_dow = mydir + "/" + name + ".ip";
            Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Ani_Theme() + "/" + name);
            OutputStream output = new FileOutputStream(path_dow);

            byte data[] = new byte[1024];
            long totalDow = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (!cancelDownload) {
                    totalDow += count;
                    // publishing the progress....
                    if (fileLength > 0)
                        publishProgress("" + (int) ((totalDow * 100) / fileLength));
                    output.write(data, 0, count);
                } else
                    break;
            }
            if (!cancelDownload)
                finishdownload = true;

            output.flush();
            output.close();
            input.close();
            if (cancelDownload) {
                final File file = new File(mydir + "/" + name + ".ip");
                Util.deleteDir(file);
            }

        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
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
        // unzip the downloaded archive and remove it
        try {
            // onPostExecute runs on the UI thread, so the unzip does too. The destination is the
            // theme root rather than mydir.
            if (flag && finishdownload) {
                String mydir = AppUtil.getPath_Ani_Theme() + "/" + name;
                String path_dow = mydir + "/" + name + ".ip";
                Util.unzip(path_dow,
                        AppUtil.getPath_Ani_Theme());
                final File file =  new File(path_dow);
                Util.deleteDir(file);

           }
        } catch (Exception e) {
            Log.e("xx", String.valueOf(e.getMessage()));
            // An unpack failure counts as a failed download, so the toast and folder deletion
            // below also run.
            flag = false;
        }
        // dismiss the dialog after the file was downloaded
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e1) {
        } finally {
            dialog = null;
        }

        if (flag && finishdownload) {

            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The bounds check skips the removal when index no longer exists, for example
                    // index 3 in a two-item list. mContext must be an Activity for the cast above.
                    if (index < listData.size()) {
                        listData.remove(index);
                    }
                    ThemeActivity.adapter.notifyDataSetChanged();
                }
            });

        }

        if (!flag) {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT)
                    .show();
            // Deletes the whole folder that AppUtil.getPath_Ani_Theme(name) returns, not only the
            // archive.
            String dirPath = AppUtil.getPath_Ani_Theme(name);
            final File file = new File(dirPath);
            Util.deleteDir(file);
        }
    }
}
