/*
 * Lists the .jpg and .png files directly inside one folder on a background thread and adds each
 * one to the caller's list as a non-directory GridViewItem. Each file's path and name go through
 * publishProgress to onProgressUpdate, which adds the item on the UI thread and refreshes the
 * static ScanFolderActivity.adapterImage, so that field must be non-null before the first update.
 * Subfolders are not entered: the filter accepts directories, but the loop's isImageFile check
 * drops them.
 */
package com.video.heartcameracreative.scanfolder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.video.heartcameracreative.ScanFolderActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class ScanImage extends AsyncTask<Void, String, Void> {
    String path;
    Context context;
    ProgressDialog dialog;
    boolean stop = false;
    List<GridViewItem> gridItems ;
    public ScanImage(Context context, String path, List<GridViewItem> gridItems) {
        this.path = path;
        stop = false;
        this.context = context;

        this.gridItems = gridItems;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(context);
        dialog.show();
        gridItems.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File [] files =  new File(path).listFiles(new ImageFileFilter());

        if(files == null)
            return null;
        for( File f: files)
        {
            if (isImageFile(f.getPath())) {

                // Two values are sent, path then name, and onProgressUpdate reads them as
                // values[0] and values[1]; a file a.jpg in /x arrives as "/x/a.jpg" and "a.jpg".
                publishProgress(f.getPath(),f.getName());
            }
        }
        return null;
    }

    public void stopScan()
    {
        stop = true;
        cancel(false);
        try
        {
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
        }catch (Exception e)
        {

        }finally{
            dialog = null;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Once stopScan has run, or if either value is null, the list is emptied instead, so the
        // grid shows nothing.
        if(!stop && values[0] != null && values[1] != null) {
            gridItems.add(new GridViewItem(values[0], values[1], false));
            ScanFolderActivity.adapterImage.notifyDataSetChanged();
        }
        else
        {
            gridItems.clear();
            ScanFolderActivity.adapterImage.notifyDataSetChanged();
        }
        // The dialog closes on the first image found, or when the scan ends (onPostExecute).
        try
        {
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
        }catch (Exception e)
        {

        }finally{
            dialog = null;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog = null;
    }

    private class ImageFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Only paths containing .thumbnails are rejected outright; .nomedia is not checked in
            // this filter.
            if (file.getPath().contains(".thumbnails"))
                return false;

            if (file.isDirectory()) {
                return true;
            } else {
                final String filePath = file.getAbsolutePath();
                if (isImageFile(filePath)) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isImageFile(String filePath) {
        if (filePath.endsWith(".jpg") || filePath.endsWith(".png"))
        {
            return true;
        }
        return false;
    }
}
