/*
 * Tests the ImagePicker reached from the scratch screen's menu, against a MediaStoreProvider
 * holding fourteen small PNGs. Each test opens the picker through a menu item and a dialog button,
 * toggles grid cells, pages with next and prev, and then inspects
 * DoodleScratchActivity.backgroundPaths, the static list that picker and activity share. The
 * expected counts assume that list holds four entries right after setup.
 */
package com.IxtaTor.KidsColoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	private DoodleScratchActivity activity;

	@Before
	public void start() throws Exception {
		// Registers the provider under the authority media, which MediaStore content URIs resolve
		// to.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 1; i <= 14; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Bitmap bitmap = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
			// Red channel i * 10 tells the images apart: media/1 is rgb(10, 0, 0), media/14 is
			// rgb(140, 0, 0).
			bitmap.eraseColor(Color.rgb(i * 10, 0, 0));
			try (OutputStream out = resolver.openOutputStream(uri)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// imageIndex is static, so it is reset before every test's activity is built.
		DoodleScratchActivity.imageIndex = 0;
		activity = Robolectric.setupActivity(DoodleScratchActivity.class);
	}

	/** ADD PICTURES in the menu, then the dialog's add or delete button: the picker it starts. */
	private ImagePicker openPicker(int button) {
		shadowOf(activity).clickMenuItem(4);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Robolectric does not launch started activities on its own, so the picker is built from
		// the intent the dialog button started.
		ImagePicker picker = Robolectric.buildActivity(ImagePicker.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Lets the picker load and lay out its grid before cells are read.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	private static void check(ImagePicker picker, int slot) {
		// Each cell is a ViewGroup whose second child toggles selection; getChildAt only reaches
		// laid-out cells, so slot must be on screen.
		GridView grid = (GridView) picker.findViewById(R.id.photoGrid);
		((ViewGroup) grid.getChildAt(slot)).getChildAt(1).performClick();
	}

	private static int gridCount(ImagePicker picker) {
		// Counts the adapter's items on the current page, not only the cells on screen.
		return ((GridView) picker.findViewById(R.id.photoGrid)).getAdapter().getCount();
	}

	@Test
	public void checkedGalleryImagesFromTwoPagesComeFirstAndShowNext() {
		ImagePicker picker = openPicker(R.id.addBtn);
		// Fourteen images at twelve per page give a first page of 12 and a second of 2, and the
		// first page hides prev.
		assertEquals(12, gridCount(picker));
		assertEquals(View.GONE, picker.findViewById(R.id.prevBtn).getVisibility());
		// Checks slot 0 of page one, then slot 1 of page two; the first check must survive paging
		// away and back.
		check(picker, 0);
		picker.findViewById(R.id.nextBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, gridCount(picker));
		check(picker, 1);
		picker.findViewById(R.id.prevBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, gridCount(picker));
		picker.findViewById(R.id.selectBtn).performClick();
		assertTrue(picker.isFinishing());
		// Two checked images added to four starting pictures give six.
		assertEquals(6, DoodleScratchActivity.backgroundPaths.size());
		// Slot 0 of page one is media/14 and slot 1 of page two is media/1, so the gallery is
		// listed from the highest id down and the added images lead the list.
		assertTrue(DoodleScratchActivity.backgroundPaths.get(0).path.endsWith("media/14"));
		assertTrue(DoodleScratchActivity.backgroundPaths.get(1).path.endsWith("media/1"));

		// One click on greyButton here must put media/14, rgb(140, 0, 0), into the view's bitmap.
		activity.findViewById(R.id.greyButton).performClick();
		DoodleScratchView view = (DoodleScratchView) activity.findViewById(2);
		assertEquals(Color.rgb(140, 0, 0), view.getBitmap().getPixel(100, 100));
	}

	@Test
	public void checkedPicturesAreRemovedButALockedOneStays() {
		// Locks entry 1 before the delete picker opens, which lists the four current pictures.
		DoodleScratchActivity.backgroundPaths.get(1).locked = true;
		String locked = DoodleScratchActivity.backgroundPaths.get(1).path;
		ImagePicker picker = openPicker(R.id.deleteBtn);
		assertEquals(4, gridCount(picker));
		// Slots 0 and 1 are checked, the second being the locked one: only slot 0 goes, a toast
		// names the locked path, and three entries remain with the locked one first.
		check(picker, 0);
		check(picker, 1);
		picker.findViewById(R.id.selectBtn).performClick();
		assertEquals("Cannot delete " + locked, ShadowToast.getTextOfLatestToast());
		assertEquals(3, DoodleScratchActivity.backgroundPaths.size());
		assertEquals(locked, DoodleScratchActivity.backgroundPaths.get(0).path);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void withNothingCheckedEitherPickerAsksForAnImageAndStays() {
		for (int button : new int[] { R.id.addBtn, R.id.deleteBtn }) {
			ImagePicker picker = openPicker(button);
			picker.findViewById(R.id.selectBtn).performClick();
			assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
			assertFalse(picker.isFinishing());
		}
		assertEquals(4, DoodleScratchActivity.backgroundPaths.size());
	}

	@Test
	public void anUnreadablePictureKeepsItsCellAndEmptyListsOpenEmpty() {
		ImageInfo unreadable = new ImageInfo();
		unreadable.path = "file:///nowhere.png";
		// Inserting an unreadable entry at index 1 makes five, pushing the old index 3 to index 4.
		DoodleScratchActivity.backgroundPaths.add(1, unreadable);
		String last = DoodleScratchActivity.backgroundPaths.get(4).path;
		ImagePicker picker = openPicker(R.id.deleteBtn);
		assertEquals(5, gridCount(picker));
		// Slot 4 is only the last entry if the unreadable picture still takes a cell of its own.
		check(picker, 4);
		picker.findViewById(R.id.selectBtn).performClick();
		assertEquals(4, DoodleScratchActivity.backgroundPaths.size());
		// After deleting slot 4 the list's last entry is no longer the old last one.
		assertFalse(DoodleScratchActivity.backgroundPaths.get(3).path.equals(last));

		// With the static list cleared and a new provider instance the test expects to hold no
		// images, both pickers open empty and Select still asks for an image.
		DoodleScratchActivity.backgroundPaths.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		for (int button : new int[] { R.id.addBtn, R.id.deleteBtn }) {
			picker = openPicker(button);
			assertEquals(0, gridCount(picker));
			picker.findViewById(R.id.selectBtn).performClick();
			assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
		}
	}
}
