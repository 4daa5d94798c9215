/*
 * Creates one FFMPEG object on first use and keeps a shared static FFmpeg handle from the
 * libffmpeg library. The first getInstance call gets that handle for the given context and asks it
 * to load its binary. Nothing reports the result, because every load callback and the
 * not-supported catch are empty.
 */
package com.video.heartcameracreative;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFMPEG {

    private static FFMPEG INSTANCE;
    /**
     * Set by loadBinaryFFmpeg; GridChangeActivity calls getInstance before each use of it.
     */
    public static FFmpeg ffmpeg;

    public static FFMPEG getInstance(Context context) {

        if (INSTANCE == null) {
            INSTANCE = new FFMPEG();
            // Runs only when no instance exists yet, so the binary load is requested once per
            // process and later contexts are ignored.
            loadBinaryFFmpeg(context);
        }
        return INSTANCE;

    }

    public static void loadBinaryFFmpeg(Context context) {
        ffmpeg = FFmpeg.getInstance(context);

        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {


                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

            });
        } catch (FFmpegNotSupportedException e) {

        }

    }


}
