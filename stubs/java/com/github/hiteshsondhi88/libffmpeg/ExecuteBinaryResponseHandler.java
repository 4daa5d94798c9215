// Stand-in for FFmpegAndroid (com.github.hiteshsondhi88.libffmpeg): only the members this app calls,
// written from its calls. Empty callbacks for the app to override.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(String message) {
	}

	@Override
	public void onSuccess(String message) {
	}

	@Override
	public void onFailure(String message) {
	}

	@Override
	public void onFinish() {
	}
}
