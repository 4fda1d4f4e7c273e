/*
 * Works out the app's database and image folder paths once and stores them in Constants, where the
 * static getters read them back. The constructor must therefore run before either getter is used.
 */
package com.callatro.jyoo.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app under its external files folder, or its internal one when there is no
 * external storage. The constructor fills Constants.dbPath and Constants.imagePath.
 */
public class FileManage {

	public FileManage(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		String root = base.getAbsolutePath() + "/" + Constants.ROOT_FOLDER;
		Constants.dbPath = root + Constants.DB_FOLDER;
		Constants.imagePath = root + Constants.IMAGE_FOLDER + "/";
	}

	public static String getDBPath() {
		return Constants.dbPath;
	}

	/**
	 * Ends with "/", so a file name can be appended.
	 */
	public static String getSaveImagePath() {
		return Constants.imagePath;
	}

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// Returns false when a plain file already takes the path or when the folders can't be
		// made.
		return dir.isDirectory() || dir.mkdirs();
	}
}
