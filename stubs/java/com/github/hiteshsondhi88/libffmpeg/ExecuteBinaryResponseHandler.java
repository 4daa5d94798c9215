// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg): only the members this app calls,
// written from its calls. Callbacks of FFmpeg.execute for the app to override, all called on the
// main thread in this order: onStart, onProgress per output line, onSuccess or onFailure with the
// whole output, onFinish.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

	public void onStart() {
	}

	public void onProgress(String message) {
	}

	public void onSuccess(String message) {
	}

	public void onFailure(String message) {
	}

	public void onFinish() {
	}
}
