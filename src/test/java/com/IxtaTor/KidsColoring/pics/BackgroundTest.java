/*
 * Follows the background flow end to end: StartActivity starts the selection screen, its
 * long-press listener runs on a set hit result, and that result goes back into StartActivity.
 * StartActivity then shows a loading dialog, downloads the image and sets it as the container's
 * background. A local HttpServer serves a PNG for the success case; a closed local port covers the
 * failure.
 */
package com.IxtaTor.KidsColoring.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.IxtaTor.KidsColoring.R;
import com.IxtaTor.KidsColoring.pics.activity.SelectBackgroundActivity;
import com.IxtaTor.KidsColoring.pics.activity.StartActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/** Select Background, a long press on the image at url, and the result back in StartActivity. */
	private static StartActivity pickBackground(String url) {
		// AsyncTasks run inline, so the download happens during receiveResult and idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		start.findViewById(R.id.buttonSelectBackground).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(SelectBackgroundActivity.class.getName(), intent.getComponent().getClassName());
		// The selection screen is built from the started intent because Robolectric does not
		// launch it.
		SelectBackgroundActivity select = Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup().get();
		WebView webView = (WebView) select.findViewById(R.id.webView);
		// The page loaded must be the first line of raw/image_servers.
		assertEquals("https://commons.wikimedia.org/wiki/Category:Coloring_pages", shadowOf(webView).getLastLoadedUrl());
		// Sets the result that getHitTestResult returns to an image at url.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		// The listener is called directly, since the test fakes no long-press gesture.
		shadowOf(webView).getOnLongClickListener().onLongClick(webView);
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(url, result.getStringExtra("backgroundImageUrl"));
		assertEquals(webView.getSettings().getUserAgentString(), result.getStringExtra("backgroundImageUserAgent"));
		assertEquals(webView.getUrl(), result.getStringExtra("backgroundImageReferer"));

		// Delivers the result as if the selection screen had finished, with the original intent
		// identifying the request.
		shadowOf(start).receiveResult(intent, Activity.RESULT_OK, result);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", String.valueOf(((ShadowProgressDialog) shadowOf(loading)).getMessage()));
		// Idling runs work posted after the download, which must dismiss the loading dialog
		// whether or not it succeeded.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		return start;
	}

	@Test
	public void thePickedImageIsDownloadedAndBecomesTheBackground() throws Exception {
		// A solid 1280 by 960 image keeps its colour at any sample size, so only the width shows
		// that it was sampled down.
		Bitmap image = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xff3366cc);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cat.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			StartActivity start = pickBackground("http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png");
			Bitmap background = ((BitmapDrawable) start.findViewById(R.id.imagesContainer).getBackground()).getBitmap();
			assertEquals(0xff3366cc, background.getPixel(0, 0));
			assertTrue(background.getWidth() < 1280);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedDownloadClosesTheDialogAndKeepsTheBackground() {
		// Port 9 on the local host is expected to refuse the connection; the dialog must still
		// close and no background be set.
		StartActivity start = pickBackground("http://127.0.0.1:9/none.png");
		assertNull(start.findViewById(R.id.imagesContainer).getBackground());
	}
}
