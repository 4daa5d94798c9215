// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg): only the members this app calls,
// written from its calls. Callbacks of FFmpeg.execute, all called on the main thread in this
// order: onStart, onProgress per output line, onSuccess or onFailure with the whole output,
// onFinish.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {

	void onStart();

	void onProgress(String message);

	void onSuccess(String message);

	void onFailure(String message);

	void onFinish();
}
