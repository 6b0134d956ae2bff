/*
 * Drives the scratch screen under Robolectric with synthetic touch, key and click events. What the
 * user sees is read by drawing a view into a bitmap and comparing it with getBitmap, the picture
 * underneath: where they match, the mask has been scratched away. Sounds are checked through a
 * private player's SoundPool, polled with await because playing may finish later. The static
 * helpers are also used by LaunchTest.
 */
package com.IxtaTor.KidsColoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ScratchScreenTest {
	private DoodleScratchActivity activity;
	private DoodleScratchView view;

	@Before
	public void start() {
		DoodleScratchActivity.imageIndex = 0;
		activity = Robolectric.setupActivity(DoodleScratchActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// View id 2 is the scratch view created by the activity.
		view = (DoodleScratchView) activity.findViewById(2);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
		// round so posted work can finish; the final assert fails if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static Bitmap drawn(View v) {
		// Drawing into a new bitmap captures mask and picture as shown, unlike getBitmap, which
		// returns only the picture.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	static boolean played(Object owner, int sound) {
		// Reads private fields by name: owner needs a field player and that object a field
		// mSoundPool, so renaming either breaks this helper.
		Object player = ReflectionHelpers.getField(owner, "player");
		SoundPool pool = ReflectionHelpers.getField(player, "mSoundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	static void touch(View v, int action, float... xy) {
		// xy holds one x, y pair per pointer; an odd trailing value is dropped by the integer
		// division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indices 0 to count - 1, which the pointer-index bits in
			// twoFingersEraseTwoStrokes rely on.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// dispatchTouchEvent sends the event through the view's normal touch handling.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A drag from (x1, y) to (x2, y); the first one within a second of the start plays no sound. */
	static void drag(View v, float x1, float x2, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y);
		touch(v, MotionEvent.ACTION_MOVE, x2, y);
		touch(v, MotionEvent.ACTION_UP, x2, y);
	}

	/** Rows at column x, around y, where the picture shows through the mask. */
	static int erasedRows(DoodleScratchView v, int x, int y) {
		Bitmap shown = drawn(v);
		int rows = 0;
		// Scans 79 rows, y - 39 to y + 39, so widths up to 79 can be measured; a 20-pixel stroke
		// centred on 40 counts 20.
		for (int r = y - 39; r < y + 40; r++) {
			if (shown.getPixel(x, r) == v.getBitmap().getPixel(x, r)) {
				rows++;
			}
		}
		return rows;
	}

	@Test
	public void dragErasesTheMaskAlongTheStrokeAndPlaysADragSound() throws Exception {
		// (5, 5) lies outside every stroke below, so it gives the untouched mask colour.
		int mask = drawn(view).getPixel(5, 5);
		// The same drag is done twice because, as drag's comment says, the first one soon after
		// start plays no sound.
		drag(view, 40, 200, 30);
		drag(view, 40, 200, 30);
		Bitmap shown = drawn(view);
		// The stroke runs from x 40 to 200 at y 30, so (120, 30) shows the picture while (120,
		// 300) below and (300, 30) past its end keep the mask.
		assertEquals(view.getBitmap().getPixel(120, 30), shown.getPixel(120, 30));
		assertNotEquals(mask, shown.getPixel(120, 30));
		assertEquals(mask, shown.getPixel(120, 300));
		assertEquals(mask, shown.getPixel(300, 30));
		await(() -> played(view, R.raw.ynk_pd_hifi));
	}

	@Test
	public void twoFingersEraseTwoStrokes() {
		int mask = drawn(view).getPixel(5, 5);
		touch(view, MotionEvent.ACTION_DOWN, 40, 30);
		// POINTER_DOWN with index 1 in its pointer-index bits reports a second finger going down
		// at (40, 300) while the first stays at (40, 30).
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 40, 300);
		touch(view, MotionEvent.ACTION_MOVE, 200, 30, 200, 300);
		touch(view, MotionEvent.ACTION_UP, 200, 30, 200, 300);
		Bitmap shown = drawn(view);
		assertNotEquals(mask, shown.getPixel(120, 30));
		assertNotEquals(mask, shown.getPixel(120, 300));
		// y 160 lies between the two strokes, so the mask must remain there.
		assertEquals(mask, shown.getPixel(120, 160));
	}

	@Test
	public void singleTouchViewErasesAlongTheStrokeToo() throws Exception {
		DoodleScratchViewSingle single = new DoodleScratchViewSingle(activity);
		// Built by hand: initializeView sizes its bitmaps and layout gives it bounds so drawn has
		// a nonzero size.
		single.initializeView(200, 200);
		single.layout(0, 0, 200, 200);
		single.fillMask(Color.BLUE);
		single.setBackground(BitmapFactory.decodeResource(activity.getResources(), R.drawable.sandcastle));
		drag(single, 20, 180, 20);
		drag(single, 20, 180, 20);
		Bitmap shown = drawn(single);
		// The scratched point must show white from the sandcastle picture while (100, 100), off
		// the stroke, keeps the blue mask.
		assertEquals(Color.WHITE, shown.getPixel(100, 20));
		assertEquals(Color.BLUE, shown.getPixel(100, 100));
		await(() -> played(single, R.raw.ynk_pd_hifi));
	}

	@Test
	public void aScratchAfterRestartImageOrRotateBitmapsStillErasesTheMask() {
		// Erasing must still work after restartImage, and for the single view after rotateBitmaps
		// too; in each case the revealed point is expected to be black.
		view.restartImage();
		drag(view, 40, 200, 30);
		assertEquals(Color.BLACK, drawn(view).getPixel(120, 30));
		DoodleScratchViewSingle single = new DoodleScratchViewSingle(activity);
		single.initializeView(200, 200);
		single.layout(0, 0, 200, 200);
		single.fillMask(Color.BLUE);
		single.restartImage();
		drag(single, 20, 180, 20);
		assertEquals(Color.BLACK, drawn(single).getPixel(100, 20));
		single.rotateBitmaps(true);
		drag(single, 20, 180, 100);
		assertEquals(Color.BLACK, drawn(single).getPixel(100, 100));
	}

	@Test
	public void nextShowsTheNextPictureUnderAGreyCopyAndGreyUnderAColour() throws Exception {
		// A copy keeps the first picture for comparison after the view's bitmap changes.
		Bitmap first = view.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		activity.findViewById(R.id.nextButton).performClick();
		int shown = drawn(view).getPixel(160, 200);
		int picture = view.getBitmap().getPixel(160, 200);
		// The new picture is reddish at (160, 200) while the drawn pixel has equal red, green and
		// blue, so a grey cover lies over it.
		assertTrue(Color.red(picture) > 150 && Color.green(picture) < 80);
		assertTrue(Color.red(shown) == Color.green(shown) && Color.green(shown) == Color.blue(shown));
		// The button sound comes from the activity's own player, not the view's.
		await(() -> played(activity, R.raw.button2));

		activity.findViewById(R.id.greyButton).performClick();
		// After greyButton the cover is one of five fixed colours and the picture under it turns
		// blue-ish.
		int colour = drawn(view).getPixel(160, 200);
		assertTrue(colour == Color.parseColor("#FF5722") || colour == Color.parseColor("#2196F3")
				|| colour == Color.parseColor("#4CAF50") || colour == Color.parseColor("#9C27B0")
				|| colour == Color.parseColor("#FFC107"));
		assertTrue(Color.blue(view.getBitmap().getPixel(160, 200)) > 150);

		// The fourth picture change since the start brings back the first picture exactly.
		activity.findViewById(R.id.greyButton).performClick();
		activity.findViewById(R.id.greyButton).performClick();
		assertTrue(first.sameAs(view.getBitmap().copy(Bitmap.Config.ARGB_8888, false)));
	}

	@Test
	public void withNoPictureAToastAsksForOne() {
		// With the static list empty, next has no picture to show and must toast instead.
		DoodleScratchActivity.backgroundPaths.clear();
		activity.findViewById(R.id.nextButton).performClick();
		assertEquals("Please add at least one image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brushSizesGiveStrokesOf20And28And40Pixels() {
		int[] widths = { 20, 28, 40 };
		for (int item = 1; item <= 3; item++) {
			// Each round clicks greyButton, picks menu item 1, 2 or 3 and measures one stroke at y
			// 40; widths must be 20, 28 and 40.
			activity.findViewById(R.id.greyButton).performClick();
			shadowOf(activity).clickMenuItem(item);
			drag(view, 40, 200, 40);
			assertEquals(widths[item - 1], erasedRows(view, 120, 40));
		}
	}

	@Test
	public void saveWritesThePictureAsShownToTheGallery() throws Exception {
		// A new provider gives the saves an empty gallery to write to.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		for (String format : new String[] { "JPEG", "PNG" }) {
			shadowOf(activity).clickMenuItem(5);
			// Item 0 of the format dialog is JPEG and item 1 is PNG.
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(format.equals("JPEG") ? 0 : 1);
			assertEquals("File Saved to Gallery", ShadowToast.getTextOfLatestToast());
		}
		// The DATA column holds each saved file's path, which decodeFile reads directly.
		Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String[] types = { "image/jpeg", "image/png" };
		for (int i = 0; saved.moveToNext(); i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap file = BitmapFactory.decodeFile(saved.getString(0), options);
			// decodeFile fills outMimeType, so rows must come back in save order: JPEG first, then
			// PNG.
			assertEquals(types[i], options.outMimeType);
			assertEquals(view.getWidth(), file.getWidth());
			// Only the PNG's colour is compared; a delta of 8 lets red and blue differ slightly
			// from the drawn pixel.
			if (i == 1) {
				int shown = drawn(view).getPixel(5, 5);
				assertEquals(Color.red(shown), Color.red(file.getPixel(5, 5)), 8);
				assertEquals(Color.blue(shown), Color.blue(file.getPixel(5, 5)), 8);
			}
		}
		assertEquals(2, saved.getCount());
	}

	@Test
	public void aFailedSaveSaysSo() throws Exception {
		// A plain file named media in the files directory, created before the provider is set up,
		// is expected to make the save fail with a toast.
		new java.io.File(activity.getFilesDir(), "media").createNewFile();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		shadowOf(activity).clickMenuItem(5);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("error saving!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void volumeKeysMoveTheMusicStreamOneStep() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Each volume key moves STREAM_MUSIC by exactly one: 5 up to 6, then down twice to 4.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void patchInputStreamSkipsOverShortSkipsUntilNOrTheEnd() throws Exception {
		// Each skip call moves at most 7 bytes, so PatchInputStream has to loop: 50 takes eight
		// calls, seven of 7 and one of 1.
		java.io.InputStream shortSkips = new java.io.ByteArrayInputStream(new byte[100]) {
			@Override
			public synchronized long skip(long n) {
				return super.skip(Math.min(n, 7));
			}
		};
		DoodleScratchActivity.PatchInputStream in = new DoodleScratchActivity.PatchInputStream(shortSkips);
		assertEquals(50, in.skip(50));
		// 80 requested with 50 bytes left returns 50, ending at the stream's end instead of
		// looping forever.
		assertEquals(50, in.skip(80));
	}
}
