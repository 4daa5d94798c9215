// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg): only the members this app calls,
// written from its calls. Callbacks of FFmpeg.loadBinary, all called on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

	void onStart();

	void onSuccess();

	void onFailure();

	void onFinish();
}
