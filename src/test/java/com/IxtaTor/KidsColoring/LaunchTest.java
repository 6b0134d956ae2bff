/*
 * Expects exactly two launcher activities, builds each under Robolectric, checks its key views,
 * and for the scratch screen checks one pixel of the picture and one of what is drawn over it.
 * Each screen is then rendered into a PNG file.
 */
package com.IxtaTor.KidsColoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: opens each launcher activity of the manifest and saves its screen under target/screens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherScreensOpenWithTheirViews() throws Exception {
		// setPackage limits the query to this app's own activities, so the count of two excludes
		// other installed launchers.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		assertEquals(2, launchers.size());
		new File("target/screens").mkdirs();
		// imageIndex is static and outlives a single activity, so it is reset to make the first
		// picture predictable.
		DoodleScratchActivity.imageIndex = 0;
		for (ResolveInfo info : launchers) {
			Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
			// Runs work posted to the main looper during setup before any view is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			// Views 1 and 2 are looked up by raw id, so the scratch activity must create them with
			// those ids; view 2 is cast to DoodleScratchView below.
			int[] ids = activity instanceof DoodleScratchActivity
					? new int[] { R.id.nextButton, R.id.greyButton, 1, 2 }
					: new int[] { R.id.buttonAddIcon, R.id.buttonSelectBackground, R.id.imagesContainer };
			for (int id : ids) {
				assertNotNull(activity.findViewById(id));
			}
			if (activity instanceof DoodleScratchActivity) {
				DoodleScratchView scratch = (DoodleScratchView) activity.findViewById(2);
				// At (160, 200) the first picture's bitmap must hold exactly rgb(230, 120, 20).
				assertEquals(Color.rgb(230, 120, 20), scratch.getBitmap().getPixel(160, 200));
				// The drawn pixel must be one of five colours; masking with 0xffffff drops alpha,
				// so 0xFFFF5722 formats as #FF5722.
				assertTrue("#FF5722 #2196F3 #4CAF50 #9C27B0 #FFC107".contains(String.format("#%06X",
						ScratchScreenTest.drawn(scratch).getPixel(160, 200) & 0xffffff)));
			}
			View screen = activity.getWindow().getDecorView();
			// createBitmap throws for a zero width or height, so this relies on the window having
			// been laid out by setup.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The file is named after the activity's simple class name, so each launcher writes
			// its own PNG.
			try (FileOutputStream out = new FileOutputStream("target/screens/" + activity.getClass().getSimpleName() + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
