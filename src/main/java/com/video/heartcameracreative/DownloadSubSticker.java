/*
 * Downloads one sticker file into the sub-sticker folder for typesub and shows the percent
 * progress in the given dialog. After the transfer it dismisses the dialog. On success it hides
 * the markdownload view and shows a toast; on failure it shows a toast and deletes the file.
 * cancelDow only sets a flag, so onPostExecute still runs after a cancel.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.heartcameracreative.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadSubSticker extends AsyncTask<Void, String, Void> {

    String urlString, name, typesub;
    /**
     * volatile because cancelDow runs on a different thread from the download loop that reads it.
     */
    volatile boolean cancelDownload, finishdownload;
    boolean flag = true;
    ProgressDialog dialog;
    Activity mContext;
    View markdownload;
    Handler hand;

    public DownloadSubSticker(Activity mContext, View markdownload, ProgressDialog dialog, String urlString, String typesub, String name) {
        this.dialog = dialog;
        this.urlString = urlString;
        this.mContext = mContext;
        this.name = name;
        this.typesub = typesub;
        this.markdownload = markdownload;
        AppUtil.createAllFolderIfNotExit();
        // The type's folder is created before the task runs, so the target path for
        // FileOutputStream is ready.
        Util.createDirIfNotExistsFullPaht(AppUtil.getPath_Sub_Sticker(typesub));
    }

    public boolean isFinish() {
        return finishdownload;
    }

    public void cancelDow() {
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
            // Unlike the pack download, spaces are not encoded here; the URL is used exactly as
            // given.
            URL url = new URL(urlString);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            int lenghtOfFile = conexion.getContentLength();
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            String pathfile = AppUtil.getPath_Sub_Sticker(typesub) + "/" + name;
            OutputStream output = new FileOutputStream(pathfile);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (cancelDownload) {
                    break;
                }
                total += count;
                if (lenghtOfFile > 0)
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            if (!cancelDownload) {

                finishdownload = true;
            }
            // A cancelled transfer leaves a partial file, which is removed. finishdownload stays
            // false, so neither branch in onPostExecute fires.
            if (cancelDownload) {
                Util.deleteDir(new File(pathfile));
            }
        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
            flag = false;

            // An error still sets finishdownload, so onPostExecute checks flag first to route it
            // to the failure branch.
            if (!cancelDownload) {

                finishdownload = true;
            }
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        dialog.setProgress(Integer.parseInt(progress[0]));

    }

    @Override
    protected void onPostExecute(Void result) {

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            dialog = null;
        }

        if (!flag) {
            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();

            Util.deleteDir(new File(AppUtil.getPath_Sub_Sticker(typesub) + "/" + name));
        } else if (finishdownload) {
            // INVISIBLE hides the marker but keeps its layout space, so neighbouring views don't
            // shift.
            markdownload.setVisibility(View.INVISIBLE);
            markdownload.invalidate();

            Toast.makeText(mContext, "Download complete", Toast.LENGTH_SHORT).show();

        }

    }
}
