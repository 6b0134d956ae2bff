/*
 * Downloads an image over HTTP and decodes it at reduced size. The whole response is held in
 * memory once and decoded twice: first only for its dimensions, then for pixels with a sample size
 * from DoodleScratchActivity.
 */
package com.IxtaTor.KidsColoring.pics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.IxtaTor.KidsColoring.DoodleScratchActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RequestMaker {
	/**
	 * Fetches the image at url and decodes it sampled down towards width by height; null when the
	 * answer is no image.
	 */
	public static Drawable downloadDrawable(String url, int width, int height)
			throws ClientProtocolException, IOException {
		// The body is buffered because it is decoded twice; the status code is not checked, so
		// only the decode decides whether an image results.
		byte[] data = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the decode allocates no pixels and only fills outWidth and
		// outHeight, which calculateInSampleSize then reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = DoodleScratchActivity.calculateInSampleSize(options, width, height);
		// Must be reset before the second decode, which would otherwise return no bitmap either.
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// decodeByteArray returns null when the bytes are not a decodable image, and that null
		// becomes the result.
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
