// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg): only the members this app calls,
// written from its calls. The library's Android ffmpeg binaries can't run on this machine, so each
// command is handed to the host's `ffmpeg` (found on the PATH) instead.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

	private static FFmpeg instance;

	// the command now running; set and cleared on the main thread
	private ExecuteTask runningTask;

	private FFmpeg() {
	}

	public static FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	/**
	 * Nothing to copy: the host's ffmpeg is used, so the load always succeeds. The callbacks come
	 * on the main thread.
	 */
	public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
				handler.onSuccess();
				handler.onFinish();
			}
		});
	}

	/**
	 * Runs `ffmpeg cmd...` (cmd holds the arguments without the program name) on a background
	 * thread. Only one command runs at a time; the next may be started from onSuccess, onFailure or
	 * onFinish of the one before.
	 */
	public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
		if (runningTask != null) {
			throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
		}
		runningTask = new ExecuteTask(cmd, handler);
		runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class ExecuteTask extends AsyncTask<Void, String, Boolean> {

		private final String[] cmd;
		private final ExecuteBinaryResponseHandler handler;
		private final StringBuilder output = new StringBuilder();

		ExecuteTask(String[] cmd, ExecuteBinaryResponseHandler handler) {
			this.cmd = cmd;
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			handler.onStart();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			List<String> command = new ArrayList<String>();
			command.add("ffmpeg");
			command.addAll(Arrays.asList(cmd));
			try {
				ProcessBuilder builder = new ProcessBuilder(command);
				builder.redirectErrorStream(true);
				Process process = builder.start();
				// closed stdin: ffmpeg gets no answer to its questions (e.g. overwrite) and no keys
				process.getOutputStream().close();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
					publishProgress(line);
				}
				reader.close();
				return process.waitFor() == 0;
			} catch (Exception e) {
				output.append(e.toString());
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			handler.onProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			runningTask = null;
			if (success) {
				handler.onSuccess(output.toString());
			} else {
				handler.onFailure(output.toString());
			}
			handler.onFinish();
		}
	}
}
