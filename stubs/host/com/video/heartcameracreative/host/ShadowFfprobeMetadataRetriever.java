/*
 * Host-side stand-in (not part of the app): Robolectric's MediaMetadataRetriever answers only
 * what was registered beforehand, so this one registers, when a file is set as its data source,
 * the length, width and height ffprobe reads from it and a video's first frame (HostMedia). Registered on the shadows= line
 * of robolectric.properties.
 */
package com.video.heartcameracreative.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class ShadowFfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {

	@Override
	public void setDataSource(DataSource dataSource) {
		HostMedia.Info info = HostMedia.probe(HostMedia.path(dataSource));
		if (info != null) {
			addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
			if (info.width > 0) {
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
				addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
				Bitmap frame = HostMedia.frame(HostMedia.path(dataSource));
				if (frame != null) {
					// getFrameAtTime() asks for time 1
					addFrame(dataSource, 0, frame);
					addFrame(dataSource, 1, frame);
				}
			}
		}
		super.setDataSource(dataSource);
	}
}
