/*
 * Writes a given string to debug.html at the top of external storage, replacing any earlier file.
 */
package com.IxtaTor.KidsColoring.pics.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
	public static void saveHtmlToSD(String asset) {
		File sdcard = Environment.getExternalStorageDirectory();

		File dir = new File(sdcard.getAbsolutePath());
		dir.mkdirs();

		File file = new File(dir, "debug.html");

		FileOutputStream f;
		try {
			f = new FileOutputStream(file);
			try {
				// getBytes uses the platform default charset, and the finally block closes the
				// stream even when the write fails.
				f.write(asset.getBytes());
			} finally {
				f.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
