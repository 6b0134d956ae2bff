/*
 * Runs a coloring screen: onCreate loads the picture list and color list from raw resources,
 * builds a sound player, picks one of two scratch-view classes by API level, and lays out an ad
 * banner with the view and two buttons beneath it. Each button press fills the view's mask with a
 * random color and loads the next picture via resetImage. The grey button also adds a greyscale
 * copy of the picture as the mask. Two background tasks fetch a remote version number and a remote
 * HTML notice, then show dialogs on the UI thread. The static imageIndex and backgroundPaths carry
 * the picture cursor and list between calls.
 */
package com.IxtaTor.KidsColoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Exactly one of alphaView and alphaViewSingle is non-null after onCreate, and every method that
 * touches the drawing surface branches on alphaView != null to reach it.
 */
public class DoodleScratchActivity extends Activity {

	/**
	 * Menu item ids, used both when building the options menu and when dispatching a selection in
	 * onOptionsItemSelected.
	 */
	private static final int BRUSH_SIZE_SMALL = 1;
	private static final int BRUSH_SIZE_MED = 2;
	private static final int BRUSH_SIZE_LARGE = 3;
	private static final int ADD_REMOVE_PICS = 4;
	private static final int SAVE = 5;
	/**
	 * Filled once from the raw images list in loadBackgrounds; resetImage walks it with imageIndex
	 * and wraps to 0 at the end.
	 */
	public static List<ImageInfo> backgroundPaths;
	private List<Integer> colors;
	/**
	 * Index of the next picture to show; resetImage increments it after each attempt, including
	 * failed decodes, so a bad entry is skipped on the next press.
	 */
	public static int imageIndex = 0;
	private Resources res;
	/**
	 * Screen size read in onCreate, reused as the target size for sampled decoding and for
	 * choosing picture rotation.
	 */
	public static int width;
	public static int height;
	private SoundPlayer player;
	private AdView adView;
	/**
	 * Makes the first press of either button open the options menu once; static, so it stays false
	 * until onDestroy sets it back.
	 */
	private static boolean showmenu = true;
	private DoodleScratchView alphaView;
	private DoodleScratchViewSingle alphaViewSingle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		backgroundPaths = new ArrayList<ImageInfo>();
		colors = new ArrayList<Integer>();
		res = this.getResources();

		// Sounds are registered under ids 0 to 13; any failure while building the player is
		// swallowed, and the button handlers check player for null before use.
		try {
			player = new SoundPlayer(this);
			player.addSound(0, R.raw.button1);
			player.addSound(1, R.raw.button2);
			player.addSound(2, R.raw.button3);
			player.addSound(3, R.raw.bell_hifi);
			player.addSound(4, R.raw.bell_2_hifi);
			player.addSound(5, R.raw.bell_3_hifi);
			player.addSound(6, R.raw.santas_bell_hifi);
			player.addSound(7, R.raw.synth_butt_hifi);
			player.addSound(8, R.raw.xylophon_butt_hifi);
			player.addSound(9, R.raw.camera_hifi);
			player.addSound(10, R.raw.spa_hifi);
			player.addSound(11, R.raw.swtchifi);
			player.addSound(12, R.raw.metallic_hifi);
			player.addSound(13, R.raw.boing_butt_hifi);
		} catch (Exception e) {
		}
		
		loadBackgrounds();
		loadColors();
		
		// The network read runs in doInBackground off the UI thread, and onPostExecute shows any
		// dialog back on the UI thread.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return checkForNewVersion();
			}

			@Override
			protected void onPostExecute(String result) {
				showNewVersion(result);
			}

		}.execute();
		
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return checkForNotification();
			}

			@Override
			protected void onPostExecute(String result) {
				showNotification(result);
			}

		}.execute();
		
		
		// API levels below 7 get DoodleScratchViewSingle, all others DoodleScratchView; the rest
		// of the activity never assumes which one exists.
		if (Integer.parseInt(Build.VERSION.SDK) < 7) {
			alphaViewSingle = new DoodleScratchViewSingle(this);
		} else {
			alphaView = new DoodleScratchView(this);
		}
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Button nextBtn = (Button) findViewById(R.id.nextButton);
		Button greyBtn = (Button) findViewById(R.id.greyButton);
		
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adView.loadAd(new AdRequest());
		// Fixed ids 1 and 2 let the RelativeLayout rules below place the view and both buttons
		// BELOW the banner.
		adView.setId(1);
		// Banner height in pixels is 77, or 52 when the screen height is 480 or less; the drawing
		// view gets the remaining height, e.g. 800 - 77 = 723.
		int adspace = 77;
		if (height <= 480) {
			adspace = 52;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, adspace);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adView.setLayoutParams(params);
		
		if (alphaView != null) {
			alphaView.setId(2);
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					width, height - adspace);
			viewParams.addRule(RelativeLayout.BELOW, adView.getId());
			alphaView.setLayoutParams(viewParams);
		} else {
			alphaViewSingle.setId(2);
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					width, height - adspace);
			viewParams.addRule(RelativeLayout.BELOW, adView.getId());
			alphaViewSingle.setLayoutParams(viewParams);
		}
		
		mainLayout.addView(adView);
		
		if (alphaView != null) {
			mainLayout.addView(alphaView);
		} else {
			mainLayout.addView(alphaViewSingle);
		}
		
		RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nextParams.addRule(RelativeLayout.BELOW, adView.getId());
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextBtn.setLayoutParams(nextParams);
		
		RelativeLayout.LayoutParams greyParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		greyParams.addRule(RelativeLayout.BELOW, adView.getId());
		greyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		greyBtn.setLayoutParams(greyParams);
		
		
		if (alphaView != null) {
			// The drawing size is 2 pixels shorter than the layout height given above, e.g. 800 -
			// 77 - 2 = 721.
			alphaView.initializeView(width, height - adspace - 2);
		} else {
			alphaViewSingle.initializeView(width, height - adspace - 2);
		}

		greyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (showmenu) {
					// The menu opens 100 ms after the press rather than at once, and showmenu is
					// cleared so later presses only play a sound and reset the image.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							openOptionsMenu();
						}
					}, 100);
					showmenu = false;
				}
	
				if (player != null) {
					player.playNextSoundAsync();
				}
				resetImage(false);
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (showmenu) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							openOptionsMenu();
						}
					}, 100);
					showmenu = false;
				}
	
				if (player != null) {
					player.playNextSoundAsync();
				}
				resetImage(true);
			}
		});
		

		// Shows a first picture without greyscale; the buttons are raised afterwards because the
		// drawing view was added to the layout after them.
		resetImage(false);
		nextBtn.bringToFront();
		greyBtn.bringToFront();
	}
	
	@Override
	public void onDestroy() {
		// Releases the ad view and resets the one-time menu flag before ending the process.
		adView.destroy();
		showmenu = true;
		System.runFinalizersOnExit(true);
		System.exit(0);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, BRUSH_SIZE_SMALL, 0, "SMALL BRUSH");
		menu.add(0, BRUSH_SIZE_MED, 1, "MEDIUM BRUSH");
		menu.add(0, BRUSH_SIZE_LARGE, 2, "LARGE BRUSH");
		menu.add(0, ADD_REMOVE_PICS, 3, "ADD PICTURES");
		menu.add(0, SAVE, 4, "SAVE");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Brush sizes passed on are 10, 14 and 20 for small, medium and large.
		switch (item.getItemId()) {
		case BRUSH_SIZE_SMALL:
			setBrushSize(10);
			return true;
		case BRUSH_SIZE_MED:
			setBrushSize(14);
			return true;
		case BRUSH_SIZE_LARGE:
			setBrushSize(20);
			return true;
		case ADD_REMOVE_PICS:
			showMenuDialog();
			return true;
		
		case SAVE:
			try {
				final String[] formats = new String[] { "JPEG", "PNG" };

				AlertDialog.Builder fileDialog = new AlertDialog.Builder(this);
				fileDialog
						.setTitle("Select the format in which you want to save the image");
				fileDialog.setItems(formats, new DialogInterface.OnClickListener() {

					// which is the index of the tapped row, so 0 saves as "JPEG" and 1 as "PNG"; a
					// failing save is reported with a toast instead of being rethrown.
					public void onClick(DialogInterface dialog, int which) {
						try {
							String fileformat = formats[which];
							if (alphaView != null) {
								alphaView.save(fileformat);
							} else {
								alphaViewSingle.save(fileformat);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"error saving!", Toast.LENGTH_LONG).show();
						}

					}

				});
				fileDialog.show();
				return true;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void setBrushSize(int size) {
		if (alphaView != null) {
			alphaView.setBrushSize(size);
		} else {
			alphaViewSingle.setBrushSize(size);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Volume keys are consumed here and adjust the player's own level by one step down or up,
		// with the volume stream set to music.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player.adjustSoundLevel(-1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player.adjustSoundLevel(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Each call covers the view with a color picked at random from colors, then loads
	 * backgroundPaths[imageIndex]; with grey true it also puts a greyscale copy of the picture in
	 * the mask.
	 */
	protected void resetImage(boolean grey) {
		int rand = (int) (Math.random() * colors.size());
		if (backgroundPaths.size() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please add at least one image", Toast.LENGTH_LONG).show();
		} else {
			if (alphaView != null) {
				alphaView.fillMask(colors.get(rand));
			} else {
				alphaViewSingle.fillMask(colors.get(rand));
			}

			// Wraps the cursor, so after the last picture the next call shows the first again.
			if (imageIndex >= backgroundPaths.size()) {
				imageIndex = 0;
			}

			String path = backgroundPaths.get(imageIndex).path;
			Uri u = Uri.parse(path);
			Bitmap bitmap = null;
			try {
				bitmap = decodeSampledBitmapFromResource();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A picture that fails to decode is skipped by advancing the index and returning,
			// leaving the new fill color over the old background.
			if (bitmap == null) {
				imageIndex++;
				return;
			}

			// A portrait picture on a landscape screen, or the reverse, is turned 90 degrees
			// counterclockwise around its center so its long side matches the screen's long side.
			if (width > height && bitmap.getHeight() > bitmap.getWidth()) {
				Matrix m = new Matrix();
				m.setRotate(-90, ((float) bitmap.getWidth()) / 2,
						((float) bitmap.getHeight()) / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, false);
			} else if (height > width && bitmap.getWidth() > bitmap.getHeight()) {
				Matrix m = new Matrix();
				m.setRotate(-90, ((float) bitmap.getWidth()) / 2,
						((float) bitmap.getHeight()) / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, false);
			}

			if (alphaView != null) {
				alphaView.setBackground(bitmap);
			} else {
				alphaViewSingle.setBackground(bitmap);
			}

			if (grey) {
				Bitmap greyscale = makeGreyscale(bitmap);
				if (alphaView != null) {
					alphaView.setMask(greyscale);
				} else {
					alphaViewSingle.setMask(greyscale);
				}
				// The greyscale copy is recycled as soon as setMask returns, so setMask must
				// finish reading it before returning.
				greyscale.recycle();
			}
			imageIndex++;
		}
	}

	/**
	 * Each line of the images resource is a drawable name, optionally followed by a space and "s",
	 * which marks the entry as locked, e.g. "cat s" gives locked true and "cat" gives false.
	 */
	private void loadBackgrounds() {
		BufferedReader bf = new BufferedReader(new InputStreamReader(res
				.openRawResource(R.raw.images)));
		String temp;
		try {
			while ((temp = bf.readLine()) != null) {
				String data[] = temp.split(" ");
				ImageInfo info = new ImageInfo();
				int id = res.getIdentifier(data[0], "drawable",
						"com.IxtaTor.KidsColoring");
				// A name with no matching drawable still adds an entry, but its path is not set
				// here.
				if (id != 0) {
					info.path = "android.resource://com.IxtaTor.KidsColoring/" + id;
				}
				if (data.length == 2) {
					if (data[1].equals("s")) {
						info.locked = true;
					} else {
						info.locked = false;
					}
				} else {
					info.locked = false;
				}
				backgroundPaths.add(info);
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each line of the colors resource is passed to Color.parseColor; only IOException is caught
	 * around the read loop.
	 */
	private void loadColors() {
		BufferedReader bf = new BufferedReader(new InputStreamReader(res
				.openRawResource(R.raw.colors)));
		String temp;
		try {
			while ((temp = bf.readLine()) != null) {
				colors.add(Color.parseColor(temp));
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the picture onto a new ARGB_8888 bitmap of the same size through a zero-saturation
	 * color matrix, so every pixel keeps its brightness but loses its hue; the input bitmap is not
	 * modified.
	 */
	public Bitmap makeGreyscale(Bitmap bitmap) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Bitmap greyscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(greyscale);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0f);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		paint.setColorFilter(filter);
		c.drawBitmap(bitmap, 0f, 0f, paint);
		return greyscale;
	}

	private void showMenuDialog() {
		final Dialog menuDialog = new Dialog(this);
		menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog.setContentView(R.layout.menu_dialog);
		// Both buttons close this dialog and open ImagePicker, telling it through the boolean
		// "Adding" extra whether pictures are being added (true) or removed (false).
		Button addBtn = (Button) menuDialog.findViewById(R.id.addBtn);
		Button deleteBtn = (Button) menuDialog.findViewById(R.id.deleteBtn);

		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuDialog.dismiss();
				Intent intent = new Intent(DoodleScratchActivity.this,
						ImagePicker.class);
				intent.putExtra("Adding", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuDialog.dismiss();
				Intent intent = new Intent(DoodleScratchActivity.this,
						ImagePicker.class);
				intent.putExtra("Adding", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		menuDialog.show();
	}
	

	
	/**
	 * Returns the remote version string only when it is newer than the installed one; any failure,
	 * including a non-numeric reply or a short installed version code, is caught and yields null.
	 */
	private String checkForNewVersion() {

		try {
			String fileurl = "http://updates.example/kidsv26.txt";

			URL fURL = new URL(fileurl);
			URLConnection conn = fURL.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(false);
			conn.connect();

			BufferedReader r = new BufferedReader(new InputStreamReader(
					conn.getInputStream()), 4096);
			String version;
			try {

				// Only the first line of the reply is read, and the reader is closed even if
				// reading throws.
				version = r.readLine();

			} finally {
				r.close();
			}

			PackageInfo pinfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			int versionNumber = pinfo.versionCode;

			int versionN = Integer.parseInt(version);
			// the installed version is compared without its first three digits
			String n = Integer.toString(versionNumber);
			String nsubstring = n.substring(3);
			// Example: versionCode 10026 gives "10026", substring(3) is "26", so 26 is compared
			// with the remote number and a remote "27" is returned.
			int versionNumbercurrent = Integer.parseInt(nsubstring);

			if (versionNumbercurrent < versionN) {
				return version;
			}

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Does nothing for a null or blank result; otherwise builds an update dialog and a second
	 * app-promotion dialog and shows both.
	 */
	void showNewVersion(String result) {

		if (result != null && result.trim().length() >= 1) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.newVersionTitle);
			builder.setPositiveButton(R.string.newVersionPos,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int item) {

							// Opens this app's store page through the market scheme so the user
							// can update.
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=com.IxtaTor.KidsColoring"));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNeutralButton("Send Feedback",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int item) {

							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("http://kids.example"));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int item) {
							dialog.dismiss();
						}
					});

			final AlertDialog.Builder toyBuilder = new AlertDialog.Builder(this);
			toyBuilder.setTitle("Please try our top rated Doodle Toy app also!");
			toyBuilder.setPositiveButton("Try DoodleToy!",
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog, int item) {
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.doodletoy"));
							startActivity(intent);
							dialog.dismiss();
						}
					});
			toyBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int item) {
							dialog.dismiss();
						}
					});

			builder.setMessage("A new version of IxtaTor for Kids is available, click on Update to install the new version. Please try our FREE full featured DoodleTOY drawing app on the Market also!");
			toyBuilder.setMessage("Try our very popular DoodleTOY drawing app also!");
			AlertDialog toyAlert = toyBuilder.create();
			AlertDialog alert = builder.create();
			// The promotion dialog is shown first and the update dialog second.
			toyAlert.show();
			alert.show();
		}
	}
	
	/**
	 * Reads the whole reply, appending each line with a newline, so the returned text keeps its
	 * line breaks; any failure returns null rather than a partial body.
	 */
	String checkForNotification() {


		String filePopurl = "http://updates.example/kidsnotify.html";

		
		StringBuilder sb = new StringBuilder();
		try {

			URL fURL = new URL(filePopurl);
			URLConnection conn = fURL.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(false);
			conn.connect();

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()), 4096);
			String line;
			try {

				while ((line = rd.readLine()) != null) {
					sb.append(line + "\n");
				}

			} finally {
				rd.close();
			}

		} catch (Exception e) {

			return null;
		}

		return sb.toString();

	}


	/**
	 * A null or blank message shows nothing; otherwise the text is rendered as HTML in a WebView
	 * inside an alert with a single OK button.
	 */
	void showNotification(String message) {

		if (message != null && message.trim().length() >= 1) {

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notificationTitle);
			builder.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog, int item) {
							dialog.dismiss();
						}
					});

			WebView wv = new WebView(this);

			wv.loadData(message, "text/html", "UTF-8");
			builder.setView(wv);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	
	/**
	 * Decodes backgroundPaths[imageIndex] in two passes: the first reads only the image size,
	 * which sets the sampling factor, and the second decodes the pixels at that reduced size.
	 */
	public Bitmap decodeSampledBitmapFromResource() throws IOException {  

		
		String path = backgroundPaths.get(imageIndex).path;
		Uri u = Uri.parse(path);
	  // First decode with inJustDecodeBounds=true to check dimensions
	  final BitmapFactory.Options options = new BitmapFactory.Options();
	  options.inJustDecodeBounds = true;
	  // A failure in the size pass is only printed, and decoding continues with whatever size
	  // fields the options hold.
	  try {
		InputStream in = this.getContentResolver().openInputStream(u);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
	} catch (Exception e) {
		e.printStackTrace();
	}

	  // Calculate inSampleSize
	  options.inSampleSize = calculateInSampleSize(options, width, height);

	  // Decode bitmap with inSampleSize set
	  options.inJustDecodeBounds = false;
	  // The stream is opened a second time because the size pass read the first one; it is closed
	  // in finally whether decoding succeeds or throws.
	  InputStream in = this.getContentResolver().openInputStream(u);
	  try {
		return BitmapFactory.decodeStream(in, null, options);
	  } finally {
		in.close();
	  }
	}

	/**
	 * Returns 1 when the image fits within reqWidth by reqHeight; otherwise it returns the rounded
	 * ratio of the image's shorter side to the same axis of the request.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	    	// Example: a 1600x1200 image for an 800x480 request is wider than tall, so 1200 / 480
	    	// = 2.5 rounds to 3, and the decoder gets inSampleSize 3.
	    	if (width > height) {
				inSampleSize = Math.round((float)height / (float)reqHeight);
			} else {
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
	    }
	    return inSampleSize;
	}
	
	
	/**
	 * Wraps a stream so that skip keeps asking the underlying stream until the requested count is
	 * skipped.
	 */
	public static class PatchInputStream extends FilterInputStream {
		public PatchInputStream(InputStream in) {
			super(in);
		}

		/**
		 * Loops because a single skip may return fewer bytes than asked for, and stops early when
		 * a call returns 0. For example, with n = 100, calls returning 40 then 60 give 100, and 40
		 * then 0 give 40.
		 */
		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				if (_m == 0L)
					break;
				m += _m;
			}
			return m;
		}
	}

}
