/*
 * Lets the user browse the device's photo albums, pick images from one album into a shared,
 * ordered path list, and then either copy them as scaled JPEG files into a temp folder or build a
 * video from images with FFmpeg. Albums and images are read by two separate loaders that follow
 * the same pattern: a main-thread Handler, a ContentObserver on the external images URI, and a
 * background thread that posts 2001, 2005 or 2002 back to the handler. onStart creates both
 * handlers and observers. permissionGranted then starts whichever loader isLoadImage selects, and
 * onStop stops the threads before it drops the observers and handlers. Picked paths go into the
 * static listSelectPaht, which the bottom strip, CopyFile and createVideo all read.
 */
package com.video.heartcameracreative;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.heartcameracreative.lib.Util;
import com.video.heartcameracreative.selectphoto.adapter.CustomAlbumSelectAdapter;
import com.video.heartcameracreative.selectphoto.adapter.CustomImageSelectAdapter;
import com.video.heartcameracreative.selectphoto.helpers.Constants;
import com.video.heartcameracreative.selectphoto.helpers.HelperActivity;
import com.video.heartcameracreative.selectphoto.model.Album;
import com.video.heartcameracreative.selectphoto.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class GalleryActivity extends HelperActivity {
    private FrameLayout layoutRoot;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them. It
     * holds each picked path in pick order, and the same path may appear more than once. onCreate
     * clears it, so each new instance starts with nothing selected.
     */
    public static ArrayList<String> listSelectPaht = new ArrayList<String>();
    /**
     * Adapter for the album list, created once the albums have finished loading.
     */
    private CustomAlbumSelectAdapter adapterAlbum;

    /**
     * Columns read from the media store for each album entry
     */
    private final String[] projectionAlbum = new String[]{
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA
    };

    /**
     * The same list instance that adapterAlbum holds. It is only refilled in place on the main
     * thread, and the item click reads names from it by position.
     */
    private ArrayList<Album> albums;
    private ListView listViewAlbum;
    private ContentObserver observerAlbum;
    private Thread threadAblum;
    private Handler handlerAblum;
    /**
     * Display name of the album tapped in the list. ImageLoaderRunnable uses it as the only query
     * argument when it selects images.
     */
    private String album;

    private final String[] projection_Image = new String[]{
            MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA
    };
    private ArrayList<Image> images;
    private CustomImageSelectAdapter adapter_Image;
    private ContentObserver observer_image;
    private Thread thread_image;
    private Handler handler_image;

    private GridView gridView_Image;
    private int countSelected_image;
    private ActionMode actionMode_image;
    private ProgressBar progressBar;
    /**
     * Chooses which loader permissionGranted starts: false means albums, true means the images of
     * the chosen album. An album tap sets it to true, and onStart sets it back to false.
     */
    public boolean isLoadImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, which is why these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album_select);

        Intent intent = getIntent();

        if(intent == null){
            finish();
        }
        layoutRoot = (FrameLayout)findViewById(R.id.layout_album_select);
        // The "limit" extra falls back to 10 when the caller did not supply it.
        Constants.limit = intent.getIntExtra("limit", 10);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar_album_select);

        setView(((FrameLayout) findViewById(R.id.layout_album_select)));

        setView();
        setView(layoutRoot);

        listSelectPaht.clear();
    }



    /**
     * Message codes: 1001 permission granted, 2001 load started,
     * 2002 load completed, 2005 no media found.
     */
    public void initLoadImage()
    {
        // A Handler created with no Looper is bound to the calling thread. Since this runs from
        // onStart, that is the main thread, so handleMessage may touch views even though the
        // loader threads are the ones posting.
        handler_image = new Handler()
        {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case 1001: // permission granted
                        loadImages();
                        break;
                    case 2001: // on load start
                        // Only the grid is hidden here. This message is sent only before the image
                        // adapter exists, so later reloads do not blank a grid that is already
                        // showing.
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;
                    case 2005: // no media found
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2002: // on load completed
                        // The list the loader read is copied into images here, on the main thread;
                        // the adapter is created once with this list instance and later loads only
                        // notify it because the list is mutated in place.
                        if(images == null)
                        {
                            images = new ArrayList<>();
                        }
                        images.clear();
                        images.addAll((ArrayList<Image>) msg.obj);
                        if (adapter_Image == null)  // If this is the first time, attach the adapters to views and set the states
                        {
                            adapter_Image = new CustomImageSelectAdapter(
                                    getApplicationContext(), images,
                                    (int)(MenuActivity.witdhScreen * 0.3));
                            gridView_Image.setAdapter(adapter_Image);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);

                            int newOrientation = getResources().getConfiguration().orientation;
                            orientationBasedUI(newOrientation);
                        }
                        else
                        {
                            adapter_Image.notifyDataSetChanged(); // If already created, notify the adapters
                            if (actionMode_image != null)
                            {
                                // arg1 is the number of reloaded images that kept their selected
                                // flag, counted by ImageLoaderRunnable.
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " " + getString(R.string.selected));
                            }
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Passing the handler makes the observer deliver onChange on the main thread. Each media
        // store change therefore restarts the loader from there, and the old thread is joined
        // first.
        observer_image = new ContentObserver(handler_image)
        {

            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };

        // notifyForDescendants is false, so only changes reported for this exact URI reach the
        // observer.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer_image);

    }
    public void initLoadAlum()
    {
        // Resetting the flag here means a fresh onStart always begins on the album pipeline.
        isLoadImage = false;
        handlerAblum = new Handler()
        {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: // permission granted
                        loadAlbums();
                        break;
                    case 2001: // on load start
                        // Only sent while adapterAlbum is null, so the spinner appears on the
                        // first load but not on refreshes.
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;
                    case 2005: // no media found
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2002: // on load completed
                        // albums is cleared and refilled here, on the main thread, rather than
                        // reassigned, because the adapter created below holds the same list
                        // instance.
                        if(albums == null)
                        {
                            albums = new ArrayList<>();
                        }
                        albums.clear();
                        albums.addAll((ArrayList<Album>) msg.obj);
                        if (adapterAlbum == null)  // If this is the first time, attach the adapters to views and set the states
                        {
                            // convertDipToPixels(80) is the row size. For example, at density 2.75
                            // it gives 80 * 2.75 + 0.5 = 220.5, which truncates to 220 px.
                            adapterAlbum = new CustomAlbumSelectAdapter(
                                    getApplicationContext(), albums,
                                    convertDipToPixels(80.0F));
                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE);
                            listViewAlbum.setVisibility(View.VISIBLE);
                            int newOrientation = getResources().getConfiguration().orientation;
                            orientationBasedUI(newOrientation);
                        } else // If already created, notify the adapters
                        {
                            adapterAlbum.notifyDataSetChanged();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };


        // This overrides the two-argument onChange, which reloads the album list whenever the
        // images URI reports a change.
        observerAlbum = new ContentObserver(handlerAblum) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observerAlbum);
    }

    /**
     * Override of the base activity's permission callback. It posts 1001 to the album handler or
     * the image handler depending on isLoadImage, so that handler must already exist when this
     * runs.
     */
    @Override
    protected void permissionGranted() {
        if(!isLoadImage){
            Message msg = handlerAblum.obtainMessage();
            msg.what = 1001;
            msg.sendToTarget();
        }else{


            Message msg = handler_image.obtainMessage();
            msg.what = 1001;
            msg.sendToTarget();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both handlers and observers are built before checkPermission, because permissionGranted
        // obtains its message from one of them.
        initLoadAlum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }
    @Override
    protected void onStop() {
        super.onStop();

        // Order matters here. The threads are interrupted and joined first so no loader is still
        // running, then queued messages are removed, and then the handlers are nulled so any late
        // sendMessage call finds null and does nothing.
        stopThreadAlbum();
        stopThreadImage();

        // Registration happens in onStart, so unregistering here keeps the pair balanced across
        // repeated start/stop cycles.
        getContentResolver().unregisterContentObserver(observerAlbum);
        observerAlbum = null;

        getContentResolver().unregisterContentObserver(observer_image);
        observer_image = null;

        if(handlerAblum != null)
        {
            handlerAblum.removeCallbacksAndMessages(null);
            handlerAblum = null;
        }

        if(handler_image != null)
        {
            handler_image.removeCallbacksAndMessages(null);
            handler_image = null;
        }
    }
    /**
     * albums and images are nulled after super.onDestroy; a load result still arriving would
     * recreate them, which is why onStop stops the threads and clears the handlers first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        albums = null;
        if(adapterAlbum != null)
        {
            adapterAlbum.releaseResources();
        }
        listViewAlbum.setOnItemClickListener(null);


        images = null;
        if(adapter_Image != null)
        {
            adapter_Image.releaseResources();
        }

        gridView_Image.setOnItemClickListener(null);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Called on the first load of either adapter and on every configuration change. It resizes
     * cells from the current window metrics and the stored screen width.
     */
    private void orientationBasedUI(int orientation)
    {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if(adapterAlbum != null)
        {
            // One quarter of the current display width. For example, 1080 px gives 270.
            int size = metrics.widthPixels / 4;
            adapterAlbum.setLayoutParams(size);
        }

        if(adapter_Image != null)
        {
            // This uses the stored screen width rather than the current metrics. For 1080: 1080 /
            // 3.2 = 337.5, 1080 - 337.5 = 742.5, cast to 742, and 742 / 3 = 247 px per cell.
            int size = (int)((MenuActivity.witdhScreen - (MenuActivity.witdhScreen / 3.2))) / 3;
            adapter_Image.setLayoutParams(size);
        }
        if(gridView_Image != null)
        {
            gridView_Image.setNumColumns(3);
        }
    }

    @Override
    public void onBackPressed() {
        // When the album panel is hidden, the grid is the panel in view. Back then returns to the
        // album list instead of leaving, and it does not call super.
        if(layoutListView != null && layoutListView.getVisibility() == View.INVISIBLE) {
            layoutListView.setVisibility(View.VISIBLE);
            layoutImageGrid.setVisibility(View.INVISIBLE);

            titleText.setText("Select Photo");
            return;
        }
        Intent intent = new Intent(GalleryActivity.this, MenuActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task with MenuActivity, so this
        // activity does not stay in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void loadAlbums()
    {
        startThreadAlbum(new AlbumLoaderRunnable());
    }

    /**
     * Only one album loader runs at a time. Any previous thread is interrupted and joined on the
     * calling thread before the new one starts.
     */
    private void startThreadAlbum(Runnable runnable)
    {
        stopThreadAlbum();
        threadAblum = new Thread(runnable);
        threadAblum.start();
    }

    private void stopThreadAlbum()
    {
        // Returns at once when no loader was started or the last one has already ended.
        if(threadAblum == null || !threadAblum.isAlive())
        {
            return;
        }
        threadAblum.interrupt();
        try
        {
            threadAblum.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    private void sendMessageAlbum(int what)
    {
        sendMessageAlbum(what, null);
    }

    /**
     * Does nothing once onStop has nulled the handler, so results from a loader that finishes late
     * are dropped.
     */
    private void sendMessageAlbum(int what, Object obj)
    {
        if(handlerAblum == null)
        {
            return;
        }
        Message message = handlerAblum.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * Background task that loads the albums contained in the media store.
     */
    private class AlbumLoaderRunnable implements Runnable
    {
        @Override
        public void run()
        {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Reads the UI field from the background thread only to decide whether this is the
            // first load. Only that load shows the spinner.
            if(adapterAlbum == null)
            {
                sendMessageAlbum(2001);
            }

            // Rows are sorted by DATE_ADDED ascending, and the loop below walks from the last row
            // backwards, so the newest images are visited first.
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionAlbum, null, null, MediaStore.Images.Media.DATE_ADDED);
            if (cursor == null)
            {
                sendMessageAlbum(2005);
                return;
            }
            // The row count is an upper bound on the number of albums, since every album needs at
            // least one row.
            ArrayList<Album> loadedAlbums = new ArrayList<>(cursor.getCount());
            HashSet<Long> albumSet = new HashSet<>();

            File file;
            // moveToLast is false on an empty cursor. The list then stays empty and is still sent
            // as 2002, which shows an empty album list.
            if (cursor.moveToLast())
            {
                do
                {
                    // Checked on every row so that stopThreadAlbum's interrupt ends the scan
                    // quickly and its join does not block for long.
                    if(Thread.interrupted())
                    {
                        cursor.close();
                        return;
                    }
                    long albumId = cursor.getLong(cursor.getColumnIndex(projectionAlbum[0]));
                    String album = cursor.getString(cursor.getColumnIndex(projectionAlbum[1]));
                    String image = cursor.getString(cursor.getColumnIndex(projectionAlbum[2]));
                    // Each bucket id is added only once, taken from its newest image whose file
                    // exists. If that newest file is gone, the bucket stays unclaimed and the next
                    // older row of it is tried.
                    if (!albumSet.contains(albumId))
                    {
                        /*It may happen that some image file paths are still present in cache,
                            though they were deleted recently. Hence the check
                             */
                        file = new File(image);
                        if (file.exists()) {
                            loadedAlbums.add(new Album(album, image));
                            albumSet.add(albumId);
                        }
                    }

                } while (cursor.moveToPrevious());
            }
            cursor.close();

            sendMessageAlbum(2002, loadedAlbums);
        }
    }

    /**
     * Builds the whole screen in code inside layoutRoot: a header bar with back button and title,
     * two overlapping content panels (album list and image grid), and a bottom area with the
     * selection strip, delete, count and next controls.
     */
    protected void setView(){
        FrameLayout layout = new FrameLayout(getApplicationContext());
        // Header height scales with width at 200/1440. For example, a 1080 px wide screen gives
        // 1080 * 200 / 1440 = 150 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                MenuActivity.witdhScreen * 200 / 1440);
        params.gravity = Gravity.TOP;
        layout.setLayoutParams(params);
        layoutRoot.addView(layout);

        ImageView iconTop = new ImageView(this);
        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                MenuActivity.witdhScreen * 200 / 1440);
        params.gravity = Gravity.TOP;
        iconTop.setLayoutParams(params);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/image_top_list.png"))
                .into(iconTop);
        layout.addView(iconTop);

        ImageView ivBack = Util.createImageViewLeft(getApplicationContext(),
                (int) (MenuActivity.witdhScreen * 0.03), 0, (int) (MenuActivity.heightScreen * 0.03), (int) (MenuActivity.heightScreen * 0.03));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_black.png"))
                .into(ivBack);
        layout.addView(ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = Util.createTextViewCENTERLEFT(this, (int) (MenuActivity.heightScreen * 0.07), 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setTextColor(Color.parseColor("#444444"));
        titleText.setText("Select Photo");
        layout.addView(titleText);

        layoutListView = new FrameLayout(this);

        // The panel sits below the header and above the bottom bar, which takes 20 percent of the
        // height. For example, 1080x1920 gives 1920 - 150 - 384 = 1386 px tall, with a 150 px top
        // margin.
        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                MenuActivity.heightScreen - MenuActivity.witdhScreen * 200 / 1440 - (int) (MenuActivity.heightScreen * 0.2));
        params.gravity = Gravity.TOP|Gravity.LEFT;
        params.topMargin = MenuActivity.witdhScreen * 200 / 1440;
        layoutListView.setLayoutParams(params);
        layoutRoot.addView(layoutListView);

        listViewAlbum = new ListView(getApplicationContext());
        listViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Reads the album by list position from the same albums list the adapter shows.
                // isLoadImage is set before LoadImage so that permissionGranted starts the image
                // loader.
                album = albums.get(position).name;
                isLoadImage = true;
                if (album != null)
                {
                    layoutListView.setVisibility(View.INVISIBLE);
                    layoutImageGrid.setVisibility(View.VISIBLE);
                    titleText.setText(album);
                    LoadImage();
                }
            }
        });

        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);

        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        listViewAlbum.setLayoutParams(params);
        layoutListView.addView(listViewAlbum);

        layoutImageGrid = new FrameLayout(getApplicationContext());
        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen,
                MenuActivity.heightScreen - MenuActivity.witdhScreen * 200 / 1440 - (int) (MenuActivity.heightScreen * 0.2));
        params.gravity = Gravity.TOP|Gravity.LEFT;
        params.topMargin = MenuActivity.witdhScreen * 200 / 1440;
        layoutImageGrid.setLayoutParams(params);
        layoutRoot.addView(layoutImageGrid);

        gridView_Image = new GridView(this);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP|Gravity.LEFT;
        gridView_Image.setLayoutParams(params);
        layoutImageGrid.addView(gridView_Image);
        // The grid panel starts hidden. An album tap swaps the two panels, and Back swaps them
        // again.
        layoutImageGrid.setVisibility(View.INVISIBLE);

        FrameLayout layoutBottom = new FrameLayout(getApplicationContext());
        layoutBottom.setBackgroundColor(Color.parseColor("#f4f2f4"));
        // The 20 percent height matches the amount subtracted from both content panels, so the
        // panels and this bar do not overlap.
        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.2));
        params.gravity = Gravity.BOTTOM;
        layoutBottom.setLayoutParams(params);
        layoutRoot.addView(layoutBottom);

        FrameLayout layertotalImageSelect = Util.createLayerBottom(getApplicationContext(), 0,
                (int) (MenuActivity.heightScreen * 0.0), MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.13));
        layoutRoot.addView(layertotalImageSelect);

        HorizontalScrollView horiontalScrollView = new HorizontalScrollView(this);
        layertotalImageSelect.addView(horiontalScrollView);

        // The horizontal strip of picked-image chips. addImageSelect builds each chip and appends
        // it here, in pick order.
        layoutContainImageSelect = Util.createLayerLineroButton(this, 0, 0,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        horiontalScrollView.addView(layoutContainImageSelect);

        final ImageView ivNext = Util.createImageViewRightTop(getApplicationContext(),
                (int) (MenuActivity.witdhScreen * 0.03), (int) (MenuActivity.witdhScreen * 0.01), (int) (MenuActivity.heightScreen * 0.06*6/3), (int) (MenuActivity.heightScreen * 0.06));
        ivNext.setBackgroundResource(R.drawable.icon_next_select);
        layoutBottom.addView(ivNext);

        ImageView ivDelete = Util.createImageViewLeftTOP(getApplicationContext(),
                (int) (MenuActivity.witdhScreen * 0.03), (int) (MenuActivity.heightScreen * 0.0), (int) (MenuActivity.heightScreen * 0.06),(int) (MenuActivity.heightScreen * 0.06));
        ivDelete.setBackgroundResource(R.drawable.icon_recyle_bin);
        layoutBottom.addView(ivDelete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every pick and every chip together, so the list and the strip stay in
                // step.
                listSelectPaht.clear();

                numberSelectText.setText("" + (listSelectPaht.size()) + " Selected");

                layoutContainImageSelect.removeAllViews();

            }
        });

        numberSelectText = Util.createTextView(getApplicationContext(),
                (int) (MenuActivity.witdhScreen * 0.19),(int) (MenuActivity.heightScreen * 0.02), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberSelectText.setText("0 Selected");
        numberSelectText.setTextColor(Color.parseColor("#cf7318"));
        layoutBottom.addView(numberSelectText);

        gridView_Image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(GalleryActivity.listSelectPaht != null){
                    // At most 50 paths are kept. The 51st tap only shows a toast. Tapping the same
                    // image again adds its path a second time.
                    if(GalleryActivity.listSelectPaht.size() < 50){
                        // Guards against a position past the end of images, which can happen while
                        // a reload is replacing its contents.
                        if (position < images.size()) {
                            listSelectPaht.add(images.get(position).path);

                            numberSelectText.setText("" + (listSelectPaht.size()) + " Selected");

                            layoutContainImageSelect.addView(addImageSelect(images.get(position).path));
                            ((HorizontalScrollView) layoutContainImageSelect.getParent()).fullScroll(View.FOCUS_RIGHT);

                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"Limit Images",Toast.LENGTH_SHORT).show();
                    }
                }


            }

        });

        ivNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Needs at least two picked paths. With zero or one, every touch event only shows
                // the toast, and the listener returns true either way, consuming the gesture.
                if (listSelectPaht.size() > 1) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivNext.setScaleX(0.8f);
                        ivNext.setScaleY(0.8f);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivNext.setScaleX(1f);
                        ivNext.setScaleY(1f);

                        // The temp image folder is emptied and recreated before copying, so files
                        // from an earlier selection do not sit beside the new basic1..basicN
                        // files.
                        Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
                        AppUtil.createAllFolderIfNotExit();
                        // The touch listener already runs on the main thread, so this runnable
                        // runs at once. The dialog therefore exists before CopyFile starts
                        // publishing progress into it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressStatus != null) {
                                    progressStatus.dismiss();
                                    progressStatus = null;
                                }
                                progressStatus = ProgressDialog.show(GalleryActivity.this, "Copying ..", "", true);
                                progressStatus.show();
                            }
                        });
                        new CopyFile().execute();

                    }


                }else{
                    Toast.makeText(getApplicationContext(),"Select more 1 pictures",Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }
    /**
     * Adds 0.5 before truncating, which rounds positive results to the nearest pixel.
     */
    public int convertDipToPixels(float sizeInDip)
    {
        float scaledDensity = getResources().getDisplayMetrics().density;
        return (int) (sizeInDip * scaledDensity + 0.5F);
    }
    /**
     * Decodes each picked path on a background thread and writes it as basic1, basic2 and so on in
     * the temp folder. It reports progress to progressStatus and opens GridChangeActivity when
     * finished.
     */
    public class CopyFile extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Caps the decode width at 1080. For example, 1440 becomes 1080, while 720 stays 720.
            int witdhScreen = MenuActivity.witdhScreen >1080?1080:MenuActivity.witdhScreen;
            for (int i = 0; i < listSelectPaht.size(); i++) {
                publishProgress(i);
                Bitmap bitmap = Util.getBitmapGallery(listSelectPaht.get(i),witdhScreen);
                if (bitmap != null) {
                    savePhoto(bitmap, i + 1);
                } else {
                    // -1 marks an image that could not be decoded. The loop ends there and
                    // onPostExecute runs as usual.
                    publishProgress(-1);
                    return null;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressStatus != null) {
                // The int addition happens before the string concatenation. For i = 0 with 5
                // paths, the message is 0 + 1 = 1, giving "1/5".
                if(values[0]!=-1)progressStatus.setMessage(values[0] + 1 + "/" + listSelectPaht.size());
                else Toast.makeText(GalleryActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // dismiss is wrapped so that an exception from it, for example when the window is
                // already gone, is ignored. The field is still cleared in finally.
                if (progressStatus != null && progressStatus.isShowing()) {
                    progressStatus.dismiss();
                }
            } catch (Exception e) {

            } finally {
                progressStatus = null;
            }
            Intent intent = new Intent(GalleryActivity.this, GridChangeActivity.class);
            startActivity(intent);

        }

    }
    /**
     * The synchronous counterpart of CopyFile, with no progress reporting. It stops at the first
     * path that cannot be decoded, leaving earlier files already written, and drops the dialog.
     */
    public void copyFile(){
        Bitmap bitmap=null;
        int witdhScreen = MenuActivity.witdhScreen >1080?1080:MenuActivity.witdhScreen;
        if(listSelectPaht != null){

            for (int i = 0; i < listSelectPaht.size(); i++) {
                bitmap = Util.getBitmapGallery(listSelectPaht.get(i),witdhScreen);
                if(bitmap != null){
                    savePhoto(bitmap,i + 1);
                }else {
                    try {
                        if (progressStatus != null && progressStatus.isShowing()) {
                            progressStatus.dismiss();
                        }
                    } catch (Exception e) {

                    } finally {
                        progressStatus = null;
                    }
                    return;

                }
            }

        }
    }
    /**
     * Writes the bitmap as full-quality JPEG to "basic" + i + AppConst.prefixImageJPG. For
     * example, i = 3 gives basic3 plus that suffix. On success it scans the file and recycles the
     * bitmap, so callers must not use the bitmap afterwards. On failure it returns "" and the
     * bitmap is left as is.
     */
    public String savePhoto(Bitmap bitmap, int i) {
        AppUtil.createAllFolderIfNotExit();
        File dest = new File(AppUtil.getPath_ImageTemp());

        File fp = new File(dest, "basic" + i + AppConst.prefixImageJPG);

        try (OutputStream fout = new FileOutputStream(fp)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();


            // Scanning comes after the stream is closed, so the media scanner sees the complete
            // file.
            scanPhoto(fp.toString());
            Util.recyleBitmap(bitmap);
            return fp.toString();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case SELECT_PHOTO_SAVE:
                if (resultCode == RESULT_OK) {
                    // Defaults to 0 when the extra is missing. -2 asks for the video. Any other
                    // index inside the list reopens EditImageActivity for that path, again for
                    // SELECT_PHOTO_SAVE, so edits can go on in a loop.
                    currentEditImage =  data.getIntExtra(KEY_INDEX_NAME, 0);
                    if(currentEditImage == -2){
                        createVideo();
                    }else  if (currentEditImage < listSelectPaht.size()) {
                        String link = listSelectPaht.get(currentEditImage);
                        Intent intent = new Intent(GalleryActivity.this, EditImageActivity.class);
                        intent.putExtra("link", link);
                        intent.putExtra(KEY_INDEX_NAME, currentEditImage);
                        startActivityForResult(intent, SELECT_PHOTO_SAVE);
                    }
                }
                break;

            // A result for request 2000 is passed straight back to this activity's caller, and
            // then this activity finishes.
            case 2000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }
    public void createVideo(){
        // A dialog that is still showing means a copy or video job is running, so a second start
        // is ignored.
        if (progressStatus != null && progressStatus.isShowing()) {
            return;
        }

        if (listSelectPaht.size() > 1) {
            File dest = new File(AppUtil.getPath_Out_Temp());
            Util.deleteDir(dest);

            AppUtil.createAllFolderIfNotExit();
            try {
                // Any exception while copying the bundled "image" assets is ignored, and the
                // FFmpeg step still runs.
                Util.doCopyAssets(GalleryActivity.this, this.getAssets(), "image", AppUtil.get_PathInput_Image());
            } catch (Exception e) {
            }



            progressStatus = ProgressDialog.show(this, "Copying files..", "", true);
            progressStatus.show();

            String inputImage = AppUtil.getPrefixInputImage();
            final String outVideo = AppUtil.getPath_Out_Temp("temp_basic1.mp4");
            // duration_frame is concatenated as a float. For example, 1.0F gives "-framerate
            // 1/1.0", so each input image is held for 1 second, and 1.5F gives "1/1.5". The output
            // is scaled to 480x480 at 13 fps.
            String command = "-framerate 1/"+duration_frame+" -start_number 0 -i "+inputImage+" -vcodec mpeg4 -q:v 1 -r 13 -preset ultrafast -pix_fmt yuv420p -vf scale=480x480 "+outVideo;

            // Split on single spaces, so each token becomes one FFmpeg argument.
            String[] cmmands = command.split(" ");
            ArrayList<String[]> list = new ArrayList<>();
            list.add(cmmands);

            execFFmpegBinary(0, list, outVideo);
        } else {

            Toast.makeText(GalleryActivity.this, "Select more 1 pictures", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the command lists one after another: onFinish of entry index starts index + 1,
     * and only the last one opens EditVideoActivity with the output path; a failed one ends the
     * chain with a toast instead.
     */
    private void execFFmpegBinary(final int index, final ArrayList<String[]> command, final String nameOutput) {
        try {

            FFMPEG.getInstance(GalleryActivity.this);
            FFMPEG.ffmpeg.execute(command.get(index), new ExecuteBinaryResponseHandler() {
                // One flag per handler instance, that is, per command. It is set by onFailure and
                // read in onFinish, which decides between continuing the chain and stopping it.
                boolean failed;

                @Override
                public void onFailure(String s) {
                    failed = true;
                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onProgress(String message) {
                    Log.d("TAG", "Started command : ffmpeg " + message);
                    // Assumes the dialog created in createVideo is still set while FFmpeg reports
                    // progress.
                    progressStatus.setMessage("Processing\n" + message);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // With the single command built in createVideo, index 0 gives 0 + 1 == 1, so
                    // the first onFinish ends the chain.
                    if (index +1==command.size() || failed) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing()){
                                progressStatus.dismiss();
                            }

                        } catch (Exception e) {
                        } finally {
                            progressStatus = null;
                        }
                        if (failed) {
                            Toast.makeText(GalleryActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(GalleryActivity.this, EditVideoActivity.class);
                        intent.putExtra("KEY_LINK_VIDEO",nameOutput);
                        intent.putExtra("KEY_DURATION",duration_frame);
                        startActivity(intent);
                    } else {
                        // run the next command in the list
                        execFFmpegBinary(index+1, command, nameOutput);
                    }
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // Handle if FFmpeg is already running
        }
    }

    /**
     * Writes a full-quality JPEG named name under path. mkdir creates only the last directory
     * level. This method neither scans nor recycles the bitmap, and it returns "" on any failure.
     */
    public String savePhoto(Bitmap bitmap, String path, String name) {
        File dest = new File(path);
        dest.mkdir();
        File fp = new File(dest, name);

        try (OutputStream fout = new FileOutputStream(fp)) {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            return fp.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String fromInt(int i) {
        return String.valueOf(i);
    }

    public void scanPhoto(String imageFileName) {
        // From KitKat on, only the new file is scanned. Older versions broadcast MEDIA_MOUNTED for
        // the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Shared by the copy and video flows. When it is non-null and showing, a job is in progress,
     * and every path that ends a job dismisses it and sets it back to null.
     */
    ProgressDialog progressStatus;
    final String KEY_INDEX_NAME = "index_name";
    final int SELECT_PHOTO_SAVE = 1;
    int currentEditImage = 0;
    /**
     * Seconds each image stays on screen in the video. It becomes the denominator of FFmpeg's
     * input frame rate.
     */
    float duration_frame = 1.0F;

    /**
     * Up to 20 picks gives 1.5 seconds per image, and 21 to 50 gives 1 second. Above 50 it keeps
     * the reset value of 1.
     */
    public void calutationDuration(){
        duration_frame = 1;
        if(listSelectPaht.size()<=20){
            duration_frame = 1.5f;
        }else if(listSelectPaht.size()<=50){
            duration_frame = 1;
        }
    }

    /**
     * Builds one chip for the strip. On a 1920 px tall screen, the frame is 0.13 * 1920 = 249 px
     * square, holding a 230 px thumbnail with 4 px padding. The remove icon is width/20, which is
     * 54 px on a 1080 px wide screen, placed at margins width/50 and width/100.
     */
    public FrameLayout addImageSelect(String paht) {
        FrameLayout layout = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
        params.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(params);

        final ImageView img = new ImageView(this);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.12), (int) (MenuActivity.heightScreen * 0.12));
        params1.gravity = Gravity.BOTTOM;
        img.setPadding(4,4,4,4);
        img.setLayoutParams(params1);
        layout.addView(img);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getApplicationContext()).load(paht).placeholder(R.drawable.image_placeholder).centerCrop().into(img);

        final ImageView imgExit = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(MenuActivity.witdhScreen / 20,
                MenuActivity.witdhScreen / 20);
        params2.gravity = Gravity.TOP|Gravity.LEFT;
        params2.topMargin = MenuActivity.witdhScreen / 50;
        params2.leftMargin = MenuActivity.witdhScreen / 100;
        imgExit.setLayoutParams(params2);
        imgExit.setBackgroundResource(R.drawable.icon_remove);
        layout.addView(imgExit);

        // Removes this chip and the first matching path. When a path was picked twice, one tap
        // removes only one of its entries.
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img.setBackground(null);
                img.setImageBitmap(null);
                imgExit.setBackgroundResource(0);
                layoutContainImageSelect.removeView(layout);
                removeStringArray(listSelectPaht,paht);
                numberSelectText.setText(listSelectPaht.size()+" Images");
            }
        });
        return layout;
    }

    /**
     * Returns right after removing the entry, which also keeps the for-each loop from moving on
     * over a list it has just changed.
     */
    public void removeStringArray(ArrayList<String> listSelectPaht, String paht) {
        for (String string : listSelectPaht) {
            if (string.equals(paht)) {
                listSelectPaht.remove(string);
                return;
            }
        }
    }
    /**
     * The two content panels share the same bounds below the header. One of them is visible at a
     * time.
     */
    FrameLayout layoutListView;
    FrameLayout layoutImageGrid;
    /**
     * Routes through the permission check so that permissionGranted sees isLoadImage as true and
     * posts 1001 to the image handler.
     */
    public void LoadImage(){
        isLoadImage = true;
        checkPermission();

    }
    private void loadImages()
    {
        startThreadImage(new ImageLoaderRunnable());
    }

    /**
     * As with albums, only one image loader runs at a time. The old thread is interrupted and
     * joined on the calling thread before the new one starts.
     */
    private void startThreadImage(Runnable runnable)
    {
        stopThreadImage();
        thread_image = new Thread(runnable);
        thread_image.start();

    }

    private void stopThreadImage()
    {
        if(thread_image == null || !thread_image.isAlive())
        {
            return;
        }
        thread_image.interrupt();
        try
        {
            thread_image.join();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void sendMessageImage(int what)
    {
        sendMessageImage(what, 0, null);
    }

    /**
     * arg1 and obj are only read for 2002, where they become the selected count shown in the action
     * mode title and the loaded images.
     */
    private void sendMessageImage(int what, int arg1, Object obj)
    {
        if(handler_image == null)
        {
            return;
        }
        Message msg = handler_image.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    TextView numberSelectText;
    TextView titleText;
    TextView titleLoad;
    LinearLayout layoutContainImageSelect;
    /**
     * Background loader for the images of the album named in the album field; reports 2001, 2005
     * or 2002 to handler_image, with 2002 carrying the count of still-selected images in arg1 and
     * the loaded images, which replace the contents of images in place, in obj.
     */
    private class ImageLoaderRunnable implements Runnable
    {
        @Override
        public void run()
        {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (adapter_Image == null)
                {
                    sendMessageImage(2001);
                }

                // Collects the ids of images that were selected in the previous load and whose
                // files still exist, so the reload can keep their selected flag.
                HashSet<Long> selectedImageSet = new HashSet<>();
                int countSelected = 0;
                if(images != null)
                {
                    Image image;
                    final int length = images.size();
                    for(int i = 0; i < length; i++)
                    {
                        image = images.get(i);
                        if(new File(image.path).exists() && image.isSelected)
                        {
                            selectedImageSet.add(image.id);
                        }
                    }
                }

                // Filters by bucket display name equal to album, sorted by DATE_ADDED ascending.
                // The walk from the last row gives newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection_Image,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" =?", new String[]{album}, MediaStore.Images.Media.DATE_ADDED);
                if(cursor== null){
                    sendMessageImage(2005);
                    return;
                }
                // Rows whose file no longer exists are skipped, so the list can end up shorter
                // than the row count.
                ArrayList<Image> loadedImages = new ArrayList<>(cursor.getCount());

                File file;
                long imageId;
                String imageName;
                String imagePath;
                boolean imageIsSelected;

                if (cursor.moveToLast())
                {
                    do
                    {
                        if(Thread.interrupted())
                        {
                            cursor.close();
                            return;
                        }
                        imageId = cursor.getLong(cursor.getColumnIndex(projection_Image[0]));
                        imageName = cursor.getString(cursor.getColumnIndex(projection_Image[1]));
                        imagePath = cursor.getString(cursor.getColumnIndex(projection_Image[2]));
                        // keep the selection state of images that were already selected
                        imageIsSelected = selectedImageSet.contains(imageId);
                        if(imageIsSelected)
                        {
                            countSelected++;
                        }


                        file = new File(imagePath);
                        if(file.exists())
                        {
                            loadedImages.add(new Image(imageId, imageName, imagePath, imageIsSelected));
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                // countSelected counts rows carried over as selected, including rows whose file
                // turned out to be missing and were not added.
                sendMessageImage(2002, countSelected, loadedImages);
            }catch (Exception e){

            }


        }
    }
}
