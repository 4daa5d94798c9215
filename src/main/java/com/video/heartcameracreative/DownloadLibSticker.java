/*
 * Downloads a sticker-pack zip on a background thread into the main sticker folder and shows the
 * percent progress in the given dialog. On success, the UI thread unzips it into a folder named
 * after the item's type, writes the item's name to that type's data.txt and deletes the zip. It
 * then removes the item from the list, refreshes the adapter and shows an interstitial. flag
 * records whether every step succeeded, and finishdownload records that the transfer ended without
 * a cancel. On failure it shows a toast and deletes the partial file.
 */
package com.video.heartcameracreative;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.heartcameracreative.fragment.AdapterList;
import com.video.heartcameracreative.lib.InforListNew;
import com.video.heartcameracreative.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadLibSticker extends AsyncTask<Void, String, Void> {

    String urlString, source, name;
    int index;
    /**
     * volatile because cancelDow sets the cancel flag on one thread while the background loop
     * reads it on another.
     */
    volatile boolean cancelDownload, finishdownload;
    boolean flag = true;
    ProgressDialog dialog;
    ThemeLibrarySticker mContext;
    View parent;
    AdapterList adapterList;
    ArrayList<InforListNew> listArray;

    public DownloadLibSticker(ThemeLibrarySticker mContext, AdapterList adapterList, ArrayList<InforListNew> listArray, int index, ProgressDialog dialog, String urlString, String source, String name) {
        this.urlString = urlString;
        this.mContext = mContext;
        this.source = source;
        this.index = index;
        this.name = name;
        this.dialog = dialog;
        this.adapterList = adapterList;
        this.listArray = listArray;
        AppUtil.createAllFolderIfNotExit();
        cancelDownload = false;
        finishdownload = false;
    }

    public boolean isFinish() {
        return finishdownload;
    }


    public void cancelDow() {
        cancelDownload = true;
        // cancel(true) makes AsyncTask deliver onCancelled instead of onPostExecute, so the unzip
        // and UI steps below don't run for a cancelled task.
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
            // Only spaces are encoded; every other character in the URL is passed as given.
            urlString = urlString.replace(" ", "%20");
            URL url = new URL(urlString);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            int lenghtOfFile = conexion.getContentLength();
            // The first connection is used only for the content length; the data comes through a
            // second stream from openStream.
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            String pathfile = AppUtil.getPath_Main_Sticker() + "/" + source;
            OutputStream output = new FileOutputStream(pathfile);
            byte data[] = new byte[1024];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (cancelDownload) {
                    break;
                }
                total += count;
                // The percent is computed in long, so total*100 can't overflow; for example,
                // 2621440 of 5242880 bytes gives 50. When the length is unknown (0 or less), no
                // progress is posted.
                if (lenghtOfFile > 0)
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }
            if (!cancelDownload) {
                finishdownload = true;
            }
            output.flush();
            output.close();
            input.close();
            // A cancelled transfer leaves a partial file, which is removed here.
            if (cancelDownload) {
                Util.deleteDir(new File(pathfile));
            }
        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
            flag = false;

            // An error still sets finishdownload unless the task was cancelled, so flag=false is
            // what keeps onPostExecute from unzipping and makes it show the failure toast.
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
            // Both flags must be set: a failed transfer and a cancelled one each clear one of
            // them.
            if (flag && finishdownload) {
                String pathZip = AppUtil.getPath_Main_Sticker() + "/" + source;
                String stickerDir = AppUtil.getPath_Main_Sticker() + "/" + listArray.get(index).type;
                Util.createDirIfNotExistsFullPaht(stickerDir);
                Util.unzip(pathZip, stickerDir);
                String data = listArray.get(index).name;
                Util.writeToFile(mContext, AppUtil.getPath_Sub_Sticker(listArray.get(index).type) + "/data.txt", data);
                Util.deleteDir(new File(pathZip));
            }

        } catch (Exception e) {
            Log.e("xx", String.valueOf(e.getMessage()));
            flag = false;
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            dialog = null;
        }

        if (flag && finishdownload) {


            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The index is checked against the list size before removal, so an index past
                    // the end leaves the list unchanged.
                    if (index < listArray.size())
                        listArray.remove(index);
                    adapterList.notifyDataSetChanged();

                }
            });
            mContext.showInterstitialAd();
        }

        if (!flag) {

            Toast.makeText(mContext, "Can't download", Toast.LENGTH_SHORT).show();
            String path = AppUtil.getPath_Main_Sticker() + "/" + source;
            Util.deleteDir(new File(path));
        }

    }
}
