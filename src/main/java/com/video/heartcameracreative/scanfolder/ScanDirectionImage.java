/*
 * Scans a folder tree on a background thread for .jpg and .png files and reports each folder that
 * directly holds at least one of them as a folder entry. onPreExecute clears the shared list and
 * shows a progress dialog; doInBackground walks the tree and publishes entries; onProgressUpdate
 * runs on the UI thread, appends each entry and refreshes the ListAdapter. The stop flag, set by
 * stopScan, ends the recursion early and makes later updates empty the list instead of adding to
 * it. Within this class, the caller's list is changed only from the UI-thread callbacks.
 */
package com.video.heartcameracreative.scanfolder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class ScanDirectionImage extends AsyncTask<Void, GridViewItem, Void> {
    File path;
    Context context;
    ProgressDialog dialog;
    boolean stop = false;
    ListAdapter adapter;
    List<GridViewItem> gridItems ;
    public ScanDirectionImage(Context context, File path, List<GridViewItem> gridItems, ListAdapter adapter) {
        this.path = path;
        this.context = context;
        stop = false;
        this.adapter = adapter;
        this.gridItems = gridItems;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any exception from dismissing an earlier dialog is ignored, and the finally block clears
        // the field in every case before a new dialog is made.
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
        dialog = new ProgressDialog(context);
        dialog.show();
        // Empties the shared list here, on the UI thread the adapter reads it on.
        gridItems.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {



        createGridItems(path);
        return null;
    }

    /**
     * stop is set before cancel(false), so the recursion returns at its next checkHaveSub call;
     * cancel(false) does not interrupt the thread, so the background work keeps running until it
     * reaches that check. Once the task is cancelled, AsyncTask calls onCancelled rather than
     * onPostExecute.
     */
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
    protected void onProgressUpdate(GridViewItem... values) {
        super.onProgressUpdate(values);
        // A stopped scan or a null value empties the list instead of adding to it, so an update
        // queued before stopScan clears what is shown.
        if(!stop && values[0]!=null ) {
            gridItems.add(values[0]);
            adapter.notifyDataSetChanged();
        }
        else
        {
            gridItems.clear();
            adapter.notifyDataSetChanged();
        }
        // The dialog closes on the first published item, or when the scan ends (onPostExecute).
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
            // A path that contains .thumbnails or .nomedia anywhere is rejected, so such a folder
            // and everything under it is skipped. Other directories pass so that the scan can
            // descend into them, and a plain file passes only when isImageFile matches it.
            if (file.getPath().contains(".thumbnails"))
                return false;
            if (file.getPath().contains(".nomedia"))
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

    /**
     * Counts the images directly in the root and hands each subfolder to checkHaveSub, so the
     * root's entry is published after all of its subfolders. For a root holding a.jpg, b.png and a
     * folder sub, the root entry has numberSub 2 and pathImage set to whichever image listFiles
     * returned last. Unlike checkHaveSub, this level also enters folders whose names start with a
     * dot.
     */
    public void createGridItems(File directory) {

        File[] files = new File(directory.getPath()).listFiles(new ImageFileFilter());
        // listFiles returns null for a folder it cannot read, and the scan then ends without
        // publishing anything.
        if (files == null)
            return;
        String pathImage = "";
        int numberSub = 0;
        for (File file : files) {
            if (isImageFile(file.getPath())) {
                numberSub++;
                pathImage = file.getPath();
            }
            else
            {
                if (file.isDirectory())
                {
                    checkHaveSub(file);
                }
            }
        }
        if(numberSub>0)
        {
            GridViewItem item = new GridViewItem(directory.getPath(),pathImage,directory.getName(),true,numberSub);
            publishProgress(item);
        }

    }

    /**
     * Works depth first, and each folder publishes its own entry only after its subfolders, so
     * deeper folders reach the list before their parents. Subfolders whose names start with '.'
     * are not entered. A folder with no direct images publishes nothing but is still searched
     * below.
     */
    public void checkHaveSub(File directory) {
        if(stop)
        {
            return;
        }
        File[] files = new File(directory.getPath()).listFiles(new ImageFileFilter());
        if (files == null)
            return;
        String pathImage = "";
        int numberSub = 0;
        for (File file : files) {

            if (isImageFile(file.getPath())) {
                numberSub++;
                pathImage = file.getPath();
            }
            if(file.isDirectory() && file.getName().charAt(0)!='.')
            {
                checkHaveSub(file);
            }

        }
        if(numberSub>0)
        {
            GridViewItem item = new GridViewItem(directory.getPath(),pathImage,directory.getName(),true,numberSub);
            publishProgress(item);
        }
    }

    /**
     * The suffix match is case-sensitive, so photo.JPG and .jpeg files are not counted.
     */
    private boolean isImageFile(String filePath) {
        if (filePath.endsWith(".jpg") || filePath.endsWith(".png"))
        {
            return true;
        }
        return false;
    }
}
