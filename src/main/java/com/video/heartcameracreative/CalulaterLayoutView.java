/*
 * Computes where the video sits inside a square preview for a frame style pF, as FrameLayout
 * parameters scaled from widthOut. The single static method starts from a full widthOut square.
 * For each pF from 1 to 29 it replaces that square with one hard-coded size and top-left offset.
 * For pF above 29 it uses ratios parsed from a fixed string instead. It then packs the chosen
 * parameters, their size and their margins into a PaddingVideoInfor, and keeps no state between
 * calls.
 */
package com.video.heartcameracreative;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.video.heartcameracreative.lib.Util;

/**
 * Holds only one static method and no fields, so nothing needs to be created or set up before
 * calling it.
 */
public class CalulaterLayoutView {

    /**
     * Returns the video box for style pF in a container widthOut pixels wide. Every size and
     * margin, including the height and the top margin, is a fraction of widthOut, so the box is
     * always square. A pF of 0 or below matches no branch and returns the initial square
     * unchanged.
     */
    public static PaddingVideoInfor getParVideo(Context context, int pF, int widthOut, int heightOut) {
        // Fallback when no branch below matches: a widthOut by widthOut square whose gravity and
        // margins are left at their defaults.
        FrameLayout.LayoutParams lpVideo = new FrameLayout.LayoutParams(widthOut, widthOut);
        // Styles above 29 share one generic path instead of an entry in the per-style table below.
        if (pF > 29) {
            // The asset name is built from pF, for example icon_bother30_tst for pF 30, and the
            // call's return value is discarded.
            Util.readFromFile(context, AppUtil.get_Path_Border_Theme("icon_bother" + pF + "_tst"));
            // the file content is ignored; fixed full-size ratios are used
            String text = "1:1:0.00:0.0";
            if (text != null) {
                try {
                    // Four colon-separated fields: width ratio, height ratio, left offset and top
                    // offset, each relative to widthOut. With this fixed string and widthOut 480
                    // the result is a 480 by 480 box at (0, 0).
                    String[] parts = text.split(":");
                    float widthRatio = Float.parseFloat(parts[0]);
                    float heightRatio = Float.parseFloat(parts[1]);
                    float xN = Float.parseFloat(parts[2]);
                    float yN = Float.parseFloat(parts[3]);
                    // The int casts truncate toward zero, so a ratio of 0.5 on widthOut 481 gives
                    // 240 rather than 241.
                    lpVideo = new FrameLayout.LayoutParams((int) (widthOut * widthRatio), (int) (widthOut * heightRatio));
                    // TOP|LEFT makes leftMargin and topMargin act as offsets from the container's
                    // top-left corner, which the fractions in every branch assume.
                    lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
                    lpVideo.leftMargin = (int) (widthOut * xN);
                    lpVideo.topMargin = (int) (widthOut * yN);
                } catch (Exception e) {
                }
            }
        }
        // These are separate ifs rather than else-ifs, but pF can equal at most one constant, so
        // at most one branch replaces lpVideo. Worked case with widthOut 480: the size is 0.720 *
        // 480 = 345.6, truncated to 345; the left margin is 0.140 * 480 = 67.2, giving 67; the top
        // margin is 0.130 * 480 = 62.4, giving 62.
        if (pF == 29) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.720 * widthOut), (int) (0.720 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.140f);
            lpVideo.topMargin = (int) (widthOut * 0.130f);
        }
        if (pF == 28) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.75 * widthOut), (int) (0.75 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.12f);
            lpVideo.topMargin = (int) (widthOut * 0.15f);
        }
        if (pF == 27) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.83 * widthOut), (int) (0.83 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.11f);
            lpVideo.topMargin = (int) (widthOut * 0.14f);
        }
        if (pF == 26) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.79 * widthOut), (int) (0.79 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.095f);
            lpVideo.topMargin = (int) (widthOut * 0.09f);
        }
        if (pF == 25) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.88 * widthOut), (int) (0.88 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.11f);
            lpVideo.topMargin = (int) (widthOut * 0.2f);
        }
        if (pF == 24) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.85 * widthOut), (int) (0.85 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.07f);
            lpVideo.topMargin = (int) (widthOut * 0.15f);
        }
        if (pF == 23) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.72 * widthOut), (int) (0.72 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.13f);
            lpVideo.topMargin = (int) (widthOut * 0.23f);
        }
        if (pF == 22) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.76 * widthOut), (int) (0.76 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.11f);
            lpVideo.topMargin = (int) (widthOut * 0.21f);
        }
        if (pF == 21) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.7 * widthOut), (int) (0.7 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.12f);
            lpVideo.topMargin = (int) (widthOut * 0.13f);
        }
        if (pF == 20) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.74 * widthOut), (int) (0.74 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.19f);
            lpVideo.topMargin = (int) (widthOut * 0.3f);
        }
        if (pF == 19) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.72 * widthOut), (int) (0.72 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.14f);
            lpVideo.topMargin = (int) (widthOut * 0.11f);
        }
        if (pF == 18) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.65 * widthOut), (int) (0.65 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.18f);
            lpVideo.topMargin = (int) (widthOut * 0.25f);
        }
        if (pF == 17) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.7 * widthOut), (int) (0.7 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.04f);
            lpVideo.topMargin = (int) (widthOut * 0.16f);
        }
        // The square is 0.48 of widthOut with a top offset of 0.400, so its bottom edge lands at
        // 0.88 of widthOut. Every other style follows the same size-plus-offset pattern with its
        // own constants.
        if (pF == 16) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.48 * widthOut), (int) (0.48 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.020f);
            lpVideo.topMargin = (int) (widthOut * 0.400f);
        }
        if (pF == 15) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.565 * widthOut), (int) (0.565 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            // The left offset 0.355 plus the size 0.565 puts this box's right edge at 0.92 of
            // widthOut, further right than any other style in the table.
            lpVideo.leftMargin = (int) (widthOut * 0.355f);
            lpVideo.topMargin = (int) (widthOut * 0.31f);
        }
        if (pF == 14) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.55 * widthOut), (int) (0.55 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.200f);
            lpVideo.topMargin = (int) (widthOut * 0.260f);
        }
        if (pF == 13) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.58 * widthOut), (int) (0.58 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.010f);
            lpVideo.topMargin = (int) (widthOut * 0.320f);
        }
        if (pF == 12) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.585 * widthOut), (int) (0.585 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.140f);
            // A top offset of 0.010 places this box almost flush with the container's top edge.
            lpVideo.topMargin = (int) (widthOut * 0.010f);
        }
        if (pF == 11) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.52 * widthOut), (int) (0.52 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.040f);
            lpVideo.topMargin = (int) (widthOut * 0.340f);
        }
        if (pF == 10) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.75 * widthOut), (int) (0.75 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.15f);
            lpVideo.topMargin = (int) (widthOut * 0.170f);
        }
        if (pF == 9) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.46 * widthOut), (int) (0.46 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.10f);
            lpVideo.topMargin = (int) (widthOut * 0.330f);
        }
        if (pF == 8) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.7 * widthOut), (int) (0.7 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.25f);
            lpVideo.topMargin = (int) (widthOut * 0.170f);
        }
        if (pF == 7) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.53 * widthOut), (int) (0.53 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.25f);
            lpVideo.topMargin = (int) (widthOut * 0.260f);
        }
        if (pF == 6) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.53 * widthOut), (int) (0.53 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.2f);
            lpVideo.topMargin = (int) (widthOut * 0.240f);
        }
        if (pF == 5) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.86 * widthOut), (int) (0.86 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.08f);
            lpVideo.topMargin = (int) (widthOut * 0.05f);
        }
        if (pF == 4) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.62 * widthOut), (int) (0.62 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.18f);
            lpVideo.topMargin = (int) (widthOut * 0.24f);
        }
        if (pF == 3) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.59 * widthOut), (int) (0.59 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.1f);
            lpVideo.topMargin = (int) (widthOut * 0.365f);
        }
        if (pF == 2) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.65 * widthOut), (int) (0.65 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.leftMargin = (int) (widthOut * 0.175f);
            lpVideo.topMargin = (int) (widthOut * 0.330f);
        }
        // Only this style sets no leftMargin, so the box keeps the default left margin of 0 and
        // touches the left edge.
        if (pF == 1) {
            lpVideo = new FrameLayout.LayoutParams((int) (0.62 * widthOut), (int) (0.62 * widthOut));
            lpVideo.gravity = Gravity.TOP | Gravity.LEFT;
            lpVideo.topMargin = (int) (widthOut * 0.320f);
        }
        // The width, height and margins passed alongside lpVideo are read back from that same
        // object, so they always agree with the returned parameters.
        return new PaddingVideoInfor(lpVideo, lpVideo.width, lpVideo.height, lpVideo.leftMargin, lpVideo.topMargin);
    }


}
