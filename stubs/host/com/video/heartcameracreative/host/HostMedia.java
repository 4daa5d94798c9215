/*
 * Host-side stand-in for the device's media parts (not part of the app): Robolectric's MediaPlayer
 * and MediaMetadataRetriever know no media, so each file's length (and a video's width, height and
 * rotation) is read from the file itself with Debian's ffprobe. This is the MediaPlayer half (a
 * shadow on the shadows= line of robolectric.properties; HostApplication.onCreate installs its
 * media-info provider); the MediaMetadataRetriever half is ShadowFfprobeMetadataRetriever. A file
 * ffprobe can't read gets no media info: the player refuses it with an IOException and then gives
 * a length of 0, as a device does for a missing file, and the retriever answers null.
 */
package com.video.heartcameracreative.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaPlayer.class)
public class HostMedia extends ShadowMediaPlayer {

	/**
	 * What ffprobe tells of one file: length in ms; width and height 0 when it has no video;
	 * rotation in degrees clockwise, as Android reports it.
	 */
	public static final class Info {
		public long durationMs;
		public int width;
		public int height;
		public int rotation;
	}

	// by path, size and time of change, so a file written again is probed again
	private static final Map<String, Info> CACHE = new ConcurrentHashMap<String, Info>();

	@Override
	public void setDataSource(DataSource dataSource) throws IOException {
		String path = path(dataSource);
		if (probe(path) == null) {
			throw new FileNotFoundException("no media at " + path);
		}
		super.setDataSource(dataSource);
	}

	@Override
	@Implementation
	protected int getDuration() {
		// a player whose file was refused has no length: 0, as a device answers
		return getMediaInfo() == null ? 0 : super.getDuration();
	}

	/**
	 * Gives every MediaPlayer data source its real length, and names a file descriptor source (as
	 * Glide hands a video to the retriever) by the file it is open on.
	 */
	public static void install() {
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				int n = ReflectionHelpers.getField(fd, "fd");
				return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + n)).toString();
			} catch (Exception e) {
				return fd + ":" + offset;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			Info info = probe(path(dataSource));
			return info == null ? null : new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0);
		});
	}

	/** The file path a data source names (a path, or a file:// Uri). */
	static String path(DataSource dataSource) {
		String source = ReflectionHelpers.getField(dataSource, "dataSource");
		if (source != null && source.startsWith("file:")) {
			source = Uri.parse(source).getPath();
		}
		return source;
	}

	/** The video's first frame, drawn by Debian's ffmpeg; null when it can't. */
	static Bitmap frame(String path) {
		try {
			File png = File.createTempFile("frame", ".png");
			Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", path, "-frames:v", "1",
					png.getAbsolutePath()).redirectErrorStream(true).start();
			process.getOutputStream().close();
			process.getInputStream().readAllBytes();
			Bitmap bitmap = process.waitFor() == 0 ? BitmapFactory.decodeFile(png.getAbsolutePath()) : null;
			png.delete();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** ffprobe's answer for a file, or null when there is no such file or ffprobe can't read it. */
	public static Info probe(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		String key = file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified();
		Info cached = CACHE.get(key);
		if (cached != null) {
			return cached;
		}
		Info info = new Info();
		try {
			Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
					"format=duration:stream=codec_type,width,height:stream_side_data=rotation", "-of", "default=nw=1",
					file.getAbsolutePath()).redirectErrorStream(true).start();
			process.getOutputStream().close();
			boolean video = false;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					int eq = line.indexOf('=');
					if (eq < 0) {
						continue;
					}
					String name = line.substring(0, eq);
					String value = line.substring(eq + 1);
					if (name.equals("codec_type")) {
						video = value.equals("video") && info.width == 0;
					} else if (name.equals("width") && video) {
						info.width = Integer.parseInt(value);
					} else if (name.equals("height") && video) {
						info.height = Integer.parseInt(value);
					} else if (name.equals("rotation") && video) {
						// ffprobe counts the turn counterclockwise
						info.rotation = (int) ((360 - Math.round(Double.parseDouble(value)) % 360) % 360);
					} else if (name.equals("duration") && !value.equals("N/A")) {
						info.durationMs = Math.round(Double.parseDouble(value) * 1000);
					}
				}
			}
			if (process.waitFor() != 0 || info.durationMs <= 0) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		CACHE.put(key, info);
		return info;
	}
}
