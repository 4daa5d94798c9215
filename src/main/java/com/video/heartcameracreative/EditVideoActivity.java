/*
 * Edits a recorded video before export: one looping MediaPlayer draws it on a TextureView, a
 * second plays theme or picked music, and an ImageView over it cycles theme frame files that
 * ShowAni lists and that TickClass and MyHandler show ten times a second. The static
 * VIDEO_INFOR_CONTAIN holds the shared state (original, no-effect and current video paths, music
 * path, theme, effect) that buttons, activity results and ffmpeg steps update. Effects and
 * duration changes run chained ffmpeg commands that end in a new preview file. Saving either
 * copies the video or overlays theme and music, then opens SaveActivity.
 */
package com.video.heartcameracreative;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.heartcameracreative.fragment.DownloadFileBorder3;
import com.video.heartcameracreative.fragment.InforBorder;
import com.video.heartcameracreative.ladyload.JSONParser;
import com.video.heartcameracreative.lib.ItemEffect;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditVideoActivity extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * Set once in onCreate from the default display; every layout size and offset in this class is
     * a fraction of these two values, so they must be filled before any init method runs.
     */
    public static int witdhScreen;
    public static int heightScreen;
    /**
     * Read from the "key_type" extra; the value 1 mirrors the preview horizontally once it is
     * prepared and makes the save button refuse to export until a theme is chosen.
     */
    public int KEY_TYPE_INPUT = 0;
    /**
     * Seconds each input image stays on screen; changeDuration turns it into "-framerate
     * 1/DURATION_FRAME", so 2.0 gives one image every two seconds, and the music picker receives
     * it as an extra.
     */
    public static float DURATION_FRAME = 1.0f;


    /**
     * Replaced with a fresh instance in every onCreate, so the previous screen's state never
     * carries over; the three video links start equal, an effect changes only linkCurrentVideo,
     * and a music result changes both linkVideoNoEffect and linkCurrentVideo.
     */
    public static VideoContainInfor VIDEO_INFOR_CONTAIN;
    public FrameLayout layoutRoot;
    FrameLayout layoutTheme, layoutMusicTheme;
    TextureView myVideo;
    FrameLayout videoLayout, bordervideoLayout, titleLayout, videoEffectLayout;
    FrameLayout featureLayout;
    FrameLayout buttonMusic;
    ImageView image_theme, image_music,image_efefct, image_duration, backButton, saveButton;

    LinearLayout layoutBoder;
    ImageView butImageAnimation;
    ProgressDialog progressStatus;
    /**
     * Filled with one entry per online theme in LoadOnlineTheme.onPostExecute and emptied in that
     * task's constructor, so each load starts from an empty list.
     */
    ArrayList<InforBorder> listBor = new ArrayList<InforBorder>();
    private InterstitialAd mInterstitialAd;
    /**
     * Frame file paths in playback order, rebuilt by each ShowAni and read by MyHandler at
     * position _index; an empty list means no timer is started.
     */
    ArrayList<String> listFileBitmap = new ArrayList<String>();
    boolean flag1 = false;
    private Handler mHandler = new Handler();
    int currentEditImage = 0;
    int hour;
    int seconds;
    int minutes;
    int length;
    boolean playing = true;
    /**
     * Player for theme or picked music, separate from the preview player; each selection releases
     * the old instance before creating a new one, because two prepared players would play over
     * each other.
     */
    MediaPlayer mediaPlayer;

    // For Theme Animation
    private Timer _timer;
    /**
     * Position of the next theme frame; TickClass increments it every 100 ms and MyHandler sets it
     * back to 0 when it runs past the end of listFileBitmap, which makes the animation loop.
     */
    private int _index;
    private MyHandler handler;
    MediaPlayer videoMedia;
    MediaPlayer mediaPlayerVideo;
    /**
     * Wraps the TextureView's SurfaceTexture; setPreviewVideo re-attaches it after each reset, and
     * onSurfaceTextureDestroyed releases it together with the player.
     */
    Surface previewSurface;
    TickClass tickClass;
    int position = 0;


    LinearLayout layoutEffectContain;
    FrameLayout layoutEffectBottom;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on 1 for a picked track
     * and 3 for a return from the theme store, while 2 is not tested there.
     */
    final int KEY_ADD_MUSIC = 1;
    final int KEY_DOWNLOAD_BORTHER = 3;
    final String KEY_INDEX_NAME = "index_name";
    final int SELECT_PHOTO_SAVE = 2;


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surf, int w, int h) {

        previewSurface = new Surface(surf);

        try {
            mediaPlayerVideo = new MediaPlayer();
            mediaPlayerVideo.setDataSource(getApplicationContext(), Uri.parse(VIDEO_INFOR_CONTAIN.linkCurrentVideo));
            mediaPlayerVideo.setSurface(previewSurface);
            mediaPlayerVideo.setLooping(true);
            mediaPlayerVideo.prepareAsync();

            // This runs on the main thread and MediaPlayer posts its prepared event to that
            // thread's looper, so registering the listener just after prepareAsync still receives
            // the event.
            mediaPlayerVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    if (KEY_TYPE_INPUT == 1){
                        // A scale of -1 on X flips the whole TextureView left to right; only the
                        // displayed picture changes, the file on disk is untouched.
                        myVideo.setScaleX(-1);
                    }
                }
            });


        } catch (IllegalArgumentException a) {
            // Each failure is only logged, so a bad path or unreadable file leaves the preview
            // blank without closing the screen.
            Log.d("", a.getMessage());
        } catch (SecurityException s) {
            Log.d("", s.getMessage());
        } catch (IllegalStateException e) {
            Log.d("", e.getMessage());
        } catch (IOException e) {
            Log.d("", e.getMessage());
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, as the framework rejects window
        // features once content is set; the fullscreen flag hides the status bar so the fractions
        // of heightScreen match the visible area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_edit_video);
        Display display = getWindowManager().getDefaultDisplay();
        KEY_TYPE_INPUT= getIntent().getIntExtra("key_type", 0);

        // Raw display pixels, read before any view is built; on a 1080x1920 screen the square
        // theme area is 1080 px and the title bar is 192 px tall.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);

        // Falls back to one second per image when the caller sends no duration.
        DURATION_FRAME =getIntent().getFloatExtra("KEY_DURATION", 1.0f);
        VIDEO_INFOR_CONTAIN = new VideoContainInfor();
        VIDEO_INFOR_CONTAIN.reset();
        VIDEO_INFOR_CONTAIN.linkOgrinal =getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkCurrentVideo =  getIntent().getStringExtra("KEY_LINK_VIDEO");
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect =getIntent().getStringExtra("KEY_LINK_VIDEO");
        handler = new MyHandler();




        // Order matters: initVideoView creates bordervideoLayout, which the theme block below and
        // every theme button fill, and each init adds its layer to layoutRoot, where later
        // children draw above earlier ones.
        initVideoView();
        initFeature();
        initSeebar();


        initLayoutTheme();

        initTitle();


//      Check is Animation Theme
        if (MainRecordActivity.VIDEO_INFOR_CONTAIN != null && MainRecordActivity.VIDEO_INFOR_CONTAIN.themeAnInfor != null) {
            String _Path_Load = MainRecordActivity.VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme;

                           bordervideoLayout.removeAllViews();
                            // The overlay is square, witdhScreen on each side, the same size as
                            // bordervideoLayout, so frames cover the upper square of the 4:3
                            // video.
                            butImageAnimation = Util.createImageView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
                            bordervideoLayout.addView(butImageAnimation);
                            butImageAnimation.clearAnimation();
                            File themeFolder = new File(_Path_Load);
                            File[] dirFiles = themeFolder.listFiles();
                            // listFiles returns null for a missing folder; the recorded count is
                            // the number of all files in the folder, music and icon included, not
                            // just frames.
                            if (dirFiles != null && dirFiles.length != 0) {
                                new ShowAni(_Path_Load, null).execute();
                                VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(_Path_Load, dirFiles.length);
                            }

                            // PLay music
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            // prepare is synchronous here, so start can follow at once; any
                            // failure is swallowed and the theme then shows without sound.
                            if (Util.checkExitFile(_Path_Load + "/music.mp3")) {
                                try {
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.setDataSource(_Path_Load + "/music.mp3");
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    mediaPlayer.setLooping(true);
                                    VIDEO_INFOR_CONTAIN.linkMusic = _Path_Load + "/music.mp3";
                                } catch (Exception ex) {

                                }
                            } else {
                                // A null linkMusic later sends saving down the path with no audio
                                // merge step.
                                VIDEO_INFOR_CONTAIN.linkMusic = null;
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                }
                                mediaPlayer = null;
                            }

        }
        // Loading starts now so the interstitial may be ready when export finishes;
        // execFFmpegBinarySave checks isLoaded and skips the ad otherwise.
        mInterstitialAd = new InterstitialAd(EditVideoActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    @Override
    protected void onDestroy() {
        // The timer and pending handler messages are stopped first, so no tick decodes a frame
        // into a view that is being torn down below.
        if (_timer != null) {
            _timer.cancel();
            handler.removeCallbacksAndMessages(null);
            _timer = null;
        }
        super.onDestroy();
        bordervideoLayout.setBackground(null);
        // Detaches drawable callbacks and image drawables from the whole view tree so bitmaps held
        // by views can be collected after the activity is gone.
        unbindDrawables(layoutRoot);
        if (mediaPlayerVideo != null) {
            mediaPlayerVideo.stop();
            mediaPlayerVideo.release();
            mediaPlayerVideo = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Empties the image cache that addButtonEffectFromSDcard used for effect icons.
        LOADERCACHE.getInstance(this).clearCache();

    }



    public void initLayoutTheme() {
        // Bottom panel height is what remains below the title, the square video area and the tab
        // bar: on 1080x1920 it is 1920 - 384 - 1080 = 456 px.
        layoutTheme = Util.createLayerBottom(
                this, 0, 0, witdhScreen, (int) (heightScreen - heightScreen * 0.2 - witdhScreen));
        layoutRoot.addView(layoutTheme);

        HorizontalScrollView scrollViewBoder = new HorizontalScrollView(this);
        scrollViewBoder.setHorizontalScrollBarEnabled(false);

        layoutBoder = new LinearLayout(this);
        FrameLayout.LayoutParams paramsLinBoder = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.18));
        paramsLinBoder.gravity = Gravity.CENTER_VERTICAL
                | Gravity.LEFT;

        layoutBoder.setLayoutParams(paramsLinBoder);
        scrollViewBoder.addView(layoutBoder);
        layoutTheme.addView(scrollViewBoder);


        // Row order is reset button, locally stored themes, store button, then online themes that
        // LoadOnlineTheme appends after its download, so they land to the right of the store
        // button.
        addButtonBorderNONE(layoutBoder, R.drawable.icon_none, 0);
        loadBorderFromSdcard(layoutBoder);
        addButtonBorderDownload(layoutBoder);
        new LoadOnlineTheme(this).execute();

//---- Music -----------

        layoutMusicTheme = Util.createLayerBottom(
                this, 0, 0, witdhScreen, (int) (heightScreen - heightScreen * 0.2 - witdhScreen));
        layoutRoot.addView(layoutMusicTheme);
        layoutMusicTheme.setVisibility(View.INVISIBLE);
        // Tapping this area opens the track list with the current frame duration; the result
        // returns under KEY_ADD_MUSIC.
        buttonMusic = Util.createLayerCenter(this, 0, (int) (heightScreen * 0.0), (int) (witdhScreen * 0.4), (int) (witdhScreen * 0.1));
        buttonMusic.setBackgroundResource(R.drawable.triangle);
        layoutMusicTheme.addView(buttonMusic);
        buttonMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EditVideoActivity.this, ListMusicActivity.class);
                i.putExtra("DURATION_FRAME", DURATION_FRAME);
                startActivityForResult(i, KEY_ADD_MUSIC);
            }
        });

        // Effect strip placed at 42 % of the screen height and 14 % tall; it starts hidden and
        // both tab handlers keep it hidden.
        layoutEffectBottom= Util.createLayer(this, 0, (int) (heightScreen * 0.42), witdhScreen, (int) (heightScreen*0.14));
        layoutRoot.addView(layoutEffectBottom);
        layoutEffectBottom.setVisibility(View.INVISIBLE);

        initEffect();

    }



    /**
     * Adds the reset button; a tap stops the frame timer, empties the overlay, forgets the theme
     * and its music, releases the music player and restores full preview volume, undoing the
     * muting a theme with music applies.
     */
    public void addButtonBorderNONE(final LinearLayout lin, int res, final int i) {
        FrameLayout layoutBut = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.13)
                , (int) (heightScreen * 0.13));
        ImageView view= Util.createImageView(this, 0, 0, (int) (heightScreen * 0.13)
                , (int) (heightScreen * 0.13));
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_reset_theme.png")).into(view);
        layoutBut.addView(view);
        lin.addView(layoutBut);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_timer != null) {

                        _timer.cancel();
                        handler.removeCallbacksAndMessages(null);
                        _timer = null;

                }
                bordervideoLayout.removeAllViews();
                VIDEO_INFOR_CONTAIN.themeAnInfor = null;

                VIDEO_INFOR_CONTAIN.linkMusic = null;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                if (mediaPlayerVideo != null) {
                    mediaPlayerVideo.setVolume(1f,1f);
                }


            }
        });
    }

    public void loadBorderFromSdcard(LinearLayout lin) {
        // Ensures the theme root exists (mkdir needs its parent to exist) and turns each stored
        // theme folder into a button.
        final String st = AppUtil.getPath_Ani_Theme();
        File sdcard = new File(st);
        sdcard.mkdir();
        File[] dirFiles = sdcard.listFiles();
        if (dirFiles != null)
        if (dirFiles.length > 0) {

                for (int ii = 0; ii < dirFiles.length; ii++) {
                    String filepath = dirFiles[ii].getName();
                    // Folders are kept only when their name contains "theme" and not "_MA":
                    // "theme_01" becomes a button, while "theme_01_MA" or "frames" is deleted from
                    // storage.
                    if (filepath.contains("_MA") || !filepath.contains("theme")) {
                        Util.deleteDir(dirFiles[ii]);
                    } else {
                        addButtonBorderBitmapSdcard(lin, dirFiles[ii].getPath());
                    }
                }

        }

    }

    /**
     * Builds a button for one stored theme folder; its icon is expected inside the folder as
     * icon_<folder name>.png, for example theme_01/icon_theme_01.png.
     */
    public void addButtonBorderBitmapSdcard(final LinearLayout lin, final String soureceSet) {
        FrameLayout layoutBut = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.13)
                , (int) (heightScreen * 0.13));

        final ImageView but1= Util.createImageView(this, 0, 0, (int) (heightScreen * 0.13)
                , (int) (heightScreen * 0.13));
        File file = new File(soureceSet);
        Glide.with(this).load(soureceSet + "/icon_" + file.getName()+".png" ).into(but1);
        layoutBut.addView(but1);

        // The spinner sits over the icon until the 100x100 bitmap load below succeeds; if the icon
        // is missing the spinner keeps running.
        final SpinKitView load= new SpinKitView(this);
        FrameLayout.LayoutParams layoutParamsimage = new   FrameLayout.LayoutParams(
                (int) (heightScreen * 0.07),
                (int) (heightScreen * 0.07));
        layoutParamsimage.gravity= Gravity.CENTER;
        load.setLayoutParams(layoutParamsimage);
        load.setIndeterminateDrawable(new Wave());
        layoutBut.addView(load);

        lin.addView(layoutBut);
        Glide.with(this).load(soureceSet + "/icon_" + file.getName()+".png").asBitmap().into(new SimpleTarget<Bitmap>(100,100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                but1.setImageBitmap(resource);
                load.setVisibility(View.INVISIBLE);
            }
        });


        // Applying a theme rebuilds the overlay view, replaces the music with the theme's
        // music.mp3 and mutes the preview when that file exists, then starts frame playback.
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


//                Play Music
                bordervideoLayout.removeAllViews();

                butImageAnimation = Util.createImageView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
                bordervideoLayout.addView(butImageAnimation);
                butImageAnimation.clearAnimation();
                File themeFolder = new File(soureceSet);
                File[] dirFiles = themeFolder.listFiles();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (videoMedia != null) {
                    videoMedia.setVolume(0f, 0f);
                }
                if (Util.checkExitFile(soureceSet + "/music.mp3")) {
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(soureceSet + "/music.mp3");
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        VIDEO_INFOR_CONTAIN.linkMusic = soureceSet + "/music.mp3";
                        if (mediaPlayerVideo != null) {
                            mediaPlayerVideo.setVolume(0f, 0f);
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    VIDEO_INFOR_CONTAIN.linkMusic = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;

                }
                // An empty or unreadable folder stops here, after the music step, leaving the
                // overlay blank and the previous themeAnInfor in place.
                if (dirFiles == null || dirFiles.length == 0)
                    return;
                new ShowAni(soureceSet, null).execute();
                // Stores the folder and its file count; saving and onResume use this to know a
                // theme is active.
                VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(soureceSet, dirFiles.length);


            }
        });

    }

    /**
     * soureceSet is the theme's server name; its local copy lives under
     * AppUtil.getPath_Ani_Theme(soureceSet), and the download mark stays over the icon until that
     * copy exists.
     */
    public void addButtonBorderOnline(final LinearLayout lin, final String soureceSet, String isIcon) {

      try {

          FrameLayout layoutBut = Util.createLayerLin(this, 0, 0, (int) (heightScreen * 0.13)
                  , (int) (heightScreen * 0.13));
          final ImageView but1= Util.createImageView(this, 0, 0, (int) (heightScreen * 0.13)
                  , (int) (heightScreen * 0.13));
           final File file = new File(soureceSet);
          layoutBut.addView(but1);


           final ImageView markdownload = new ImageView(this);
           FrameLayout.LayoutParams layMark = new FrameLayout.LayoutParams(

                   (int) (heightScreen * 0.13),
                   (int) (heightScreen * 0.13));
           layMark.gravity = Gravity.CENTER;
           markdownload.setLayoutParams(layMark);
           Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_download_mark.png")).into(markdownload);

           layoutBut.addView(markdownload);

          final SpinKitView load= new SpinKitView(this);
          FrameLayout.LayoutParams layoutParamsimage = new   FrameLayout.LayoutParams(
                  (int) (heightScreen * 0.07),
                  (int) (heightScreen * 0.07));
          layoutParamsimage.gravity= Gravity.CENTER;
          load.setLayoutParams(layoutParamsimage);
          load.setIndeterminateDrawable(new Wave());
          layoutBut.addView(load);
          lin.addView(layoutBut);


          // The icon comes from the server using the name and icon value from the JSON entry; a
          // failed load leaves the spinner running.
          String url_sever_icon = AppUtil.getURL_SEVER_ICON_THEME_ANIMATION(soureceSet,isIcon);

          Glide.with(this).load(url_sever_icon).asBitmap().into(new SimpleTarget<Bitmap>(100,100) {
              @Override
              public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                  but1.setImageBitmap(resource);
                  load.setVisibility(View.INVISIBLE);
              }
          });


        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A theme counts as downloaded when its first frame exists under either the .png or
              // the .pn extension, the two forms MyHandler can display.
              if( !Util.checkExitFile(AppUtil.getPath_Ani_Theme(soureceSet)+"/d1.png")&&
                      !Util.checkExitFile(AppUtil.getPath_Ani_Theme(soureceSet)+"/d1.pn")) {

                  final ProgressDialog theDialog = new ProgressDialog(EditVideoActivity.this);
                  theDialog.setMessage("Downloading file. Please wait...");
                  theDialog.setIndeterminate(false);
                  theDialog.setMax(100);
                  theDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                  theDialog.setCancelable(true);
                  final String linkTheme = AppUtil.getURL_SEVER_DATA_THEME_ANIMATION(soureceSet);
                  // The dialog is handed to the download task, which is expected to dismiss it;
                  // onDismiss then decides between success and cancellation using isFinish.
                  final DownloadFileBorder3 d= new DownloadFileBorder3(EditVideoActivity.this, theDialog, linkTheme,soureceSet);
                  d.execute();
                  theDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                          if (d.isFinish()) {
                              markdownload.setVisibility(View.INVISIBLE);
                          } else {
                              // Any dismissal before the task reports finished cancels the
                              // download and deletes the partly written theme folder, so the
                              // existence check above will not mistake it for a complete theme.
                              d.cancelDow();
                              Toast.makeText(EditVideoActivity.this, "Download is canceled", Toast.LENGTH_SHORT).show();
                              Util.deleteDir(new File(AppUtil.getPath_Ani_Theme(soureceSet)));

                          }
                      }
                  });

              } else{

                  // Already downloaded: the same steps as a stored theme click, reading from the
                  // local folder derived from the server name.
                  bordervideoLayout.removeAllViews();
                  butImageAnimation = Util.createImageView(EditVideoActivity.this, 0, 0, witdhScreen, witdhScreen);
                  bordervideoLayout.addView(butImageAnimation);
                  butImageAnimation.clearAnimation();
                  File themeFolder = new File(AppUtil.getPath_Ani_Theme(soureceSet));
                  File[] dirFiles = themeFolder.listFiles();
                  if (dirFiles != null && dirFiles.length != 0)
                  new ShowAni(AppUtil.getPath_Ani_Theme(soureceSet), null).execute();

                  // PLay music
                  if (mediaPlayer != null) {
                      mediaPlayer.release();
                  }
                  if (videoMedia != null) {
                      videoMedia.setVolume(0f, 0f);
                  }
                  if (Util.checkExitFile(AppUtil.getPath_Ani_Theme(soureceSet) + "/music.mp3")) {
                      try {
                          mediaPlayer = new MediaPlayer();
                          mediaPlayer.setDataSource(AppUtil.getPath_Ani_Theme(soureceSet) + "/music.mp3");
                          mediaPlayer.prepare();
                          mediaPlayer.start();
                          mediaPlayer.setLooping(true);
                          VIDEO_INFOR_CONTAIN.linkMusic = AppUtil.getPath_Ani_Theme(soureceSet) + "/music.mp3";
                          if (mediaPlayerVideo != null) {
                              mediaPlayerVideo.setVolume(0f, 0f);
                          }
                      } catch (Exception ex) {

                      }
                  } else {
                      VIDEO_INFOR_CONTAIN.linkMusic = null;
                      if (mediaPlayer != null) {
                          mediaPlayer.release();
                      }
                      mediaPlayer = null;
                  }

                  // themeAnInfor is recorded only for a non-empty folder, so saving never points
                  // ffmpeg at an empty frame set.
                  if (dirFiles != null && dirFiles.length != 0) {
                      new ShowAni(AppUtil.getPath_Ani_Theme(soureceSet), null).execute();
                      VIDEO_INFOR_CONTAIN.themeAnInfor = new ThemeAnInfor(AppUtil.getPath_Ani_Theme(soureceSet), dirFiles.length);
                  }

              }

            }
        });
      }catch (Exception e) {
          // Any failure while building the button is only logged; views already added to the row
          // stay in it.
          Log.d("x", e.getMessage());
      }

    }
    @Override
    protected void onPause() {
        // The frame timer is stopped only while a theme is active and a tick task exists; onResume
        // starts a new ShowAni, which schedules a fresh timer.
        try {
            if (VIDEO_INFOR_CONTAIN.themeAnInfor!=null){
                if (handler != null && tickClass != null) {
                    tickClass.cancel();
                    handler.removeCallbacksAndMessages(null);
                    if (_timer != null) {
                        _timer.cancel();
                    }
                    _timer = null;
                    tickClass.cancel();

                    tickClass = null;
                }
            }
            if (mediaPlayer!=null){
                // Music is paused rather than released, so the player and linkMusic survive the
                // pause.
                mediaPlayer.pause();
            }


        }catch (Exception ex){

        }


        super.onPause();
    }

    /**
     * Builds the effect strip: a button that removes the effect, one button per effect stored on
     * the device, then LoadInforEffect adds more entries to the same row.
     */
    public void initEffect(){
        HorizontalScrollView scrollViewBoder = new HorizontalScrollView(this);
        scrollViewBoder.setHorizontalScrollBarEnabled(false);

        layoutEffectContain = new LinearLayout(this);
        FrameLayout.LayoutParams paramsLinBoder = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.12));
        paramsLinBoder.gravity = Gravity.LEFT;

        layoutEffectContain.setLayoutParams(paramsLinBoder);
        scrollViewBoder.addView(layoutEffectContain);
        layoutEffectBottom.addView(scrollViewBoder);

        addButtonEffectNONE(layoutEffectContain, new ItemEffect(0, R.drawable.icon_no_none, ""));

        loadEffectFromSdcard(layoutEffectContain);
       new LoadInforEffect(this,layoutEffectContain,true).execute();



    }

    /**
     * Each effect is a pair of files in the effect folder, an icon PNG and a video with the
     * matching name; entries whose video cannot be opened are deleted from storage.
     */
    public void loadEffectFromSdcard(LinearLayout lin) {

        final String st = AppUtil.get_Path_Effect_Video();
        File sdcard = new File(st);
        sdcard.mkdir();
        File[] dirFiles = sdcard.listFiles();
        if (dirFiles != null)
            if (dirFiles.length > 0) {
                for (int ii = 0; ii < dirFiles.length; ii++) {

                    String filepath = dirFiles[ii].getName();
                    if (filepath.contains(".png")) {
                        // Derives the video name from the icon name: "icon_snow.png" loses ".png",
                        // then every "icon_" occurrence, and gains ".mp4", giving "snow.mp4".
                        filepath = filepath.substring(0, filepath.length()-4);
                        filepath = filepath.replace("icon_", "");
                        filepath = filepath + ".mp4";
                        if (Util.checkExitFile(st +"/"+filepath )) {
                        // MediaPlayer.create returns null when the file cannot be prepared, which
                        // is how an unreadable clip is detected before its button is made.
                        MediaPlayer mp = MediaPlayer.create(this,
                                Uri.parse(st +"/"+filepath));
                            if (mp != null) {
                                // Whole seconds by integer division, so 4,500 ms becomes 4 and a
                                // clip under one second becomes 0.
                                int lenhgt = mp.getDuration() / 1000;
                                mp.release();
                              addButtonEffectFromSDcard(lin, dirFiles[ii].getPath(), new ItemEffect(lenhgt, 0, filepath));
                            }else {
                                Util.deleteDir(new File(st +"/"+filepath));
                                Util.deleteDir(new File(dirFiles[ii].getPath())) ;
                            }
                        }


                    }

                }
            }
    }

    /**
     * Effect button: a non-zero length renders the effect over the no-effect video; a zero length
     * (a clip shorter than one second) instead switches the preview back to linkOgrinal and clears
     * the effect.
     */
    public void addButtonEffectFromSDcard(final LinearLayout layout, final String imagePath , final ItemEffect item ){
        FrameLayout layoutBut = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1)
                , (int) (heightScreen * 0.1));
        ImageView view= Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09)
                , (int) (heightScreen * 0.09));
        layoutBut.addView(view);
        layout.addView(layoutBut);
        // Icons go through the shared LOADERCACHE with a 150 px target, which onDestroy clears.
        LOADERCACHE.getInstance(this).DisplayImage(imagePath, view, 150);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.lenght != 0) {
                        addEffectToVideo(item);
                    VIDEO_INFOR_CONTAIN.effectItem = item;
                } else {
                    VIDEO_INFOR_CONTAIN.linkCurrentVideo = VIDEO_INFOR_CONTAIN.linkOgrinal;
                    VIDEO_INFOR_CONTAIN.effectItem = null;
            try {
                setPreviewVideo(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                mediaPlayerVideo.prepareAsync();
            } catch (Exception ex) {

            }
                }
            }
        });

    }

    /**
     * Removes the effect by returning the preview to linkVideoNoEffect, which still contains any
     * music merge done earlier, and clearing effectItem.
     */
    public void addButtonEffectNONE(LinearLayout lin, final ItemEffect item) {
        FrameLayout layoutBut = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1)
                , (int) (heightScreen * 0.1));
        Button bu = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09),
                (int) (heightScreen * 0.09));

        if (item.iconRes != 0) {
            bu.setBackgroundResource(item.iconRes);
        }

        layoutBut.addView(bu);
        lin.addView(layoutBut);
        bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VIDEO_INFOR_CONTAIN.linkCurrentVideo = VIDEO_INFOR_CONTAIN.linkVideoNoEffect;
                try {
                    setPreviewVideo(VIDEO_INFOR_CONTAIN.linkVideoNoEffect);
                    // setPreviewVideo leaves the player idle with a new source; prepareAsync here
                    // and the OnPreparedListener set in onSurfaceTextureAvailable, which a reset
                    // does not clear, restart playback.
                    mediaPlayerVideo.prepareAsync();
                } catch (Exception ex) {

                }
                VIDEO_INFOR_CONTAIN.effectItem = null;

            }
        });
    }

    /**
     * Renders an effect over the no-effect video into a temp file and, once the ffmpeg chain
     * succeeds, previews that file; effects therefore replace one another instead of stacking.
     */
    public void addEffectToVideo(ItemEffect item){
        String link = AppUtil.get_Path_Effect_Video(item.linkVideo);
        if (!Util.checkExitFile(link)){
            return;
        }

        MediaPlayer mp= null;
        try{
             // The effect clip must open as media before any dialog or ffmpeg work starts; if it
             // cannot, the method returns silently.
             mp= MediaPlayer.create(this, Uri.parse(link));
            if (mp== null){
                return;
            }
        }
        catch (Exception ex){

        }
        if (mp== null){
            return;
        }
        mp.release();

        // Reuses a dialog another job left open, otherwise creates one; onProgress messages from
        // ffmpeg are written into it.
        if (progressStatus==null) progressStatus= ProgressDialog.show(this, "Add Effect..","",true);
        if (!progressStatus.isShowing()) progressStatus.show();

        // The same temp name is used for every effect, so each render overwrites the last one.
        final String nameOutput = AppUtil.getPath_Out_Temp("effect.mp4");
        ArrayList<String> listCM= CalulatorRender.getCommandAddEffect(VIDEO_INFOR_CONTAIN.linkVideoNoEffect, nameOutput, item);
        ArrayList<String[]> command = new ArrayList<String[]>();
        for (int i= 0; i< listCM.size(); i++){
            // Each command string is split on single spaces into ffmpeg arguments, so no single
            // argument, path included, can contain a space.
            String cm[] = listCM.get(i).split(" ");
            command.add(cm);
        }
       execFFmpegBinary(0, command, nameOutput);
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds only reads the image size, which
     * sets the sample size for the second, real decode.
     */
    public Bitmap decodeScaledBitmapFromSdCard(String filePath,
                                                    int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Picks the smaller of the two rounded ratios, so the decoded bitmap stays at least about as
     * large as requested on both sides: a 4000x3000 image for 640x640 gives round(4.69)=5 and
     * round(6.25)=6, so 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
        final int height = options.outHeight ;
        final int width = options.outWidth ;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // BitmapFactory rounds a sample size down to a power of two, so the 5 from the example
            // decodes at 1/4 scale.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        return inSampleSize;

    }

    /**
     * Adds the store button; a tap stops the frame timer and opens ThemeActivity, and on return
     * onActivityResult rebuilds this row from storage.
     */
    public void addButtonBorderDownload(final LinearLayout lin) {
        FrameLayout layoutBut = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1)
                , (int) (heightScreen * 0.1));
        Button bu = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.09),
                (int) (heightScreen * 0.09));

        bu.setBackgroundColor(Color.parseColor("#269bd8"));

        layoutBut.addView(bu);
        lin.addView(layoutBut);

        bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_timer != null) {


                        _timer.cancel();
                        handler.removeCallbacksAndMessages(null);
                        _timer = null;

                }
                Intent i= new Intent(EditVideoActivity.this, ThemeActivity.class);
                startActivityForResult( i, KEY_DOWNLOAD_BORTHER);
            }
        });

        ImageView view= new ImageView(this);
        view.setBackgroundResource(R.drawable.icon_download_online);
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        layoutBut.addView(view);
        // The size is set after the params are attached; getLayoutParams returns that same object,
        // so the new size applies at the next layout pass.
        view.getLayoutParams().width= (int) (heightScreen * 0.06);
        view.getLayoutParams().height= (int) (heightScreen * 0.06);

    }

    /**
     * Same two-pass decode as decodeScaledBitmapFromSdCard, reading from an app resource instead
     * of a file.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Walks the view tree depth first; children of AdapterView subclasses are not visited, since
     * those views throw UnsupportedOperationException on removeAllViews.
     */
    protected void unbindDrawables(View view) {


        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup&& !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                ((ViewGroup) view).removeAllViews();
            }

        }



    }

    public void initVideoView() {
        // The texture is the full width and 4:3 tall (1080 wide gives 1440 px), while the theme
        // layer added after it is square and draws over its upper part.
        myVideo = Util.createVideoTexture(this, 0, 0, witdhScreen, witdhScreen*4/3);
        myVideo.setSurfaceTextureListener(this);
        // The video area starts under the title bar, which takes the top 10 % of the height.
        videoLayout = Util.createLayerTop(this, 0, (int) (heightScreen * 0.1), witdhScreen, witdhScreen*4/3);
         videoLayout.setBackgroundColor(Color.YELLOW);
        layoutRoot.addView(videoLayout);

        videoLayout.addView(myVideo);
        bordervideoLayout = Util.createLayerTop(this, 0, heightScreen * 0, witdhScreen, (witdhScreen));
        videoLayout.addView(bordervideoLayout);

        // A missing source file shows a toast and closes the screen; the preview player itself is
        // created later in onSurfaceTextureAvailable.
        if (!Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkOgrinal)){
            Toast.makeText(this, "Video can't create", Toast.LENGTH_SHORT).show();
            finish();
        }
        try {
            mediaPlayerVideo.setDataSource(getApplicationContext(), Uri.parse(VIDEO_INFOR_CONTAIN.linkOgrinal));
            mediaPlayerVideo.prepareAsync();
        } catch (Exception ex) {

        }

    }



    /**
     * System back asks before leaving, using the dialog that also deletes temporary work.
     */
    @Override
    public void onBackPressed() {
        showDiaglogYesNoDel();
    }

    /**
     * Exit dialog sized 90 % of screen width by a third of that; Cancel only closes it, while OK
     * resets the shared state, deletes input images and temp output and restarts MenuActivity in a
     * cleared task.
     */
    public void showDiaglogYesNoDel() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout((int) (witdhScreen * 0.9),
                (int) ((witdhScreen * 0.9) / 3));
        int widthDialog = (int) (witdhScreen * 0.9);
        int heighDilog = (int) ((witdhScreen * 0.9) / 3);

        final FrameLayout layout = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);

        layout.setBackgroundColor(Color.parseColor("#ffffff"));

        final FrameLayout layout_title = new FrameLayout(this);
        final FrameLayout.LayoutParams paramsTitle = new FrameLayout.LayoutParams(widthDialog, (int) (heighDilog * 0.2 ));
        paramsTitle.gravity = Gravity.TOP;
        layout_title.setLayoutParams(paramsTitle);
        layout_title.setBackgroundColor(Color.parseColor("#ece8ed"));
        layout.addView(layout_title);


        // Title

        TextView tvTitle = new TextView(this);
        FrameLayout.LayoutParams layPara = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layPara.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layPara.leftMargin = (int) (widthDialog * 0.05);
        tvTitle.setLayoutParams(layPara);
        tvTitle.setText("Exit without save?");
        tvTitle.setTextColor(Color.parseColor("#484747"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        layout.addView(tvTitle);


        final FrameLayout layoutCancel= new FrameLayout(this);
        FrameLayout.LayoutParams lay0= new FrameLayout.LayoutParams(widthDialog /2,  (int) (heighDilog * 0.2));
        lay0.gravity= Gravity.BOTTOM|Gravity.LEFT;
        layoutCancel.setLayoutParams(lay0);
        layout.addView(layoutCancel);

        ImageView imageCancel= Util.createImageView(this,0, 0, (int) (heighDilog * 0.18), (int) (heighDilog * 0.18));
        imageCancel.setBackgroundResource(R.drawable.icon_cancel_x);
        layoutCancel.addView(imageCancel);
        // Returning true for every event keeps the gesture on this view, so ACTION_UP arrives
        // after the ACTION_DOWN highlight.
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();

                        break;
                }
                return true;
            }
        });

        final FrameLayout layoutOK= new FrameLayout(this);
        FrameLayout.LayoutParams lay1= new FrameLayout.LayoutParams(widthDialog /2,  (int) (heighDilog * 0.2));
        lay1.gravity= Gravity.BOTTOM|Gravity.RIGHT;
        layoutOK.setLayoutParams(lay1);
        layout.addView(layoutOK);


        ImageView imageOK= Util.createImageView(this,0, 0, (int) (heighDilog * 0.18), (int) (heighDilog * 0.18));
        imageOK.setBackgroundResource(R.drawable.icon_ok);
        layoutOK.addView(imageOK);
        layoutOK.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        // Reset happens before the folders are deleted and the menu opens, so no
                        // later screen sees links to files that no longer exist.
                        VIDEO_INFOR_CONTAIN.reset();
                        Util.deleteDir(new File(AppUtil.get_PathInput_Image()));
                        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                        Intent i= new Intent(EditVideoActivity.this, MenuActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                        break;
                }
                return true;
            }
        });




        dialog.show();

    }

    public void initFeature() {
        // The tab bar begins under the square theme area, at 10 % of the height plus the screen
        // width, and fills the rest of the screen.
        featureLayout = Util.createLayerTop(this, 0, (int) (heightScreen * 0.1 + witdhScreen), witdhScreen, (int) (heightScreen - heightScreen * 0.1 - witdhScreen));
        featureLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(featureLayout);


        FrameLayout lineLayout = new FrameLayout(this);
        FrameLayout.LayoutParams paramsLine = new FrameLayout.LayoutParams(witdhScreen,4);
        paramsLine.gravity = Gravity.TOP;
        // A 4 px divider drawn 10 % of the screen height below the top of the tab bar, under the
        // tab icons.
        paramsLine.topMargin= (int) (heightScreen * 0.1);
        lineLayout.setLayoutParams(paramsLine);
        lineLayout.setBackgroundColor(Color.parseColor("#c7c7c7"));

        featureLayout.addView(lineLayout);

//------
        FrameLayout layoutThemeButton = new FrameLayout(this);
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) ((witdhScreen * 0.3) / 3));
        layParams.topMargin = (int) (heightScreen * 0.1 - witdhScreen * 0.1);

        layParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutThemeButton.setLayoutParams(layParams);

        image_theme = new ImageView(this);
        FrameLayout.LayoutParams paramsFrt = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) ((witdhScreen * 0.3) / 3));
        paramsFrt.gravity = Gravity.CENTER;

        image_theme.setLayoutParams(paramsFrt);
        layoutThemeButton.addView(image_theme);
        featureLayout.addView(layoutThemeButton);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_fitler_press.png")).into(image_theme);


        // Theme tab: on release it shows the theme panel, hides the music and effect panels and
        // swaps both tab icons to the theme-selected pair.
        layoutThemeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        Glide.with(EditVideoActivity.this).load(Uri.parse("file:///android_asset/icon/icon_music.png")).into(image_music);
                        layoutMusicTheme.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutTheme.setVisibility(View.VISIBLE);
                        Glide.with(EditVideoActivity.this).load(Uri.parse("file:///android_asset/icon/icon_fitler_press.png")).into(image_theme);
                        break;
                }
                return true;
            }
        });



//-----
        FrameLayout layoutMusic = new FrameLayout(this);
        FrameLayout.LayoutParams layParamsLabel = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) (witdhScreen * 0.1));
        layParamsLabel.topMargin = (int) (heightScreen * 0.1 - witdhScreen * 0.1);
        layParamsLabel.leftMargin = (int) (witdhScreen * 0.3);
        layParamsLabel.gravity = Gravity.TOP | Gravity.LEFT;
        layoutMusic.setLayoutParams(layParamsLabel);

        image_music = new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_music.png")).into(image_music);
        FrameLayout.LayoutParams paramsLabel = new FrameLayout.LayoutParams((int) (witdhScreen * 0.3), (int) (witdhScreen * 0.1));
        paramsLabel.gravity = Gravity.CENTER;

        image_music.setLayoutParams(paramsLabel);
        layoutMusic.addView(image_music);

        // Music tab: on release it shows the music panel and writes the picked track's file name,
        // or "Add Music", into buttonMusic.
        image_music.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        Glide.with(EditVideoActivity.this).load(Uri.parse("file:///android_asset/icon/icon_fitler.png")).into(image_theme);
                        layoutTheme.setVisibility(View.INVISIBLE);
                        layoutEffectBottom.setVisibility(View.INVISIBLE);
                        layoutMusicTheme.setVisibility(View.VISIBLE);
                        Glide.with(EditVideoActivity.this).load(Uri.parse("file:///android_asset/icon/icon_music_press.png")).into(image_music);
                        final TextView tvMusic= Util.createTextViewCenter(EditVideoActivity.this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                        tvMusic.setTextColor(Color.parseColor("#ffffff"));
                        tvMusic.setTextSize(14);
                        // Load music
                        if (VIDEO_INFOR_CONTAIN.linkMusic!=null){
                            int position = VIDEO_INFOR_CONTAIN.linkMusic.lastIndexOf("/");
                            buttonMusic.removeAllViews();

                            if (position != -1) {
                                String tag = VIDEO_INFOR_CONTAIN.linkMusic.substring(position + 1);
                                // Names over 18 characters keep the first 17 plus "..": a
                                // 25-character name shows 19 characters, while an 18-character
                                // name shows whole.
                                if (tag.length() > 18) {
                                    tvMusic.setText(tag.substring(0, 17) + "..");
                                } else {
                                    tvMusic.setText(tag);
                                }
                            } else {
                                // A path with no slash has no file name to show, so the prompt
                                // text is used.
                                tvMusic.setText("Add Music");
                            }
                        }else {
                            tvMusic.setText("Add Music");
                        }

                        buttonMusic.addView(tvMusic);
                        break;
                }
                return true;
            }
        });


        featureLayout.addView(layoutMusic);


    }
    /**
     * Gives the preview player another video; the caller prepares it. A prepared player refuses a
     * new source, so it is reset first, and the surface and looping that the reset drops are set
     * again.
     */
    private void setPreviewVideo(String link) throws IOException {
        mediaPlayerVideo.reset();
        mediaPlayerVideo.setDataSource(getApplicationContext(), Uri.parse(link));
        mediaPlayerVideo.setSurface(previewSurface);
        mediaPlayerVideo.setLooping(true);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Releasing here lets the next onSurfaceTextureAvailable build a fresh player for the
        // latest linkCurrentVideo.
        if (mediaPlayerVideo != null) {
            mediaPlayerVideo.release();
            mediaPlayerVideo = null;
        }
        previewSurface.release();

            // Returning true tells the TextureView that no more rendering will happen into this
            // SurfaceTexture, so the view releases it.
            return true;

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts frame playback that onPause stopped; ShowAni rebuilds the frame list and
        // schedules a new timer.
        if (VIDEO_INFOR_CONTAIN.themeAnInfor!=null){

            new ShowAni(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme, null).execute();
            return;
        }
    }

    public void initTitle(){
        titleLayout= Util.createLayerTop(this,0,0, witdhScreen, (int)(heightScreen*0.1));
        titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(titleLayout);

        backButton= new ImageView(this);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back2.png")).into(backButton);
        FrameLayout.LayoutParams paramsButton= new FrameLayout.LayoutParams( (int) (heightScreen*0.06),  (int) (heightScreen*0.06));
        paramsButton.gravity=Gravity.CENTER_VERTICAL |Gravity.LEFT;
        paramsButton.leftMargin=  witdhScreen/30;
        backButton.setLayoutParams(paramsButton);
            // The title bar's back arrow uses the plain confirm dialog, which finishes with
            // RESULT_CANCELED and keeps temporary files, unlike the system back dialog.
            backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initDialogYesNoExit();

            }
        });
        titleLayout.addView(backButton);

         ImageView saveButton= new ImageView(this);
        FrameLayout.LayoutParams paramsButton2= new FrameLayout.LayoutParams((int) (heightScreen*0.12), (int) (heightScreen*0.12));
        paramsButton2.gravity=Gravity.CENTER_VERTICAL |Gravity.RIGHT;
        paramsButton2.rightMargin=  (int) (witdhScreen*0.02);
        saveButton.setLayoutParams(paramsButton2);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_save.png")).into(saveButton);

        titleLayout.addView(saveButton);


        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // With input type 1 an export is allowed only after a theme is applied;
                        // other types can save the plain or effect video directly.
                        if (KEY_TYPE_INPUT == 1) {
                                if (VIDEO_INFOR_CONTAIN.themeAnInfor == null) {
                                    Toast.makeText(EditVideoActivity.this, "No theme was applied", Toast.LENGTH_SHORT).show();
                                } else {
                                    showDialogSave();
                                }
                        } else {
                            showDialogSave();
                        }
                        break;
                }


                return true;
            }
        });
    }


    /**
     * Square confirm dialog at 90 % of screen width; Apply closes it and starts saveVideo, Cancel
     * only closes it.
     */
    public void showDialogSave() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout((int) (witdhScreen * 0.9),
                (int) ((witdhScreen * 0.9)));
        int widthDialog = (int) (witdhScreen * 0.9);
        int heighDilog = (int) ((witdhScreen * 0.9));

        final FrameLayout layout = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);

        layout.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout layout_title = Util.createLayer(this, 0, -(int) (heighDilog *0.5) + (int) (heighDilog * 0.12), widthDialog,
                (int) (heighDilog * 0.005));
        layout_title.setBackgroundColor(Color.parseColor("#da566f"));
        layout.addView(layout_title);


        // Title

        TextView tvTitle = Util.createTextView(this, widthDialog/30,heighDilog/40, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tvTitle.setText("Save with quality?");
        tvTitle.setTextColor(Color.parseColor("#000000"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        layout.addView(tvTitle);

        ListView lv= new ListView(this);
        FrameLayout.LayoutParams layPara = new FrameLayout.LayoutParams(widthDialog*1, (int) (heighDilog*0.77));
        layPara.gravity = Gravity.CENTER;
        layPara.topMargin= (int) (heighDilog*0.01);
        lv.setLayoutParams(layPara);
        layout.addView(lv);

        final FrameLayout buttonCanel= new FrameLayout(this);
        FrameLayout.LayoutParams lay0= new FrameLayout.LayoutParams(widthDialog/2,  (int) (heighDilog*0.1));
        lay0.gravity= Gravity.BOTTOM|Gravity.LEFT;
        buttonCanel.setLayoutParams(lay0);
        buttonCanel.setBackgroundColor(Color.parseColor("#b2c7c9"));
        layout.addView(buttonCanel);
        buttonCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
                dialog.dismiss();
            }
        });

        TextView tvCanel= new TextView(this);
        FrameLayout.LayoutParams lay1= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lay1.gravity=Gravity.CENTER;
        tvCanel.setLayoutParams(lay1);
        tvCanel.setText("Cancel");
        tvCanel.setTextColor(Color.parseColor("#ffffff"));
        tvCanel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        buttonCanel.addView(tvCanel);



        final FrameLayout layoutApply= new FrameLayout(this);
        FrameLayout.LayoutParams lay2= new FrameLayout.LayoutParams(widthDialog/2,  (int) (heighDilog*0.1));
        lay2.gravity=Gravity.BOTTOM | Gravity.RIGHT;
        layoutApply.setLayoutParams(lay2);
        layoutApply.setBackgroundColor(Color.parseColor("#419ea9"));

        TextView tvApply= new TextView(this);
        FrameLayout.LayoutParams lay3= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lay3.gravity=Gravity.CENTER;
        tvApply.setLayoutParams(lay3);
        tvApply.setText("Apply");
        tvApply.setTextColor(Color.parseColor("#ffffff"));
        tvApply.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        layoutApply.addView(tvApply);

        layout.addView(layoutApply);

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The dialog is dismissed before saveVideo so the saving progress dialogs do not appear
        // behind it.
        layoutApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
                dialog.dismiss();
                saveVideo();
            }
        });




    }


    /**
     * Confirm dialog that cannot be dismissed by back or outside taps; Yes returns RESULT_CANCELED
     * to the caller and finishes, No just closes.
     */
    public void initDialogYesNoExit() {


            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(false);
            final TextView message = (TextView) dialog.findViewById(R.id.message);
            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final Button button2 = (Button) dialog.findViewById(R.id.button2);
            final Button button1 = (Button) dialog.findViewById(R.id.next_button);
            RelativeLayout rlmain = (RelativeLayout) dialog.findViewById(R.id.rlmain);

            title.setText(bold("Exit Without Save"));
            message.setText("Confirm Exit ?");
            dialog.show();
            button2.setText(bold("Yes"));
            button1.setText(bold("No"));
            button2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View pView) {
                    dialog.dismiss();
                    Intent result = new Intent();
                    setResult(Activity.RESULT_CANCELED, result);
                    EditVideoActivity.this.finish();
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View pView) {
                    dialog.dismiss();
                }
            });

    }

    /**
     * Applies bold and underline spans over the whole text, used for the dialog title and button
     * labels.
     */
    public SpannableString bold(String a) {
        SpannableString yourText = new SpannableString(a);
        yourText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, yourText.length(), 0);
        yourText.setSpan(new UnderlineSpan(), 0, yourText.length(), 0);
        return yourText;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child activity returns here with nothing changed.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == KEY_ADD_MUSIC) {

                // Play Music
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // The picked track plays in its own looping player; a path that does not exist
                // leaves linkMusic set but nothing playing.
                VIDEO_INFOR_CONTAIN.linkMusic = data.getStringExtra("linkAudio");
                if (Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkMusic)) {
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(VIDEO_INFOR_CONTAIN.linkMusic);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                    } catch (Exception ex) {

                    }
                }
                VIDEO_INFOR_CONTAIN.linkMusic = data.getStringExtra("linkAudio");

                // The picker also returns a video path; it becomes both the no-effect and current
                // video, so any applied effect drops from the preview while effectItem keeps its
                // value.
                VIDEO_INFOR_CONTAIN.linkVideoNoEffect =  data.getStringExtra("link_video");
                VIDEO_INFOR_CONTAIN.linkCurrentVideo = VIDEO_INFOR_CONTAIN.linkVideoNoEffect;

                try{
                setPreviewVideo(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                    // The preview is muted because the music plays through mediaPlayer instead.
                    mediaPlayerVideo.setVolume(0, 0);
                mediaPlayerVideo.prepareAsync();}
                catch (Exception ex){

                }

            }



            if (requestCode == KEY_DOWNLOAD_BORTHER) {
                if (layoutBoder == null) {
                    return;
                }
                // Rebuilds the theme row from storage so themes downloaded in ThemeActivity
                // appear, keeping the reset button first and the store button after the local
                // themes.
                layoutBoder.removeAllViews();
                addButtonBorderNONE(layoutBoder, R.drawable.icon_none, 0);
                loadBorderFromSdcard(layoutBoder);
                addButtonBorderDownload(layoutBoder);


            }



        }


    }


    // FFMPEG


    private void execFFmpegBinary(int i, final ArrayList<String[]> command, final String nameOutput) {

            try {
                final int nextIndex = i + 1;
               String str = "";
                // Concatenates the arguments without separators only for the log line; the command
                // itself is passed as the array.
                for(int l=0;l<command.get(i).length;l++){
                    str+=command.get(i)[l];
                }
                Log.d("Start Command:","Started command : ffmpeg "+str);
                FFMPEG.getInstance(EditVideoActivity.this);
                // If another ffmpeg command is still running the library throws here and the
                // exception is swallowed, so this step and the rest of the chain do not run.
                FFMPEG.ffmpeg.execute(command.get(i), new ExecuteBinaryResponseHandler() {
                    // Set in onFailure and read in onFinish, which the library calls after either
                    // outcome, so one handler instance tracks one command.
                    boolean failed;

                    @Override
                    public void onFailure(String s) {
                        Log.d("TAG", "Fail with output " + s);
                        failed = true;
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.d("TAG", "SUCCESS with output" + s);
                    }

                    @Override
                    public void onProgress(String s) {
                        Log.d("TAG", "Process command : ffmpeg " + s);
                        // Streams ffmpeg's latest output line into the shared dialog.
                        progressStatus.setMessage("Processing\n"+ s);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        // nextIndex equals command.size() only after the final command. Earlier commands
                        // chain recursively instead; a failed command ends the chain and the preview
                        // keeps its video.
                        if (nextIndex == command.size() || failed) {
                            try {
                                if (progressStatus != null && progressStatus.isShowing()) {
                                    progressStatus.dismiss();
                                }
                            } catch (Exception ef) {

                            } finally {
                                progressStatus = null;
                            }
                            if (failed) {
                                Toast.makeText(EditVideoActivity.this, "Can't add effect", Toast.LENGTH_SHORT).show();
                                return;
                            }

                                // Only a fully successful chain reaches this point; the preview
                                // then switches to the rendered file.
                                VIDEO_INFOR_CONTAIN.linkCurrentVideo = nameOutput;
                                try{
                                    setPreviewVideo(VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                                    mediaPlayerVideo.prepareAsync();
                                }catch (Exception ex){

                                }


                        }else {
                            execFFmpegBinary(nextIndex, command, nameOutput);

                        }

                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                // do nothing for now
            }

    }
    /**
     * Same chaining as execFFmpegBinary. After the last step, the temp folders are removed and
     * SaveActivity opens in a cleared task; a failed step ends the chain with a toast instead.
     */
    private void execFFmpegBinarySave(int i, final ArrayList<String[]> command, final String nameOutput) {

        try {
            final int nextIndex = i + 1;
            String str = "";
            for(int l=0;l<command.get(i).length;l++){
                str+=command.get(i)[l];
            }
            FFMPEG.getInstance(EditVideoActivity.this);
            FFMPEG.ffmpeg.execute(command.get(i), new ExecuteBinaryResponseHandler() {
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
                    Log.d("TAG", "Processs command : ffmpeg " + s);
                    progressStatus.setMessage("Processing\n"+ s);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // A failed step or the last step ends the chain; the dialog is dismissed
                    // either way and nulled so later jobs create their own.
                    if (nextIndex == command.size() || failed) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing()) {
                                progressStatus.dismiss();
                            }
                        } catch (Exception ef) {

                        } finally {
                            progressStatus = null;
                        }
                        if (failed) {
                            Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With an ad ready, navigation waits for onAdClosed so SaveActivity opens
                        // only after the ad; otherwise the else branch opens it at once.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                                    Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
                                    Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
                                    Intent i = new Intent(EditVideoActivity.this, SaveActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("KEY_LINK_VIDEO", nameOutput);
                                    startActivity(i);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {

                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdOpened() {

                                }
                            });
                        }else {
                            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
                            Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
                            Util.deleteDir(new File(AppUtil.getPath_DataTemp()));
                            Intent i = new Intent(EditVideoActivity.this, SaveActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("KEY_LINK_VIDEO", nameOutput);
                            startActivity(i);
                        }


                    }else {
                        execFFmpegBinarySave(nextIndex, command, nameOutput);

                    }

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }

    }





    /**
     * Rebuilds the base video from the input images at a new seconds-per-image value and previews
     * it when ffmpeg finishes; the theme overlay is removed and all three video links point at the
     * new file.
     */
    public void changeDuration(float duration){
        if (duration!= DURATION_FRAME) {
            DURATION_FRAME = duration;
        }
        progressStatus= ProgressDialog.show(this, "Change Duration","",true);
        if (!progressStatus.isShowing()) progressStatus.show();
        // Stops the frame animation because the theme layer is cleared below.
        if (handler != null&& tickClass!=null) {
            tickClass.cancel();
            handler.removeCallbacksAndMessages(null);
            _timer = null;
            tickClass.cancel();

            tickClass = null;
        }
        String path = AppUtil.getPrefixInputImage();

        String outPut = AppUtil.getPath_Out_Temp("temp_durtion.mp4");

        // With DURATION_FRAME 2.5 the input rate is 1/2.5, one image every 2.5 seconds, written at
        // 15 fps, scaled to 640x640 as MPEG-4 at quality 3; images are read from the numbered
        // prefix starting at 0.
        String str = "-framerate 1/" + DURATION_FRAME + " -start_number 0 -i " + path + " -vcodec mpeg4 -q:v 3 -r 15 -vf scale=640x640 " + outPut;

        String command[] = str.split(" ");
        VIDEO_INFOR_CONTAIN.reset();
        VIDEO_INFOR_CONTAIN.linkOgrinal = outPut;
        VIDEO_INFOR_CONTAIN.linkVideoNoEffect = outPut;
        VIDEO_INFOR_CONTAIN.linkCurrentVideo = outPut;
        bordervideoLayout.removeAllViews();
        ArrayList<String[]> cmm= new  ArrayList<String[]>();
        cmm.add(command);
        execFFmpegBinary(0, cmm, outPut);
    }

    /**
     * Stops both players and the frame timer before exporting; with a theme the export goes
     * through CopyAndDecyPhoto and ffmpeg, without one the current video is copied as it is.
     */
    public void saveVideo() {
        if (mediaPlayerVideo != null) {
            mediaPlayerVideo.stop();
            mediaPlayerVideo.release();
            mediaPlayerVideo = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (_timer != null) {
            _timer.cancel();
            handler.removeCallbacksAndMessages(null);
            _timer = null;
        }
        if (VIDEO_INFOR_CONTAIN.themeAnInfor != null) {

            new CopyAndDecyPhoto(VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme).execute();

            return;
        } else{
            // The output is named from the current time plus "final.mp4", so successive saves do
            // not overwrite each other.
            String nameOutput= Util.createNameTime()+"final.mp4";
            Util.copyFile(VIDEO_INFOR_CONTAIN.linkCurrentVideo, AppUtil.getPath_Out_Put(), nameOutput);

            Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
            Intent i = new Intent(EditVideoActivity.this, SaveActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("KEY_LINK_VIDEO", AppUtil.getPath_Out_Put()+"/"+nameOutput);
            startActivity(i);
            return;
        }
    }
    // Theme Animation

    public class ShowAni extends AsyncTask<Void,Integer,Void> {
        String fileParent;
        int length = 1;
        ValueAnimator animator;
        /**
         * Runs on the UI thread before the background scan: empties the frame list and shows or
         * reuses the shared dialog; the animator argument is stored but not read in this class.
         */
        public ShowAni(String fileParent, ValueAnimator animator) {
            this.fileParent = fileParent;
            this.animator=animator;
            if (listFileBitmap != null && listFileBitmap.size() > 0) {
                listFileBitmap.clear();
            }

            if (progressStatus == null)
                progressStatus = ProgressDialog.show(EditVideoActivity.this, "Load Theme..", "", true);
            if (!progressStatus.isShowing())
                progressStatus.show();

        }

        /**
         * Back on the UI thread: dismisses and nulls the dialog, and if any frames were found
         * replaces any running timer with a new one that starts playback from frame 0.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
            } catch (Exception ex) {

            } finally {
                progressStatus = null;
            }

            if (listFileBitmap.size() != 0) {
                if (_timer != null) {

                    _timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    _timer = null;
                    tickClass.cancel();

                    tickClass = null;
                }
                _index = 0;
                _timer = new Timer();

                // Timer runs TickClass on its own thread; 100 ms delay and period give ten frames
                // per second, and the messages reach the UI thread through MyHandler.
                _timer.schedule(tickClass= new TickClass(), 100, 100);


            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values != null&&length!=0) {
                try{
                int j= values[0];
               int percent=j*100/length;
            progressStatus.setMessage("Load " + percent + "%");}
            catch (Exception ex){

                }
            }

        }

        /**
         * Probes d1 to dN, N being the number of files in the folder, adding each index found and
         * preferring ".pn" over ".png"; missing indices are skipped, so a folder with d1.png to
         * d20.png, music and an icon yields 20 frames.
         */
        @Override
        protected Void doInBackground(Void... params) {


            File dirFiles = new File(fileParent);
            File[] listf = dirFiles.listFiles();
            length = listf.length;


            for (int i = 1; i <= listf.length; i++) {

                if (Util.checkExitFile(fileParent + "/d" + i + ".pn")) {
                    publishProgress(i);
                    publishProgress(i);
                    listFileBitmap.add(fileParent + "/d" + i + ".pn");
                } else {
                    if (Util.checkExitFile(fileParent + "/d" + i + ".png")) {
                        publishProgress(i);
                        publishProgress(i);
                        listFileBitmap.add(fileParent + "/d" + i + ".png");
                    }
                }
            }

            return  null;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message and advances the counter; all decoding
     * happens on the UI thread in MyHandler.
     */
    private class TickClass extends TimerTask {

        @Override
        public void run() {

            // MyHandler reads the shared _index field rather than msg.what, so each message shows
            // whatever index is current when it is handled.
            handler.sendEmptyMessage(_index);
            _index++;

        }

    }

    /**
     * Created on the main thread in onCreate, so messages run on the UI thread where the overlay
     * ImageView may be changed; each tick decodes one frame file from disk with no caching.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (_index >= 0 && _index < listFileBitmap.size()) {
                    // ".png" frames decode with BitmapFactory; any other entry (the ".pn" form)
                    // goes through Util.readSdCard.
                    if (listFileBitmap.get(_index).contains(".png")) {
                        Bitmap bp = BitmapFactory.decodeFile(listFileBitmap.get(_index));
                            if (butImageAnimation != null) {
                                butImageAnimation.setImageBitmap(bp);
                            }

                    } else {

                        Bitmap bp = Util.readSdCard(listFileBitmap.get(_index));
                            if (butImageAnimation != null) {
                                butImageAnimation.setImageBitmap(bp);

                        }
                    }
                } else {
                    // Past the end the counter wraps to 0; that tick shows no new frame and the
                    // next one restarts the loop.
                    _index = 0;
                }

                Log.v("Loaing Image: ", _index +"");

            } catch (Exception e) {
                Log.v("Exception in Handler ", e.getMessage());
            }
        }
    }

    /**
     * Builds one ffmpeg command: a 640x640 blank base, the video scaled to 640 wide over it, then
     * the theme frames looped as a second input and scaled to 640x640 on top; the video's audio is
     * copied unchanged.
     */
    public ArrayList<String> getCommandAddAnimationTheme(String linkVideo, String nameOutput){

        ArrayList<String> list= new ArrayList<String>();

        String borderPath= VIDEO_INFOR_CONTAIN.themeAnInfor.sourceParentTheme+"/d%d.png";
        int rps=24;
        File directory= new File(AppUtil.getPath_DataTemp());
        File[] files= directory.listFiles();
        // Frame input rate is 24 per second, or 10 when the data temp folder holds fewer than 50
        // entries; a missing folder keeps 24.
        if (files!= null && files.length< 50) rps=10;
        int duration =  (int) Util.getDurationVideo(linkVideo);
        // The duration comes back in milliseconds and is truncated to whole seconds, so 12,900 ms
        // gives "-t 12"; a clip under a second gets "-t 1", as ffmpeg takes "-t 0" as no limit.
        duration= Math.max(duration/1000, 1);
        // "-2" lets ffmpeg choose the height that keeps the aspect ratio, rounded to an even
        // number as MPEG-4 encoding requires.
        String scale = "scale=640:-2";
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        retriever.setDataSource(linkVideo);
        String rotation = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (rotation != null) {
            if (rotation.equals("90")) {
                scale = "scale=640:-2";
            }
            if (rotation.equals("270")) {
                // For a 270 degree rotation the video is transposed, scaled to 640 on the other
                // axis, and transposed back.
                scale = "transpose=0,scale=-2:640,transpose=1";
            }
        }
        String command = "-i " + linkVideo + " -loop 1 -t "+duration+" -r " + rps + " -i "
                + borderPath + " -filter_complex nullsrc=size=640x640[base];[0:v]setpts=PTS-STARTPTS,"+scale+"[upperleft];[1:v]setpts=PTS-STARTPTS,scale=640:640"
                + "[upperright];[base][upperleft]overlay=shortest=1:x=0:y=0[tmp1];[tmp1][upperright]overlay=shortest=0:x=0:y=0"
                + " -vcodec mpeg4 -q:v 3 -acodec copy " +nameOutput;
        list.add(command);


        return list;
    }

    /**
     * Builds a single static border overlay: the border image is read from assets or storage,
     * resized to 640x640, saved as borther.png, and overlaid at 0,0; the list holds the command
     * then the output path, or is null when no image loads.
     */
    public  ArrayList<String> getCommandAddTheme(String linkVideoInput, String nameOutput){
        ArrayList<String> list= new ArrayList<String>();
        Bitmap bm=null;
        if ( VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE == BorderThemInfro.TYPE_ASSETS){
            bm= com.video.heartcameracreative.collagephoto.Util.readAssets(VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE, this);
        }
        if (VIDEO_INFOR_CONTAIN.themeBorder.typeSOURCE==BorderThemInfro.TYPE_SDCARD){
            bm= com.video.heartcameracreative.collagephoto.Util.readSdCard(VIDEO_INFOR_CONTAIN.themeBorder.linkSOURE);
        }
        if ( bm== null) return null;
        bm= Util.getResizedBitmap(bm, 640, 640);
        Util.savePhotoBitmap(bm, AppUtil.get_PathInput_Image(), "borther.png");
        String str= AppUtil.get_PathInput_Image()+ "/borther.png";
        String command = "-i " + linkVideoInput + " -i " + str
                + " -filter_complex [0:v][1:v]overlay=0:0" + " -vcodec mpeg4 -q:v 3 -acodec copy " + nameOutput;
        list.add(command);
        list.add(nameOutput);
        return list;
    }


    /**
     * Returns a media file's duration in milliseconds; it is used for both the video and the
     * music, and a file reporting no duration makes parseInt throw NumberFormatException.
     */
    public long getDurationAudio(String linkAudio){
        Uri uri= Uri.parse(linkAudio);
        MediaMetadataRetriever retriever= new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);
        return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public void initSeebar(){
    }
    public class CopyAndDecyPhoto extends AsyncTask<Void, Integer, Void> {

        int length = 0;
        String fileParent;

        /**
         * The constructor runs on the UI thread, creates the app folders and shows or reuses the
         * shared dialog before the task starts.
         */
        public CopyAndDecyPhoto(String  fileParent) {
            this.fileParent= fileParent;
            AppUtil.createAllFolderIfNotExit();
            if (progressStatus == null)
                progressStatus = ProgressDialog.show(EditVideoActivity.this, "Copying..", "", true);
            if (!progressStatus.isShowing())
                progressStatus.show();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (length != 0)
                progressStatus.setMessage("Copying " + values[0] * 100 / length + "%");
        }

        /**
         * doInBackground does no work, so everything runs here on the UI thread: the copy dialog
         * is swapped for a saving dialog and the export chain starts.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (progressStatus != null && progressStatus.isShowing())
                    progressStatus.dismiss();
            } catch (Exception ex) {

            } finally {
                progressStatus = null;
            }
            progressStatus= ProgressDialog.show(EditVideoActivity.this, "Saving Video...","",true);
            progressStatus.show();
            AppUtil.createAllFolderIfNotExit();
            ArrayList<String> listCMDAnimation = null;
            String nameOutput = AppUtil.getPaht_Out_Collage( "outfinal.mp4");
            ArrayList<String[]> command = new ArrayList<>();

            // No usable music means one ffmpeg step straight into the final file; with music, the
            // overlay goes to a temp file and a second step merges the track into the final file.
            if (VIDEO_INFOR_CONTAIN.linkMusic == null || !Util.checkExitFile(VIDEO_INFOR_CONTAIN.linkMusic)) {
                listCMDAnimation = getCommandAddAnimationTheme( VIDEO_INFOR_CONTAIN.linkCurrentVideo, nameOutput);
                if (listCMDAnimation == null) {
                    Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    return;
                }
                String cm[] = listCMDAnimation.get(0).split(" ");
                command.add(cm);
                execFFmpegBinarySave(0, command, nameOutput);
            }  else { String nameTemp = AppUtil.getPath_Out_Temp( "outfinal.mp4");
                listCMDAnimation = getCommandAddAnimationTheme( VIDEO_INFOR_CONTAIN.linkCurrentVideo, nameTemp);
                if (listCMDAnimation == null) {
                    Toast.makeText(EditVideoActivity.this, "Can't export video", Toast.LENGTH_SHORT).show();
                    return;
                }
                String cm[] = listCMDAnimation.get(0).split(" ");
                command.add(cm);
                // Both durations, in milliseconds, are passed on so CalulatorRender can fit the
                // track to the video length.
                long durationVideo = getDurationAudio( VIDEO_INFOR_CONTAIN.linkCurrentVideo);
                long durationAudio = getDurationAudio( VIDEO_INFOR_CONTAIN.linkMusic);
                String cm2[] = CalulatorRender.getCommandAddAudio(nameTemp, VIDEO_INFOR_CONTAIN.linkMusic,
                        nameOutput, durationVideo, durationAudio);
                command.add(cm2);
                execFFmpegBinarySave(0, command, nameOutput);

            }
        }

        @Override
        protected Void doInBackground(Void... params) {



            return null;
        }
    }



    /**
     * Fetches the online theme list, keeps entries not yet stored on the device, and adds a button
     * for each to the theme row.
     */
    public class LoadOnlineTheme extends AsyncTask<String, String, String> {


        Context context;

        // array for JSON Array
        JSONArray table_ads = null;
        // Creating JSON Parser object
        JSONParser jParser = new JSONParser();


        // url to get all products list
        private String url_all_products ;

        // ALL JSON node names
        public static final String TAG_TABLE_ADS = "table_theme_selfied_creative";


        public static final String TAG_PID = "id";
        public  static final String TAG_ICON = "icon";
        public static final String TAG_LINK= "link";

        public static final String TAG_SUCCESS = "success";

        public ArrayList<HashMap<String, String>> adsList;

        /**
         * Clears listBor so a repeated load does not keep entries from the previous one; the
         * server address comes from AppUtil.
         */
        public LoadOnlineTheme(Activity cont) {

            context = cont;
            this.url_all_products= AppUtil.getURL_SEVER_THEME_ANI_PHP();

            listBor.clear();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Runs on the UI thread after the request; adsList is created at the start of
         * doInBackground, so it exists here even when the request failed.
         */
        @Override
        protected void onPostExecute(String a) {

            if (adsList.size()== 0){
                return;
            }


            for (int i=0;i<adsList.size();i++) {
                String link= adsList.get(i).get(TAG_LINK);
                String icon= adsList.get(i).get(TAG_ICON);

                InforBorder inforBorder= new InforBorder(link,icon, 0.0f, 0.0f, 0.0f, 0.0f);

                listBor.add(inforBorder);

                // Online buttons are appended to layoutBoder after the store button that
                // initLayoutTheme added.
                addButtonBorderOnline(layoutBoder, link, icon);
            }





        }

        /**
         * Runs off the UI thread: a failed request returns early with an empty list, and a JSON
         * error stops the loop, keeping the entries parsed so far.
         */
        protected String doInBackground(String... args) {
            adsList = new ArrayList<HashMap<String, String>>();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);


            if (json ==null) return "";
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);

                // Only a success value of 1 is read as a list; any other value shows a "Load
                // Error" toast posted to the UI thread.
                if (success == 1) {
                    // products found
                    // Getting Array of Products
                    table_ads = json.getJSONArray(TAG_TABLE_ADS);

                    // looping through All Products
                    for (int i = 0; i < table_ads.length(); i++) {
                        JSONObject c = table_ads.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString(TAG_PID);
                        String icon = c.getString(TAG_ICON);
                        String link = c.getString(TAG_LINK);

                        AppUtil.createAllFolderIfNotExit();

                        // A theme whose first frame already exists locally, in either extension,
                        // is skipped, since loadBorderFromSdcard already shows it from storage.
                        if (Util.checkExitFile(AppUtil.getPath_Ani_Theme(link+ "/d1.pn")) ){
                            continue;
                        } else if (Util.checkExitFile(AppUtil.getPath_Ani_Theme(link+ "/d1.png")) ){
                            continue;
                        }


                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_PID, id);
                        map.put(TAG_ICON, icon);
                        map.put(TAG_LINK,link);
                        adsList.add(map);
                    }
                } else {
                    // Toasts must be shown on the UI thread
                    EditVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

    }

}
