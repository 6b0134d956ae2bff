/*
 * Reads a raw resource of this app line by line into one String.
 */
package com.IxtaTor.KidsColoring.pics.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {
	public static String readRawResource(Context context, int resourceId) {
		String resourceText = "";
		InputStream inputStream;
		try {
			inputStream = context.getResources().openRawResource(resourceId);

			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(inputStream));

			while (true) {
				String currentline = bufferReader.readLine();
				if (currentline == null) {
					break;
				} else {
					// Line breaks are dropped, so the lines a and b become ab.
					resourceText += currentline;
				}
			}
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		// If the resource is missing or reading fails, the text read so far is returned, which is
		// an empty string when opening fails.
		return resourceText;
	}
}
