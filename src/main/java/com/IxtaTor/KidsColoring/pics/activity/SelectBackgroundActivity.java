/*
 * Shows a web page in a WebView and ends as soon as an image on it is long-pressed. The only state
 * is the WebView, which the long-press listener reads for the hit target, the current page URL and
 * the user agent. The result goes back through setResult so the caller can fetch the same image as
 * the page did.
 */
package com.IxtaTor.KidsColoring.pics.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.IxtaTor.KidsColoring.R;

import java.util.Scanner;

/**
 * Browses the first image server of raw/image_servers; a long press on an image returns its URL,
 * the user agent and the page as referer to StartActivity.
 */
public class SelectBackgroundActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_background);

		final WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// Only the first line of the resource is read; any further lines are ignored.
		webView.loadUrl(new Scanner(getResources().openRawResource(R.raw.image_servers)).nextLine());

		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				WebView.HitTestResult hit = webView.getHitTestResult();
				// Presses on anything but an image, plain or inside a link, return false so the
				// press is not consumed.
				if (hit.getType() != WebView.HitTestResult.IMAGE_TYPE
						&& hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					return false;
				}
				Intent resultIntent = new Intent();
				// For both accepted hit types getExtra holds the image's source URL.
				resultIntent.putExtra("backgroundImageUrl", hit.getExtra());
				resultIntent.putExtra("backgroundImageUserAgent", webView.getSettings().getUserAgentString());
				resultIntent.putExtra("backgroundImageReferer", webView.getUrl());
				setResult(RESULT_OK, resultIntent);
				// Finishing right away delivers RESULT_OK with these three extras to the activity
				// that started this one.
				finish();
				return true;
			}
		});
	}
}
