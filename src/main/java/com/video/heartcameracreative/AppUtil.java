/*
 * Builds the local storage paths and remote server addresses the app uses, all as plain string
 * concatenation. Local paths hang off rootFilePath, a folder named after the package on external
 * storage, and remote addresses hang off AppConst.URL_SEVER. Only a few getters create their
 * folder before returning; the rest assume createAllFolderIfNotExit has already run. That setup
 * method makes every folder and drops .nomedia markers into the ones holding working data.
 */
package com.video.heartcameracreative;

import android.os.Environment;
import android.util.Log;

import com.video.heartcameracreative.lib.Util;

import java.io.File;

public class AppUtil {

	/**
	 * Computed once when the class loads; for example, a storage path of /storage/emulated/0 gives
	 * /storage/emulated/0/com.video.heartcameracreative, and every local path below starts from
	 * it.
	 */
	public static String rootFilePath = Environment
			.getExternalStorageDirectory().getPath()
			+ "/"
			+ AppConst.PACKAGE_APP;

	public static String getPath_ImageTemp() {
		return rootFilePath + "/image_temp";
	}

	/**
	 * Takes the file name as given, with no separator check, so the name should not begin with a
	 * slash.
	 */
	public static String getPath_ImageTemp(String name) {
		return rootFilePath + "/image_temp/" + name;
	}

	public static String getURL_SEVER_ADS_ICON_PHP() {
		return AppConst.URL_SEVER + "/public_html/android_ads/get_all_ads.php";
	}

	public static String getURL_SEVER_ADS_BANER_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_baner.php";
	}

	public static String getURL_SEVER_ADS_BANNER_DATA(String nameImage) {
		return AppConst.URL_SEVER + "/public_html/android_ads/image/baner/"
				+ nameImage;
	}

	public static String getURL_SEVER_ADS_ICON_DATA(String nameImage) {
		return AppConst.URL_SEVER + "/public_html/android_ads/image/icon/"
				+ nameImage;
	}

	public static String getURL_SEVER_MUSIC_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_music.php";
	}

	public static String getURL_SEVER_THEME_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_theme_video_pip.php";
	}

	public static String getURL_SEVER_THEME_ANI_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_theme_selfied_creative.php";
	}

	public static String getURL_SEVER_EFFECT_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_effect_video.php";
	}

	public static String getURL_SEVER_EFFECT_DATA(String dataPack) {
		return AppConst.URL_SEVER + "/public_html/android_ads/Effect_Video/"
				+ dataPack;
	}

	public static String getPath_Main_Sticker() {
		return rootFilePath + "/sticker";
	}

	public static String getURL_SEVER_ICON_THEME_ANIMATION(
			String folderitem_selfied_template,
			String item_selfied_template_icon) {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/CREATIVE_SELFIED/"
				+ folderitem_selfied_template + "/"
				+ item_selfied_template_icon;
	}

	public static String getURL_SEVER_DATA_THEME_ANIMATION(
			String folderitem_selfied_template) {
		// The folder name is used twice, as the directory and as the file stem; for example,
		// folderitem_selfied_template "love1" gives .../CREATIVE_SELFIED/love1/love1.ip.
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/CREATIVE_SELFIED/"
				+ folderitem_selfied_template + "/"
				+ folderitem_selfied_template + ".ip";
	}

	public static String getURL_SEVER_MUSIC_DATA(String dataMusic) {
		return AppConst.URL_SEVER + "/public_html/android_ads/sound/"
				+ dataMusic;
	}

	/**
	 * Unlike the overload that takes a name, this one makes sure the folder exists on every call
	 * before returning it.
	 */
	public static String get_Path_Border_Theme() {
		String path = rootFilePath + "/border_theme";
		Util.createDirIfNotExistsFullPaht(path);
		return path;
	}

	public static String get_Path_Music() {
		String path = rootFilePath + "/music";
		Util.createDirIfNotExistsFullPaht(path);
		return path;
	}

	/**
	 * Builds the path only and does not create the music folder; call get_Path_Music() or
	 * createAllFolderIfNotExit first if it may be missing.
	 */
	public static String get_Path_Music(String name) {
		return rootFilePath + "/music/" + name;
	}

	public static String get_PathInput_Image() {
		String path = rootFilePath + "/input_image";
		Util.createDirIfNotExistsFullPaht(path);
		return path;
	}

	public static String get_Path_Effect_Video(String file) {
		return rootFilePath + "/effect_video/" + file;
	}

	public static String get_Path_Effect_Video() {
		String path = rootFilePath + "/effect_video";
		Util.createDirIfNotExistsFullPaht(path);
		return path;
	}

	public static String get_Path_Image_Input(String folderName) {
		return rootFilePath + "/input_image/" + folderName;
	}

	/**
	 * Returns the same string as get_Path_Image_Input for the same argument.
	 */
	public static String getPrefixInputImage(String prefix) {
		return rootFilePath + "/input_image/" + prefix;
	}

	/**
	 * The %d slot is filled with a frame number by a formatter such as String.format, so 3 gives
	 * .../input_image/3.jpg.
	 */
	public static String getPrefixInputImage() {
		return rootFilePath + "/input_image/%d.jpg";
	}

	/**
	 * The suffix duoi is appended as given, so it must include its dot, for example
	 * AppConst.prefixImageJPG ".jpg"; the name before it comes from Util.createNameTime.
	 */
	public static String getPath_Out_Temp(String duoi) {
		return rootFilePath + "/output_temp/" + Util.createNameTime() + duoi;
	}

	public static String getPath_Out_Temp() {
		return rootFilePath + "/output_temp";
	}

	/**
	 * Same scheme as getPath_Out_Temp, but the file goes under output instead of output_temp.
	 */
	public static String getPath_Out_Put(String duoi) {
		return rootFilePath + "/output/" + Util.createNameTime() + duoi;
	}

	public static String getPath_Out_Put() {
		return rootFilePath + "/output";
	}

	public static String getPaht_Out_Collage(String duoi) {
		return rootFilePath + "/photocollage/" + Util.createNameTime() + duoi;
	}

	public static String getPaht_Out_Collage() {
		return rootFilePath + "/photocollage";
	}

	public static String getPath_Ani_Theme() {
		return rootFilePath + "/ani_theme";
	}

	public static String get_Path_Border_Theme(String nameBorder) {
		return rootFilePath + "/border_theme/" + nameBorder;
	}

	public static String getPath_Ani_Theme(String file) {
		return rootFilePath + "/ani_theme/" + file;
	}

	public static String getPath_DataTemp() {
		return rootFilePath + "/temp_data";
	}

	public static String getPath_Music_Background() {
		return rootFilePath + "/data_music_background";
	}

	// ======================Sticker
	public static String getPath_Sub_Sticker(String id_Sub_Sticker) {
		return rootFilePath + "/sticker/" + id_Sub_Sticker;
	}

	public static String getURL_SEVER_MAIN_STICKER_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_main_sticker.php";
	}

	public static String getURL_SEVER_GROUP_STICKER_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_group_sticker.php";
	}

	/**
	 * Resolves under the same GROUP_STICKER folder as getURL_SEVER_ICON_GROUP_STICKER, so only the
	 * file name passed in tells data and icon apart.
	 */
	public static String getURL_SEVER_GROUP_STICKER(String file) {
		return AppConst.URL_SEVER + "/public_html/android_ads/GROUP_STICKER/"
				+ file;
	}

	public static String getURL_SEVER_ICON_GROUP_STICKER(String fileIcon) {
		return AppConst.URL_SEVER + "/public_html/android_ads/GROUP_STICKER/"
				+ fileIcon;
	}

	public static String getURL_SEVER_ICON_MAIN_STICKER(String fileName) {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/STICKER_LIBRARY/" + fileName;
	}

	public static String getURL_SEVER_SUB_STICKER_PHP() {
		return AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_sub_sticker.php";
	}

	/**
	 * Folders are all created before any .nomedia file is written, because each marker needs its
	 * parent directory to exist. A .nomedia file tells the Android media scanner to skip that
	 * folder, so temporary, input, theme, effect and sticker data stay out of the gallery. output,
	 * photocollage and music get no marker and remain visible.
	 */
	public static void createAllFolderIfNotExit() {
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/data_music_background");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/input_image");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/output_temp");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/music");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/border_theme");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/effect_video");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/photocollage");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/ani_theme");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_data");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/temp_data");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/image_temp");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/data_music_background");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/output"); 
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/style_icon");
		Util.createDirIfNotExistsFullPaht(rootFilePath + "/sticker");
		createNewFile(rootFilePath + "/image_temp", ".nomedia");
		createNewFile(rootFilePath + "/temp_data", ".nomedia");
		createNewFile(rootFilePath + "/input_image", ".nomedia");
		createNewFile(rootFilePath + "/border_theme", ".nomedia");
		createNewFile(rootFilePath + "/effect_video", ".nomedia");
		createNewFile(rootFilePath + "/ani_theme", ".nomedia");
		createNewFile(rootFilePath + "/style_icon", ".nomedia");
		createNewFile(rootFilePath + "/sticker", ".nomedia");
	}

	/**
	 * File.createNewFile leaves an existing file untouched and returns false, so calling this
	 * again is harmless. Any failure, such as a missing folder or no storage permission, is caught
	 * and only logged, so the caller is never told that the file was not created.
	 */
	public static void createNewFile(String folder, String fileName) {
		try {
			File f = new File(folder + "/" + fileName);
			f.createNewFile();
		} catch (Exception e) {
			Log.d("xx", "can't create new file");
		}
	}
}
