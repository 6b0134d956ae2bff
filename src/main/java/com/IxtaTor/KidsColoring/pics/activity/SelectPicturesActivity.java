/*
 * Shows a grid of pickable pictures. When the select button is pressed, it returns the checked
 * ones to the calling activity under the "selectedImages" extra and closes.
 */
package com.IxtaTor.KidsColoring.pics.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.IxtaTor.KidsColoring.R;
import com.IxtaTor.KidsColoring.pics.adapter.ImageAdapter;
import com.IxtaTor.KidsColoring.pics.model.ImageRecord;

import java.util.ArrayList;

public class SelectPicturesActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_images);
		
		final GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new ImageAdapter(this));
		Button buttonSelectIcons = (Button) findViewById(R.id.buttonSelectIcons);
		
		buttonSelectIcons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The adapter is read back from the grid, and getSelectedImages hands over the
				// adapter's own list, the one its click listeners fill in as cells are checked.
				ArrayList<ImageRecord> selectedImages = ((ImageAdapter)gridView.getAdapter()).getSelectedImages();
				Intent resultIntent = new Intent();
				resultIntent.putParcelableArrayListExtra("selectedImages", selectedImages);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}
}
