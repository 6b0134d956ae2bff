/*
 * Tests the picture-pack flow of StartActivity. Setup installs a package whose resources are the
 * app's own and registers a PicturePackProvider listing two drawables, so the selection grid shows
 * those next to the app's own pictures. Tests pick cells, feed the result back into StartActivity,
 * check DatabaseHelper's pack table across reinstall, and cover ResourceReader and Util.
 */
package com.IxtaTor.KidsColoring.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.IxtaTor.KidsColoring.R;
import com.IxtaTor.KidsColoring.pics.activity.SelectPicturesActivity;
import com.IxtaTor.KidsColoring.pics.activity.StartActivity;
import com.IxtaTor.KidsColoring.pics.database.DatabaseHelper;
import com.IxtaTor.KidsColoring.pics.model.ImageRecord;
import com.IxtaTor.KidsColoring.pics.utils.ResourceReader;
import com.IxtaTor.KidsColoring.pics.utils.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import host.PicturePackProvider;

@RunWith(RobolectricTestRunner.class)
public class PicsTest {
	private static final String PACK = "com.IxtaTor.KidsColoring.pics.pack.shapes";
	private StartActivity start;

	@Before
	public void installPackAndStart() {
		PackageInfo pack = new PackageInfo();
		pack.packageName = PACK;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
		// Pack resources map to the app's own, so ids such as R.drawable.school_bus resolve for
		// the pack.
		ShadowPackageManager.resources.put(PACK, RuntimeEnvironment.getApplication().getResources());
		// The provider is registered with the pack name as authority.
		PicturePackProvider provider = Robolectric.setupContentProvider(PicturePackProvider.class, PACK);
		provider.pictures.add(R.drawable.school_bus);
		provider.pictures.add(R.drawable.icon);
		start = Robolectric.setupActivity(StartActivity.class);
	}

	private SelectPicturesActivity openGrid() {
		start.findViewById(R.id.buttonAddIcon).performClick();
		// The picker is built from the intent started for a result, since Robolectric does not
		// launch it.
		Intent intent = shadowOf(start).getNextStartedActivityForResult().intent;
		SelectPicturesActivity select = Robolectric.buildActivity(SelectPicturesActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return select;
	}

	private static ViewGroup cell(Activity select, int position) {
		return (ViewGroup) ((GridView) select.findViewById(R.id.gridView)).getChildAt(position);
	}

	@Test
	public void addIconShowsTheChosenPackAndOwnPicturesInTheContainer() {
		SelectPicturesActivity select = openGrid();
		// Six cells: the two pack pictures plus four of the app's own, the four that remain after
		// uninstall.
		assertEquals(6, ((GridView) select.findViewById(R.id.gridView)).getCount());
		// Cell 0 is picked by its check box and cell 3 by its image; cell 4 is tapped twice and
		// ends unpicked, so only cells 0 and 3 return, in grid order.
		cell(select, 0).findViewById(R.id.checkBox).performClick();
		cell(select, 3).findViewById(R.id.image).performClick();
		cell(select, 4).findViewById(R.id.image).performClick();
		cell(select, 4).findViewById(R.id.image).performClick();
		select.findViewById(R.id.buttonSelectIcons).performClick();
		Intent result = shadowOf(select).getResultIntent();
		ArrayList<ImageRecord> chosen = result.getParcelableArrayListExtra("selectedImages");
		// A pack record carries the pack's package name along with its image id.
		assertEquals(PACK, chosen.get(0).getPackageName());
		assertEquals(R.drawable.school_bus, chosen.get(0).getImageId());
		assertEquals(R.drawable.redparrot, chosen.get(1).getImageId());
		assertEquals(2, chosen.size());

		// The next started intent is passed as the request this result answers.
		shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_OK, result);
		ViewGroup container = (ViewGroup) start.findViewById(R.id.imagesContainer);
		// Two ImageViews are added, and the pack picture must have been decoded to a bitmap.
		assertEquals(2, container.getChildCount());
		assertNotNull(((BitmapDrawable) ((ImageView) container.getChildAt(1)).getDrawable()).getBitmap());
	}

	@Test
	public void aPackIsRecordedOnceAndForgottenWhenUninstalled() {
		openGrid();
		// Opening the grid twice must still store the pack only once.
		openGrid();
		DatabaseHelper db = new DatabaseHelper(start);
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "pack"));
		shadowOf(start.getPackageManager()).deletePackage(PACK);
		// Once the package is deleted the grid drops to the four own pictures and the pack row is
		// removed.
		assertEquals(4, ((GridView) openGrid().findViewById(R.id.gridView)).getCount());
		assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "pack"));
	}

	@Test
	public void aCancelledPickerAddsNothing() {
		start.findViewById(R.id.buttonAddIcon).performClick();
		// A cancelled result must add nothing to the container.
		shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		assertEquals(0, ((ViewGroup) start.findViewById(R.id.imagesContainer)).getChildCount());
	}

	@Test
	public void readRawResourceJoinsTheLines() {
		// The colour lines come back joined with no separator.
		assertEquals("#FF5722#2196F3#4CAF50#9C27B0#FFC107", ResourceReader.readRawResource(start, R.raw.colors));
	}

	@Test
	public void saveHtmlToSDWritesDebugHtml() throws Exception {
		// Writes debug.html at the root of external storage.
		Util.saveHtmlToSD("<p>debug</p>");
		File file = new File(Environment.getExternalStorageDirectory(), "debug.html");
		assertEquals("<p>debug</p>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
