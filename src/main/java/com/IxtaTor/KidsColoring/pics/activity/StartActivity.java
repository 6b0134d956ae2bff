/*
 * Hosts an image area, imagesContainer, and two buttons that open pickers for a result: request
 * code 1 opens SelectPicturesActivity and request code 4 opens SelectBackgroundActivity.
 * onActivityResult branches on that code. For code 1 it adds each returned picture as an ImageView
 * in the container. For code 4 it starts DownloaderBackgroundImage with the returned extras. The
 * downloader shows a managed progress dialog through showDialog and onCreateDialog, and fetches
 * the drawable in doInBackground. When done, it dismisses the dialog and sets the container's
 * background.
 */
package com.IxtaTor.KidsColoring.pics.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.IxtaTor.KidsColoring.R;
import com.IxtaTor.KidsColoring.pics.model.ImageRecord;
import com.IxtaTor.KidsColoring.pics.utils.RequestMaker;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class StartActivity extends Activity {
	/**
	 * The same id is passed to showDialog, onCreateDialog and dismissDialog, so all three refer to
	 * one managed progress dialog.
	 */
	private static final int LOADING_BACKGROUND_DIALOG_ID = 1882;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		Button buttonAddIcon = (Button) findViewById(R.id.buttonAddIcon);
		buttonAddIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, SelectPicturesActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
		Button buttonSelectBackground = (Button) findViewById(R.id.buttonSelectBackground);
		buttonSelectBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, SelectBackgroundActivity.class);
				startActivityForResult(intent, 4);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than LOADING_BACKGROUND_DIALOG_ID yields null, so no dialog is built for
		// it.
		ProgressDialog progress = null;
		if(id == LOADING_BACKGROUND_DIALOG_ID){
			progress = new ProgressDialog(this);
			progress.setMessage("Loading...");
		}
		return progress;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without an intent are ignored for both request codes.
		if (data != null && resultCode == RESULT_OK) {
			if (requestCode == 1) {
				ArrayList<ImageRecord> selectedImages = data
						.getParcelableArrayListExtra("selectedImages");
				for (int i = 0; i < selectedImages.size(); i++) {
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.imagesContainer);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Every picture gets the same 50-pixel left and top margins, so each new
					// ImageView is placed at the same offset and drawn over the earlier ones.
					params.leftMargin = 50;
					params.topMargin = 50;
					ImageView imageView = new ImageView(this);
					// 85 by 85 is the same size ImageAdapter uses for the grid cells in the
					// picker.
					imageView.setImageBitmap(selectedImages.get(i).getBitmap(this, 85, 85));
					layout.addView(imageView, params);
				}
			}else if(requestCode == 4){
				String backgroundImageUrl = data.getStringExtra("backgroundImageUrl");
				String backgroundImageUserAgent = data.getStringExtra("backgroundImageUserAgent");
				String backgroundImageReferer = data.getStringExtra("backgroundImageReferer");
				DownloaderBackgroundImage downloader = new DownloaderBackgroundImage();
				downloader.execute(backgroundImageUrl, backgroundImageUserAgent, backgroundImageReferer);
			}
		}
	}
	

	public class DownloaderBackgroundImage extends AsyncTask<String, Integer, Drawable>{
		
		@Override
		protected void onPreExecute() {
			showDialog(LOADING_BACKGROUND_DIALOG_ID);
		}

		@Override
		protected Drawable doInBackground(String... params) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.imagesContainer);
			try {
				// The container's current width and height are passed as the target size. Protocol
				// and IO failures are only logged, and the task then yields null.
				return RequestMaker.downloadDrawable(params[0], layout.getWidth(), layout.getHeight());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			dismissDialog(LOADING_BACKGROUND_DIALOG_ID);
			// A null result, which comes from a failed download, leaves the existing background in
			// place.
			if(result != null){
				findViewById(R.id.imagesContainer).setBackgroundDrawable(result);
			}
		}
		
	}
}
