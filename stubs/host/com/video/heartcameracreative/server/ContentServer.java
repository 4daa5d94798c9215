/*
 * A small stand-in for the app's content server (AppConst.URL_SEVER), written from the app's
 * calls: the AppUtil.getURL_SEVER_* addresses and the Load* / Download* classes that read them.
 * It runs on the host (plain JDK, com.sun.net.httpserver) and serves the folder stubs/server/:
 * - /public_html/android_ads/get_all_<x>.php answers {"success":1,"<table>":[...]}, the array
 *   being stubs/server/tables/get_all_<x>.json with "{BASE}" replaced by this server's base URL;
 * - any other path is the file stubs/server/files/<path>, sent with its Content-Length, or 404.
 * The data folder is the system property heartcamera.server.data (default stubs/server). The app
 * reads the base URL from the system property heartcamera.server.
 */
package com.video.heartcameracreative.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

	public static final String HOST = "127.0.0.1";
	static final String PREFIX = "/public_html/android_ads/";

	/**
	 * Endpoint file name -> array key the app reads (LoadInforMusic, LoadInforEffect,
	 * LoadInforBorder / EditVideoActivity.LoadOnlineTheme, LoadFrameThread, LoadMainSticker,
	 * LoadSubSticker, LoadGroupSticker, and the ads list).
	 */
	static final Map<String, String> TABLES = Map.of(
			"get_all_music.php", "table_music",
			"get_all_effect_video.php", "table_effect_video",
			"get_all_theme_selfied_creative.php", "table_theme_selfied_creative",
			"get_all_theme_video_pip.php", "table_theme_pip_video",
			"get_all_main_sticker.php", "table_main_sticker",
			"get_all_sub_sticker.php", "table_sub_sticker",
			"get_all_group_sticker.php", "table_group_sticker",
			"get_all_ads.php", "table_ads");

	private final Path root;
	private final Path files;
	private final HttpServer server;
	private String baseUrl;

	/**
	 * port 0 takes any free port.
	 */
	public ContentServer(int port) throws IOException {
		root = Paths.get(System.getProperty("heartcamera.server.data", "stubs/server")).toAbsolutePath().normalize();
		files = root.resolve("files");
		server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Returns the base URL, e.g. "http://127.0.0.1:8080", to put in AppConst.URL_SEVER.
	 */
	public String start() {
		// Several threads: the app opens a download once for its length without reading the body.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		baseUrl = "http://" + HOST + ":" + server.getAddress().getPort();
		return baseUrl;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String table = path.startsWith(PREFIX) ? TABLES.get(path.substring(PREFIX.length())) : null;
			byte[] body;
			String type;
			if (table != null) {
				String name = path.substring(PREFIX.length()).replace(".php", ".json");
				String rows = Files.readString(root.resolve("tables").resolve(name), StandardCharsets.UTF_8);
				body = ("{\"success\":1,\"" + table + "\":" + rows.replace("{BASE}", baseUrl).trim() + "}")
						.getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else {
				Path file = files.resolve(path.substring(1)).normalize();
				if (!file.startsWith(files) || !Files.isRegularFile(file)) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				body = Files.readAllBytes(file);
				type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
				if (type == null) {
					type = "application/octet-stream";
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			// A fixed length makes the server send Content-Length, which the downloads divide by.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Starts the server on port args[0] (default 8080) and prints the base URL to pass to the app
	 * as -Dheartcamera.server=<url>. Runs until the process is stopped.
	 */
	public static void main(String[] args) throws IOException {
		ContentServer s = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.start());
	}
}
