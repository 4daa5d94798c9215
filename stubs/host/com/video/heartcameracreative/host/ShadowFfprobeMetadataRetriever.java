/*
 * Host-side stand-in (not part of the app): Robolectric's MediaMetadataRetriever answers only
 * what was registered beforehand, so this one registers, when a file is set as its data source,
 * the length, width, height and rotation ffprobe reads from it, and draws a video's first frame with ffmpeg
 * when a frame is asked for (HostMedia). Registered on the shadows= line of robolectric.properties.
 */
package com.video.heartcameracreative.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class ShadowFfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {

	// the video whose first frame is drawn when one is asked for (lengths are asked far more often)
	private String videoPath;

	@Override
	public void setDataSource(DataSource dataSource) {
		String path = HostMedia.path(dataSource);
		HostMedia.Info info = HostMedia.probe(path);
		if (info != null) {
			addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
			if (info.width > 0) {
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info.rotation));
				videoPath = path;
			}
		}
		super.setDataSource(dataSource);
	}

	@Override
	@Implementation
	protected Bitmap getFrameAtTime(long timeUs, int option) {
		Bitmap frame = super.getFrameAtTime(timeUs, option);
		return frame != null || videoPath == null ? frame : HostMedia.frame(videoPath);
	}
}
