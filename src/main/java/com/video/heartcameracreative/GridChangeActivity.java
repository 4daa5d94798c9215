/*
 * Shows the JPEG photos from the temp image folder on a three-column grid whose items can be
 * dragged into a new order, lets one photo be edited in EditImageActivity, and turns the photos
 * into one video. The next button calls createVideo, which shows a progress dialog and starts
 * CopyFile. CopyFile decodes each photo in grid order, writes it as a numbered JPEG to the input
 * folder and copies the image assets folder there too. Its onPostExecute builds one ffmpeg command
 * that reads the numbered images as frames, and execFFmpegBinary runs it and opens
 * EditVideoActivity on success. dataString and the adapter's list both hold the paths, and
 * onActivityResult rebuilds the first from the second.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.heartcameracreative.lib.Util;
import com.video.heartcameracreative.selectphoto.adapter.GridViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.askerov.dynamicgrid.DynamicGridView;

public class GridChangeActivity extends Activity {

    DynamicGridView grid;
    GridViewAdapter gridViewAdpter;
    /**
     * Request code for EditImageActivity; onActivityResult acts only on results that carry it.
     */
    final int SELECT_PHOTO_SAVE = 1;
    /**
     * Seconds each photo stays on screen: it becomes the ffmpeg input rate 1/duration_frame and is
     * passed to EditVideoActivity. With 1, one image is shown per second.
     */
    float duration_frame = 1;
    /**
     * Non-null only while copying or converting; createVideo checks it so that a second tap does
     * nothing.
     */
    ProgressDialog progressStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.grid_change_layout);
        FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        // The top bar is one twelfth of the screen height, taken from MenuActivity's static screen
        // size.
        FrameLayout layout = Util.createLayerTop(this, 0, 0, MenuActivity.witdhScreen, MenuActivity.heightScreen / 12);
        layoutRoot.addView(layout);
        layout.setBackgroundColor(Color.parseColor("#f9265e"));


        FrameLayout next_frame = Util.createFrameRight(this, 0, 0, MenuActivity.heightScreen / 6, MenuActivity.heightScreen / 12);
        layout.addView(next_frame);
        ImageView next_button = Util.createImageView(this, 0, 0, (int) (MenuActivity.heightScreen / 6.5), MenuActivity.heightScreen / 13);
        next_button.setBackgroundResource(R.drawable.next_change);
        next_frame.addView(next_button);

        ImageView back_button = Util.createImageViewLeft(this, (int) (MenuActivity.witdhScreen * 0.02), 0, (int) (MenuActivity.heightScreen * 0.03), (int) (MenuActivity.heightScreen * 0.03));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back.png")).into(back_button);
        layout.addView(back_button);

        // The middle area starts one pixel below the top bar and leaves room for the bottom bar,
        // which is one tenth of the screen high. For example, on a 1920-pixel-high screen it
        // starts at 161 and is 1920 - 160 - 192 = 1568 high.
        FrameLayout layout_middle = Util.createFrameTop(this, 0, MenuActivity.heightScreen / 12 + 1, MenuActivity.witdhScreen, MenuActivity.heightScreen - MenuActivity.heightScreen / 12 - MenuActivity.heightScreen / 10);
        layoutRoot.addView(layout_middle);

        grid = new DynamicGridView(this);
        grid.setNumColumns(3);
        layout_middle.addView(grid);

        // dataString is a field, so it is emptied before it is refilled from the folder.
        dataString.clear();
        File path = new File(AppUtil.getPath_ImageTemp());
        File[] files = path.listFiles();
        if (files != null) {
            // listFiles has no order: basic1, basic2, ... are put back in the order picked
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Shorter names sort first, so basic2.jpg comes before basic10.jpg; names of
                    // equal length fall back to plain name order.
                    int byLength = a.getName().length() - b.getName().length();
                    return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
                }
            });
            for (int i = 0; i < files.length; i++) {
                // Only paths that contain ".jpg" anywhere are kept; any other file in the folder
                // is left out of the grid.
                if (files[i].getPath().contains(".jpg")) {
                    dataString.add(files[i].getPath());
                }
            }
        }


        gridViewAdpter = new GridViewAdapter(this, dataString, 3);
        grid.setAdapter(gridViewAdpter);

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // A long press puts the grid into drag mode, starting from the pressed item.
                grid.startEditMode(position);
                return true;
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter keeps its own list, the one a drag reorders, so the path is read
                // from it.
                String link_content = gridViewAdpter.getItem(position).toString();
                Intent intent = new Intent(GridChangeActivity.this, EditImageActivity.class);
                intent.putExtra("link", link_content);
                // The edited result comes back in onActivityResult as the old and new paths.
                startActivityForResult(intent, SELECT_PHOTO_SAVE);


            }
        });

        Toast.makeText(this, "Hold and drag photo to Rearrange its", Toast.LENGTH_SHORT).show();

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createVideo();
            }
        });
        FrameLayout layout_bottom = Util.createLayerBottom(this, 0, 0, MenuActivity.witdhScreen, MenuActivity.heightScreen / 10);
        layout_bottom.setBackgroundColor(Color.parseColor("#4c9fdb"));
        layoutRoot.addView(layout_bottom);
        TextView btnReOrder = Util.createTextViewCentral(this, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnReOrder.setText("Reorder");
        layout_bottom.addView(btnReOrder);
        btnReOrder.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btnReOrder.setTextColor(Color.parseColor("#ffffff"));
        btnReOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reorder starts drag mode from the first item, the same as a long press on it.
                grid.startEditMode(0);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit that returns no intent is ignored, and the grid keeps its current order.
        if (data != null && requestCode == SELECT_PHOTO_SAVE) {

            String link_new = data.getStringExtra("linknew");
            String link_old = data.getStringExtra("linkold");
            // the order the user dragged the photos into (the adapter's own list) is kept
            dataString.clear();
            for (Object item : gridViewAdpter.getItems()) dataString.add(item.toString());
            // Every entry equal to the old path is replaced, so duplicates are all updated. If
            // none matches, the list stays as it is.
            for (int i = 0; i < dataString.size(); i++) {
                if (link_old.equals(dataString.get(i))) {
                    dataString.set(i, link_new);
                }
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The old adapter is detached and cleared before a new one is built on the
                    // updated list, so the edited image shows in the same grid position.
                    grid.setAdapter(null);
                    gridViewAdpter.clear();
                    grid.invalidateViews();
                    gridViewAdpter = new GridViewAdapter(GridChangeActivity.this, dataString, 3);
                    grid.setAdapter(gridViewAdpter);

                }
            });
        }
    }

    public void createVideo() {
        // While the dialog is up, another tap on next returns here, so only one copy and
        // conversion runs at a time.
        if (progressStatus != null && progressStatus.isShowing()) {
            return;
        }
        progressStatus = ProgressDialog.show(this, "Copying files..",

                "", true);
        progressStatus.show();

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });

        // At least two photos are needed. With zero or one photo, the dialog is closed at once,
        // nulled so next works again, and a toast is shown.
        if (dataString.size() > 1) {

            new CopyFile().execute();
        } else {
            progressStatus.dismiss();
            progressStatus = null;
            Toast.makeText(this, "Select more 1 pictures", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Prepares the ffmpeg input off the UI thread; flag_sucess tells onPostExecute whether every
     * photo was written.
     */
    public class CopyFile extends AsyncTask<Void, Void, Void> {
        boolean flag_sucess = true;

        @Override
        protected Void doInBackground(Void... params) {
            // The decode width is the screen width capped at 1080, so a 1440-pixel-wide screen
            // decodes at 1080.
            int with = MenuActivity.witdhScreen;
            if (with > 1080) {
                with = 1080;
            }
            // The output and input folders are wiped first, so no frame or video from an earlier
            // run stays in the numbered sequence.
            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
            Util.deleteDir(new File(AppUtil.get_PathInput_Image()));

            for (int i = 0; i < dataString.size(); i++) {
                // Paths come from the adapter, so the dragged order is used, while the loop count
                // comes from dataString's size.
                String link_img = gridViewAdpter.getItem(i).toString();
                Bitmap bitmap = Util.getBitmapGallery(link_img, with);
                // Paths containing "basic" are center-cropped and scaled to 480x480. Any decode
                // failure stops the whole task, so no gap is left in the numbering.
                if (link_img.contains("basic")) {
                    if (bitmap == null) {
                        flag_sucess = false;
                        return null;
                    }

                    bitmap = Util.cropBitmapCenter(bitmap);
                    if (bitmap == null) {
                        flag_sucess = false;
                        return null;
                    }
                    // This 480 square matches the scale=480x480 filter in the ffmpeg command.
                    int width_crop = 480;
                    int heigh_crop = 480;

                    Bitmap resizedBitmap = Util.getResizedBitmap(bitmap, width_crop, heigh_crop);
                    if (resizedBitmap == null) {
                        flag_sucess = false;
                        return null;
                    }
                    // Files are numbered from 1, so the photo at index 0 is saved as 1 plus the
                    // JPEG suffix, index 1 as 2, and so on.
                    savePhoto(resizedBitmap, i + 1, AppUtil.get_PathInput_Image());
                } else {
                    if (bitmap != null) {

                        // Other photos are saved at their decoded size, and the ffmpeg scale
                        // filter later brings every frame to 480x480.
                        savePhoto(bitmap, i + 1, AppUtil.get_PathInput_Image());
                    } else {
                        flag_sucess = false;
                        return null;
                    }
                }
            }



            // The folders are created again after the deletes above, before the assets are copied
            // in. A failed asset copy is caught and ignored, and the task still counts as a
            // success.
            AppUtil.createAllFolderIfNotExit();
            try {
                Util.doCopyAssets(GridChangeActivity.this, getAssets(), "image", AppUtil.get_PathInput_Image());
            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Any decode failure ends here: the dialog is closed and nulled so next can be tapped
            // again, and no ffmpeg command runs.
            if (!flag_sucess) {
                if (progressStatus != null && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
                progressStatus = null;
                Toast.makeText(GridChangeActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
                return;
            }
            String inPut_Path = AppUtil.getPrefixInputImage();
            // The single output is temp_basic1.mp4 in the output temp folder, which doInBackground
            // has just emptied.
            String out_path = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
            // With duration_frame 1 the input rate reads 1/1.0, one image per second, and -r 15
            // writes 15 output frames per second, so each photo lasts about a second.
            String commandLine = "-framerate 1/"+duration_frame+" -start_number 0 -i " + inPut_Path + " -vcodec mpeg4 -q:v 1 -r 15 -preset ultrafast -pix_fmt yuv420p -vf scale=480x480 " + out_path;

            // The string is split on single spaces, so a space inside either path would turn into
            // extra arguments.
            String[] command = commandLine.split(" ");
            ArrayList<String[]> command_array = new ArrayList<String[]>();
            command_array.add(command);

            // Starts the chain at index 0 of a one-command list, and the output path is carried
            // along for the editor.
            execFFmpegBinary(0, command_array, out_path);
        }
    }

    /**
     * Paths loaded from the temp folder in onCreate and rebuilt from the adapter after an edit.
     * Its size decides whether createVideo goes on and how many photos CopyFile writes.
     */
    ArrayList<String> dataString = new ArrayList<String>();

    /**
     * Saves the bitmap as number plus the JPEG suffix and recycles it. It returns the saved
     * path, or an empty string on failure.
     */
    public String savePhoto(Bitmap bitmap, int number, String pathSave) {
        // Saves at JPEG quality 100. The bitmap is recycled only after the write and the media
        // scan succeed. On an exception it is not recycled and the empty path is returned.
        AppUtil.createAllFolderIfNotExit();
        File dir = new File(pathSave);
        String savedPath = "";
        File file_new = new File(dir, number + AppConst.prefixImageJPG);
        try (FileOutputStream fOut = new FileOutputStream(file_new)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The scan is requested before the path is stored, so an exception from it leaves the
            // file on disk but still returns the empty string.
            scanPhoto(file_new.toString());
            savedPath = file_new.toString();
            Util.recyleBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return savedPath;
    }


    public String fromInt(int number) {
        return String.valueOf(number);
    }


    /**
     * On KitKat and later only the one file is scanned; older versions broadcast a media-mounted
     * intent for the whole external storage root.
     */
    public void scanPhoto(String imageFileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(imageFileName);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            GridChangeActivity.this.sendBroadcast(mediaScanIntent);
        } else {
            GridChangeActivity.this.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }


    /**
     * Up to 20 photos get 1 second each and more than 20 get 0.6 seconds. For example, 25 photos
     * give 0.6, which the command writes as the rate 1/0.6.
     */
    public void calutationDuration() {
        duration_frame = 1;

        if (dataString.size() <= 20) {
            duration_frame = 1f;
        } else if (dataString.size() > 20) {
            duration_frame = 0.6f;
        }

    }




    // Runs the commands one after another; opens the video editor after the last one succeeds.
    private void execFFmpegBinary(final int index, final ArrayList<String[]> command_array, final String nameOutput) {
        try {
            // lastIndex is the number of commands finished once this one ends. Index 0 of a
            // one-command list gives 1, which equals the size and ends the chain.
            final int lastIndex = index + 1;
            // Makes sure the shared handle exists and that its binary load was requested before
            // execute is called.
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg
                    .execute(command_array.get(lastIndex - 1),
                            new ExecuteBinaryResponseHandler() {
                                // Set by onFailure and checked in onFinish to choose between the
                                // error toast and the editor.
                                boolean failed;

                                @Override
                                public void onFailure(String s) {
                                    failed = true;
                                }

                                @Override
                                public void onSuccess(String s) {


                                }

                                @Override
                                public void onProgress(String s) {
                                    Log.d("TAG", "Started command : ffmpeg "
                                            + s);
                                    // Shows the latest ffmpeg output line in the progress dialog.
                                    progressStatus.setMessage("Processing\n"
                                            + s);
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish() {
                                    // The next command starts only from onFinish, which keeps the
                                    // commands in order, one at a time; a failed one ends the chain
                                    // with a toast and opens no editor.
                                    if (lastIndex == command_array.size() || failed) {
                                        try {
                                            if (progressStatus != null
                                                    && progressStatus.isShowing()) {
                                                progressStatus.dismiss();
                                            }

                                        } catch (Exception e2) {

                                        } finally {

                                            // Nulling it in finally lets createVideo start again
                                            // even if dismiss throws.
                                            progressStatus = null;
                                        }
                                        if (failed) {
                                            Toast.makeText(GridChangeActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Reached only when the last command succeeded; the output
                                        // path is passed as the video link.
                                        Intent intent = new Intent(GridChangeActivity.this, EditVideoActivity.class);
                                        intent.putExtra("KEY_LINK_VIDEO", nameOutput);
                                        // The per-photo duration is passed to the video editor as
                                        // a float.
                                        intent.putExtra("KEY_DURATION", duration_frame);
                                        startActivity(intent);

                                    } else {
                                        execFFmpegBinary(lastIndex, command_array, nameOutput);
                                    }

                                }
                            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temp source images stay while this screen is open, so next can copy them again
        // after a return from the video editor.
        if (isFinishing()) {
            Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves drag mode; only a back press outside drag mode closes the
        // screen.
        if (grid.isEditMode()) {
            grid.stopEditMode();
            return;
        } else {
            super.onBackPressed();
        }
    }


}
