// Stand-in for the IOC framework's Handler_File, written from the app's callers.
package com.android.pc.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Handler_File {

	/** The folder dirName in the app's own storage, created when missing. */
	public static File getAbsolutePackageFile(Context context, String dirName) {
		File dir = new File(context.getFilesDir(), dirName);
		dir.mkdirs();
		return dir;
	}

	/** The file name in dir, created with its folders; null on failure. */
	public static File getFile(File dir, String name) {
		try {
			dir.mkdirs();
			File file = new File(dir, name);
			if (!file.exists() && !file.createNewFile()) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes content and a line break. */
	public static boolean writeFile(File file, String content, boolean append) {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			try {
				w.write(content);
				w.write("\n");
			} finally {
				w.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
