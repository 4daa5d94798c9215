/*
 * Builds ffmpeg command lines for four jobs: trimming audio, placing a video on a 480x480 canvas,
 * muxing an audio track into a video, and blending an effect clip over a video. Every method is
 * static and returns commands for a caller to execute rather than running them. The trim and
 * audio-mux builders return argument arrays, and the two placement builders return one
 * space-separated string. The effect builder returns a list of strings whose order matters,
 * because later commands read files written by earlier ones.
 */
package com.video.heartcameracreative;

import com.video.heartcameracreative.lib.ItemEffect;
import com.video.heartcameracreative.lib.Util;

import java.util.ArrayList;

public class CalulatorRender {
    /**
     * With -ss placed before -i, ffmpeg seeks the input to beginStart, -t limits the output to
     * duration, and -c copy copies the streams without re-encoding. beginStart and duration are
     * inserted unchanged, so they must already be in a form ffmpeg accepts, such as seconds or
     * hh:mm:ss.
     */
    public static String[] getTrimAudioCommand(String inp, String outF, String beginStart, String duration) {
        return new String[]{
                "-ss",  "" + beginStart,
                "-i",
                inp,
                "-t", "" + duration,
                "-c", "copy",
                outF
        };
    }

    /**
     * Draws inFrame scaled to wF pixels wide onto a 480x480 nullsrc canvas at (x, y). The setting
     * scale=wF:-2 derives the height from the input's aspect ratio, kept a multiple of 2.
     * setpts=PTS-STARTPTS restarts the input timestamps at zero so it lines up with the canvas
     * from the first frame. Because nullsrc never ends, shortest=1 is what stops the output when
     * the input ends.
     */
    public static String getAutoFixVideoSize(String inFrame, String outFile, int wF, int wVideoOut, int x, int y) {
        return "-i " + inFrame + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=" + wF + ":-2[upperleft];[base][upperleft]overlay=shortest=1::x=" + x + ":y=" + y + " -vcodec mpeg4 -preset ultrafast -q:v 1 -strict experimental " + outFile;
    }

    /**
     * Uses the same canvas-and-overlay layout as getAutoFixVideoSize, but the scaled width and
     * offsets come from a fixed entry per pF, and -an drops the audio. It returns null for any pF
     * outside 1 to 29. Example for pF 29 with a square input: the video is scaled to 350x350 and
     * placed at (75, 60), covering x 75 to 425 and y 60 to 410 of the 480 canvas.
     */
    public static String getOneCommand(int pF, String videoSkip, String videoWillSave) {
        String command = null;
        if (pF == 29)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=60 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 28)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=60 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 27)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=400:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=40 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 26)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=355:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=55 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 25)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=425:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 24)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 23)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=105 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 22)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=368:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=86 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 21)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=60:y=66 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 20)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=135 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 19)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=370:-2[upperleft];[base][upperleft]overlay=shortest=1::x=59:y=35 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 18)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=115 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 17)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 16)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=190 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 15)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=171:y=140 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 14)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=125 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 13)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=285:-2[upperleft];[base][upperleft]overlay=shortest=1::x=3:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 12)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=280:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=0 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 11)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=260:-2[upperleft];[base][upperleft]overlay=shortest=1::x=22:y=158 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 10)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=360:-2[upperleft];[base][upperleft]overlay=shortest=1::x=65:y=75 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 9)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=38:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 8)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=115:y=76 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 7)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=250:-2[upperleft];[base][upperleft]overlay=shortest=1::x=120:y=115 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 6)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=270:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=95 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 5)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=440:-2[upperleft];[base][upperleft]overlay=shortest=1::x=20:y=10 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 4)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=73:y=100 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        if (pF == 3)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=300:-2[upperleft];[base][upperleft]overlay=shortest=1::x=40:y=160 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;
        // Only this entry leaves out the -preset option; the other entries all pass ultrafast.
        if (pF == 2)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=150 -vcodec mpeg4 -q:v 1 -an " + videoWillSave;
        if (pF == 1)
            command = "-i " + videoSkip + " -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=5:y=150 -vcodec mpeg4 -preset ultrafast -q:v 1 -an " + videoWillSave;


        return command;
    }

    /**
     * Pairs the first stream of videoReadFile (map 0:0) with the first stream of inputPathAudio
     * (map 1:0). It copies the video, encodes the audio to AAC, and uses -strict -2 to let ffmpeg
     * use encoders it marks experimental. Only the comparison of lengthAudios and lengthFile
     * matters, so both must be in the same unit.
     */
    public static String[] getCommandAddAudio(String videoReadFile, String inputPathAudio, String outFileVideo, long lengthAudios, long lengthFile) {
        String[] CMD = null;
        // The video is no longer than the audio, so no -shortest is given and ffmpeg writes until
        // the longer stream ends.
        if (lengthFile <= lengthAudios) {
            CMD = new String[]{
                    "-i",
                    videoReadFile,
                    "-i",
                    inputPathAudio,
                    "-acodec",
                    "aac",
                    "-vcodec",
                    "copy",
                    "-map",
                    "0:0",
                    "-map",
                    "1:0",
                    "-strict",
                    "-2",
                    outFileVideo
            };
        } else {
            // The video is longer here, so -shortest ends the output with the audio; for example,
            // a 20 s video with 12 s of audio gives 12 s of output.
            CMD = new String[]{
                    "-i",
                    videoReadFile,
                    "-i",
                    inputPathAudio,
                    "-acodec",
                    "aac",
                    "-vcodec",
                    "copy",
                    "-map",
                    "0:0",
                    "-map",
                    "1:0",
                    "-strict",
                    "-2",
                    "-shortest",
                    outFileVideo
            };
        }
        return CMD;
    }

    /**
     * The commands come back in run order and must run one after another, since each one reads
     * what the previous one wrote. If the input is longer than one effect clip, the clip is
     * repeated by concatenating its MPEG-TS copy enough times to outlast the input. Otherwise the
     * clip is blended onto the input directly.
     */
    public static ArrayList<String> getCommandAddEffect(String input, String out, ItemEffect item) {

        ArrayList<String> commands = new ArrayList<>();
        String command = "";
        // The effect clip's path comes from item.linkVideo.
        String effectFile = AppUtil.get_Path_Effect_Video(item.linkVideo);

        // Both temporary paths come from fixed names, so every call passes the same ts.ts and
        // effectSum.mp4 names to getPath_Out_Temp.
        String tsFile = AppUtil.getPath_Out_Temp( "ts" + ".ts");
        String tsFileSum = AppUtil.getPath_Out_Temp( "effectSum" + ".mp4");

        // Duration is in milliseconds and item.lenght is in seconds, hence the factor 1000.
        long lengtVideo = Util.getDurationVideo(input);

        // The test is strictly greater, so an input exactly as long as the clip takes the
        // single-command branch.
        if (lengtVideo > item.lenght * 1000) {
            int realNumberVideo = 1;
            // Finds the smallest copy count i with i * clipLength greater than the input length.
            // For input 25 s and clip 10 s, i = 3.
            for (int i = 1; ; i++) {
                // Because the comparison is strict less-than, an exact multiple gets one extra
                // copy: a 30000 ms input with a 10 s clip yields 4, not 3.
                if (lengtVideo < item.lenght * 1000 * i) {
                    realNumberVideo = i;
                    break;
                }
            }
            // Builds a concat protocol input that lists the same TS file realNumberVideo times,
            // for example concat:T|T|T for 3 copies, where T is tsFile.
            String tsSourceString = "concat:" + tsFile;
            for (int i = 2; i <= realNumberVideo; i++) {
                tsSourceString = tsSourceString + "|" + tsFile;
            }
            // Remuxes the effect clip into MPEG-TS without re-encoding. The h264_mp4toannexb
            // filter converts the H.264 stream to the Annex B layout, which lets the TS copies be
            // joined byte by byte. The -t 30 option caps each copy at 30 seconds, so the repeated
            // total is realNumberVideo times the shorter of the clip length and 30 s.
            command = "-i " + effectFile + " -c copy -bsf h264_mp4toannexb -t 30 " + tsFile;
            commands.add(command);
            // Joins the TS copies into one MP4 without re-encoding; aac_adtstoasc converts any
            // ADTS AAC audio into the form MP4 stores.
            command = "-i " + tsSourceString + " -c copy -bsf:a aac_adtstoasc " + tsFileSum;
            commands.add(command);

            // Blends the input, as the first stream, with the repeated effect in overlay mode,
            // with c0_opacity=0.6 applied to the first colour component only. Both shortest=1 and
            // -shortest end the output with the shorter input, which is the original input
            // whenever the repeated effect outlasts it.
            command = "-i " + input + " -i " + tsFileSum + " -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 -vcodec mpeg4 -q:v 1 -preset ultrafast -strict experimental -shortest " + out;
            commands.add(command);

        } else {
            // The input fits within one clip, so the clip is blended as it is and the output ends
            // with whichever of the two is shorter.
            command = "-i " + input + " -i " + effectFile + " -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 -vcodec mpeg4 -q:v 1 -preset ultrafast -strict experimental -shortest " + out;
            commands.add(command);

        }
        return commands;
    }
}
