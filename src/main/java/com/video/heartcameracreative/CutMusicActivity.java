/*
 * Lets the user choose a start and end second of an audio file while it loops, then hands that
 * path and range back to the calling activity. onCreate reads the "audio" extra and builds a
 * circle image, a title bar, a RangeBar and a bottom SeekBar, all sized from MenuActivity's screen
 * size. It also starts a looping MediaPlayer. The RangeBar pins set startAudioSec and endAudioSec
 * and seek playback to the start, and the TRIM button puts these values into the result intent.
 * trimAudioCommand is a separate path: it releases the player and runs an FFmpeg trim through
 * execFFmpegBinary into a time-stamped file.
 */
package com.video.heartcameracreative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.heartcameracreative.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CutMusicActivity extends Activity {
    FrameLayout layoutRoot;
    MediaPlayer mediaPlayer;
    String pahtAudio;
    SeekBar seekBar;
    /**
     * Both values are whole seconds. They start at 0 and the full duration, and they are what TRIM
     * returns.
     */
    int startAudioSec = 0, endAudioSec = 0;
    ProgressDialog progressStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_cut_audio);
        // Runs before the missing-extra check, so the background-music folder is cleared even when
        // the screen then closes at once.
        Util.deleteDir(new File(AppUtil.getPath_Music_Background()));
        AppUtil.createAllFolderIfNotExit();
        pahtAudio = getIntent().getStringExtra("audio");
        // With no "audio" extra there is nothing to play, so the screen shows a toast and closes;
        // the return keeps the rest of onCreate from building views on a finishing activity.
        if (pahtAudio == null) {
            Toast.makeText(CutMusicActivity.this, "Music do not support fomart", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        // The circle is 70% of the screen width on each side; for example, width 1080 gives 756
        // pixels.
        ImageView imgMusicCicle = Util.createImageView(this, 0, 0, (int) (MenuActivity.witdhScreen * 0.7), (int) (MenuActivity.witdhScreen * 0.7));
        imgMusicCicle.setBackgroundResource(R.drawable.cirle_music);
        layoutRoot.addView(imgMusicCicle);
        initTitle();
        RangeBar rangeBar = (RangeBar) findViewById(R.id.rangebar);
        // The RangeBar spans the full width and 20% of the height, anchored to the bottom with a
        // 10% margin, so it sits just above the 10%-high seek strip added below. On a 1920-pixel
        // screen that is 384 pixels tall with a 192-pixel margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.2));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = (int) (MenuActivity.heightScreen * 0.1);
        rangeBar.setLayoutParams(layoutParams);

        try {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(pahtAudio);
            // prepare is synchronous, so the duration is ready right after it returns.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
            rangeBar.setTickStart(0);
            // The ticks run from 0 to the duration in whole seconds, and the division drops the
            // remaining fraction; for example, 185400 ms gives an end tick of 185.
            rangeBar.setTickEnd(mediaPlayer.getDuration() / 1000);
            startAudioSec = 0;
            endAudioSec = mediaPlayer.getDuration() / 1000;
        } catch (IOException e) {
            Toast.makeText(CutMusicActivity.this, "Music do not support fomart", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The seek-bar polling loop is started only from this listener.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updateProgressBar();
            }
        });
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Pin indexes are used as seconds. The player seeks to the left pin times 1000 ms,
                // and both indexes become the trim range.
                mediaPlayer.seekTo(leftPinIndex * 1000);
                startAudioSec = leftPinIndex;
                endAudioSec = rightPinIndex;
            }
        });
        // A bottom strip 10% of the screen high that holds the waveform image and the playback
        // seek bar.
        FrameLayout mainLayout = new FrameLayout(this);
        mainLayout.setBackgroundColor(Color.parseColor("#e5c6b8"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.1));
        params.gravity = Gravity.BOTTOM;
        mainLayout.setLayoutParams(params);
        layoutRoot.addView(mainLayout);

        FrameLayout line = Util.createFrameTop(this, 0, 0, MenuActivity.witdhScreen, (int) (MenuActivity.heightScreen * 0.1));
        line.setBackgroundResource(R.drawable.vuza_music);
        mainLayout.addView(line);

        seekBar = new SeekBar(this);
        params = new FrameLayout.LayoutParams(MenuActivity.witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        seekBar.setLayoutParams(params);
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_drawable));
        mainLayout.addView(seekBar);
        // Progress and max are set in milliseconds by updateTimeTask, so progress goes straight to
        // seekTo. Only drags by the user seek, so the polling updates don't feed back into the
        // player.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * mHandler is set to null by trimAudioCommand, and the polling task checks for that null to
     * stop.
     */
    private Handler mHandler = new Handler();

    /**
     * Keeps the seek bar in step with the playback position
     */
    private Runnable updateTimeTask = new Runnable() {
        // While the player exists, this writes its position and duration in milliseconds to the
        // seek bar and posts itself again 1 ms later. If the player is null it clears every queued
        // callback, and if the handler is null it returns without posting again.
        public void run() {
            if (mHandler == null) return;
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekBar.setMax(mediaPlayer.getDuration());
                mHandler.postDelayed(this, 1);
            } else {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        // The first poll runs 10 ms after this call.
        mHandler.postDelayed(updateTimeTask, 10);
    }

    public void initTitle() {
        // The title bar runs along the top, full width and 8% of the screen height high.
        FrameLayout titleLayout = Util.createLayerTop(this, 0, 0, MenuActivity.witdhScreen,(int)(MenuActivity.heightScreen * 0.08));
        titleLayout.setBackgroundColor(Color.parseColor("#e9f5f7"));
        layoutRoot.addView(titleLayout);


        // back icon
        ImageView imgBack = new ImageView(this);
        imgBack.setBackgroundResource(R.drawable.back_change);
        // The back icon is a square 6.5% of the screen height on each side, inset by 1/40 of the
        // width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.065), (int) (MenuActivity.heightScreen * 0.065));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = MenuActivity.witdhScreen / 40;
        imgBack.setLayoutParams(layoutParams);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleLayout.addView(imgBack);

        //text title
        TextView textView = new TextView(this);
        textView.setText("Trim Music");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);

        } else {
            textView.setTextAppearance(android.R.style.TextAppearance_Medium);
        }

        textView.setTextColor(Color.parseColor("#4d4d4d"));
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = (int) (MenuActivity.witdhScreen * 0.2);
        textView.setLayoutParams(layoutParams);
        titleLayout.addView(textView);

        // The TRIM block sits at the right of the title bar, 16% of the screen height wide and 8%
        // high.
        FrameLayout layoutDone = Util.createFrameRight(this, 0, 0, (int)(MenuActivity.heightScreen * 0.16), (int)(MenuActivity.heightScreen * 0.08));
        layoutDone.setBackgroundColor(Color.parseColor("#069bad"));
        titleLayout.addView(layoutDone);

        TextView txtNext = new TextView(this);
        txtNext.setText("TRIM");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txtNext.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            txtNext.setTextAppearance(android.R.style.TextAppearance_Medium);
        }

        txtNext.setTextColor(Color.parseColor("#ffffff"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        txtNext.setLayoutParams(params);
        layoutDone.addView(txtNext);
        // The result carries the untouched source path plus the start and end seconds; the file
        // itself is not cut on this path.
        layoutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("trim_link", pahtAudio);
                intent.putExtra("start_sec", startAudioSec);
                intent.putExtra("end_sec", endAudioSec);
                CutMusicActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Releasing the player and nulling both the player and the handler stops playback and ends the
     * polling loop before FFmpeg starts.
     */
    public void trimAudioCommand() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        mHandler = null;
        // An existing dialog is reused and shown again; a new one is made only when the field is
        // null.
        if (progressStatus == null)
            progressStatus = ProgressDialog.show(this, "Trim music..", "", true);
        if (!progressStatus.isShowing()) {
            progressStatus.show();
        }
        File file = new File(pahtAudio);
        String name = file.getName();
        // The output name is the background-music folder, a time stamp and the original file name;
        // for example, ".../song.mp3" becomes "<folder>/<stamp>song.mp3".
        String pathOutput = AppUtil.getPath_Music_Background() + "/" + Util.createNameTime() + name;
        String[] command = CalulatorRender.getTrimAudioCommand(pahtAudio, pathOutput, startAudioSec + "", "" + endAudioSec);
        ArrayList<String[]> commandArray = new ArrayList<>();
        commandArray.add(command);
        // A list holding one command is started at index 0, so the single onFinish call is also
        // the last one.
        execFFmpegBinary(0, commandArray, pathOutput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and drops any queued polling callbacks so that nothing runs against
        // the released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs the commands in order. Each command's onFinish starts the next index until nextIndex
     * reaches the list size, and the last one dismisses the dialog and releases the player.
     */
    private void execFFmpegBinary(int index, final ArrayList<String[]> arrCmd, final String pathOutput) {
        final int nextIndex = index + 1;
        String commandText = "";
        try {
            String[] command = arrCmd.get(index);
            for (int i = 0; i < command.length; i++) {
                // The parts are joined with no separator, and the text is only used for the log.
                commandText += command[i];
            }
            Log.d("Start Command:", "Started command : ffmpeg " + commandText);
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(arrCmd.get(index), new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("TAG", "SUCCESS with output" + s);
                }

                @Override
                public void onProgress(String s) {
                    Log.d("TAG", "Process command : ffmpeg " + s);
                    // Shows the latest FFmpeg output line in the progress dialog.
                    progressStatus.setMessage("Processing\n" + s);
                }

                @Override
                public void onFinish() {
                    if (nextIndex == arrCmd.size()) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing()) {
                                progressStatus.dismiss();
                            }
                        } catch (Exception e) {

                        } finally {
                            // Cleared in finally so that the next trimAudioCommand call builds a
                            // new dialog.
                            progressStatus = null;
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;


                    } else {
                        execFFmpegBinary(nextIndex, arrCmd, pathOutput);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Playback restarts from the chosen start; for example, a start of 12 seeks to 12000
            // ms. This also runs right after onCreate, with a start of 0.
            mediaPlayer.seekTo(startAudioSec * 1000);

        }
    }



}
