/*
 * Lets the user scratch away a cover layer to reveal a picture beneath it, with several fingers at
 * once. mBitmap holds the background and alphaMask holds the cover, and onDraw paints the cover
 * over the background. initializeView must run first to create both bitmaps and the brush. Strokes
 * are drawn through the canvas field, which setMask, setWidthAndHeight, restartImage or
 * setBackground point at alphaMask, and they write transparent pixels into the mask. save
 * snapshots the view, writes it through the MediaStore and asks the media scanner to index the
 * file.
 */
package com.IxtaTor.KidsColoring;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.OutputStream;
import java.util.HashMap;

@TargetApi(5)
public class DoodleScratchView extends View implements View.OnTouchListener {
	/**
	 * Background seen through erased parts of alphaMask; setBackground, restartImage and
	 * setWidthAndHeight replace it with a new bitmap rather than editing it.
	 */
	private Bitmap  mBitmap;
	/**
	 * Stroke in progress for each pointer id: added on down, extended on move and removed on up.
	 */
	private HashMap<Integer, Path> mPaths;
	/**
	 * Last point that extended each pointer's path, used as the start of its next curve segment.
	 */
	private HashMap<Integer, Point> mPoints;
	private Context context;
	private int width, height;
	private SoundPlayer player = null;
	private long lastSwipe = 0;
	/**
	 * The paint uses twice this value as its stroke width, so the default 15 gives 30-pixel
	 * strokes.
	 */
	private int BRUSH_SIZE = 15;
	static boolean soundEnabled = true;
	
	private final Paint mPaint = new Paint(); 
	/**
	 * Transparent color with SRC mode, so strokes replace mask pixels with full transparency
	 * instead of blending onto them.
	 */
	private final Paint doodleScratch =  new Paint(); 
	private Bitmap alphaMask;
	private Canvas canvas;
	
	public DoodleScratchView(Context c) {
		super( c );
		context = c;
		this.setOnTouchListener(this);
	}
	public void setBrushSize(int brushSize){
		this.BRUSH_SIZE = brushSize;
		if (doodleScratch != null)
			doodleScratch.setStrokeWidth(BRUSH_SIZE*2);
	}
	/**
	 * Resize the View to the given width and height, rotating and scaling both bitmaps
	 * @param w
	 * @param h
	 */
	public void setWidthAndHeight(int w, int h) {
		this.width = w;
		this.height = h;
		
		this.getLayoutParams().width = width;
		this.getLayoutParams().height = height;
		
        // Gives both bitmaps a quarter turn, counterclockwise when the target is wider than tall
        // and clockwise otherwise, then scales them to exactly w by h. A 480x800 pair asked for
        // 800x480 comes out 800x480.
        Matrix m = new Matrix();
        if(w > h){
        	m.setRotate(-90, (float) w / 2, (float) h / 2);
        }else{
        	m.setRotate(90, (float) w / 2, (float) h / 2);
        }

        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
        alphaMask = Bitmap.createBitmap(alphaMask, 0, 0, alphaMask.getWidth(), alphaMask.getHeight(), m, false);
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, false);
        alphaMask = Bitmap.createScaledBitmap(alphaMask, width, height, false);
        // Strokes must go to the new mask, because the old canvas wraps the replaced bitmap.
        canvas = new Canvas(alphaMask);
		invalidate();
	}
	/**
	 * Initialize the View with a width and height set by layout of parent container
	 * @param newWidth
	 * @param newHeight
	 */
	public void initializeView(int newWidth, int newHeight) {
		this.width = newWidth;
		this.height = newHeight;
		// The background is opaque RGB_565; the mask is ARGB_8888 so it can hold the transparent
		// pixels the brush writes.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		alphaMask =Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		doodleScratch.setStyle(Paint.Style.STROKE); 
		doodleScratch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		doodleScratch.setStrokeWidth(BRUSH_SIZE*2); 
		doodleScratch.setStrokeCap(Paint.Cap.ROUND);
		doodleScratch.setColor(Color.TRANSPARENT);
		
		// Loads 15 sounds under ids 0 to 14. Any exception stops loading and is ignored, leaving
		// player null if its constructor failed, or holding the sounds added so far.
		try {
			this.player = new SoundPlayer(this.context);
			player.addSound(0, R.raw.swtchifi);
			player.addSound(1, R.raw.ynk_pd_hifi);
			player.addSound(2, R.raw.santas_bell_hifi);
			player.addSound(3, R.raw.bubble_hifi);
			player.addSound(4, R.raw.arc_butt_hifi);
			player.addSound(5, R.raw.arc2_butt_hifi);
			player.addSound(6, R.raw.bell_hifi);
			player.addSound(7, R.raw.bell_2_hifi);
			player.addSound(8, R.raw.bell_3_hifi);
			player.addSound(9, R.raw.spa_hifi);
			player.addSound(10, R.raw.synth_hifi);
			player.addSound(11, R.raw.zong);
			player.addSound(12, R.raw.gng_pd_hifi);
			player.addSound(13, R.raw.zip);
			player.addSound(14, R.raw.winter_hifi);
		} catch (Exception e){
		}
		
		// Starting the clock now holds back the first swipe sound until a second after
		// initialization.
		lastSwipe = System.currentTimeMillis();
		mPaths = new HashMap<Integer, Path>();
		mPoints = new HashMap<Integer, Point>();
	}

	@Override 
	protected void onDraw(Canvas canvas) { 
		// The mask is drawn second, so its opaque pixels hide the background and its erased pixels
		// let it show.
		canvas.drawBitmap(mBitmap, 0, 0, mPaint); 
		canvas.drawBitmap(alphaMask, 0, 0, mPaint);
	} 
	@Override
	public boolean onTouch(View view, MotionEvent event) { 
		 // Each pointer in the event is visited with the same masked action, and its state is
		 // looked up by pointer id, which stays fixed while the finger is down, unlike its index.
		 int numPointers = event.getPointerCount();
		     for(int i = 0; i < numPointers; i++) {
		     	int action = event.getAction();
		     	int x = (int) event.getX(i);
				int y = (int) event.getY(i);
		         int pointerId = event.getPointerId(i);

		         switch (action & MotionEvent.ACTION_MASK) {
		         case MotionEvent.ACTION_DOWN:
		         case MotionEvent.ACTION_POINTER_DOWN: {
		        		 Path path = new Path();
		     			path.moveTo(x, y);
		     			mPoints.put(pointerId, new Point(x, y));
		     			canvas.drawPath(path, doodleScratch);
		     			
		     			mPaths.put(pointerId, path);
		     			invalidate();
		     			break;
		         }
		         case MotionEvent.ACTION_UP: 
		         case MotionEvent.ACTION_POINTER_UP: {
		        	 // Removes the pointer's state; either entry may be missing if its down event
		        	 // was not seen.
		        	 Path path = mPaths.remove(pointerId);
		        	 Point point = mPoints.remove(pointerId);
		         	// Zero lets the first move of the next stroke play a sound at once.
		         	lastSwipe = 0;

		         	// commit the path to our offscreen
		         	if (point != null) {
		         		// The curve ends at a midpoint, so a line finishes it at the last recorded
		         		// point: after a segment to (15,12) with last point (20,14), the line
		         		// reaches (20,14).
		         		path.lineTo(point.x, point.y);
		 			}            
		 			if (path != null) {
		 				canvas.drawPath(path, doodleScratch);
		 				path.reset();
		 			}
		 			invalidate();
		 			break;
		         }
		         case MotionEvent.ACTION_MOVE: {
		        	 // A pointer with no stored state gets an empty path and uses its current
		        	 // position as the previous point.
		        	 Path path = mPaths.get(pointerId);
		             if (path == null) {
		             	path = new Path();
		             }

		             Point point = mPoints.get(pointerId);
		             int mX, mY;
		             if (point == null) {
		             	mX = x;
		             	mY = y;
		             } else {
		             	mX = point.x;
		             	mY = point.y;
		             }

		             float dx = Math.abs(x - mX);
		             float dy = Math.abs(y - mY);
		             // Moves under 3 pixels on both axes add nothing. Otherwise a quadratic curve
		             // is added with the previous point as control and the midpoint as end:
		             // previous (10,10) and touch (20,14) give a curve to (15,12), and (20,14) is
		             // stored.
		             if (dx >= 3 || dy >= 3) {
		                 path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
		                 mX = x;
		                 mY = y;
		                 mPoints.put(pointerId, new Point(mX, mY));
		 			}
		             // The whole path is redrawn on each move; with SRC and a transparent color,
		             // repainting pixels already erased changes nothing.
		             canvas.drawPath(path, doodleScratch);
		             mPaths.put(pointerId, path);

		             // Plays at most one sound per second of continued moving.
		             if((lastSwipe + 1000) < System.currentTimeMillis()){
		             	lastSwipe = System.currentTimeMillis();
		             	if(player != null){
		             		player.playNextSoundAsync();
		             	}
		             }
		             invalidate();
		 			break;
		         }
		         }
		     }
		     invalidate();
		     return true;
	}
	
	/**
	 * Fill the Alpha Mask
	 * @param color A color to fill the alpha mask with
	 */
	public void fillMask(int color){
		// eraseColor sets every pixel, alpha included, so an opaque color covers the whole
		// background again.
		alphaMask.eraseColor(color);
		invalidate();
	}

	/**
	 * Sets the alpha mask that the clear brush erases
	 * @param bitmap The bitmap used as the alpha mask
	 */
	public void setMask(Bitmap bitmap) {
		// Scaled to the current width and height, which initializeView or setWidthAndHeight must
		// already have set.
		this.alphaMask = Bitmap.createScaledBitmap(bitmap, width, height, false);
		canvas = new Canvas(alphaMask);
		this.invalidate();		
	}

	/**
	 * Fill the Bitmap Back with Black
	 */
	public void restartImage() {
		// The new background is painted black through a temporary canvas. The field then returns
		// to the mask, whose contents stay as they were.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		canvas = new Canvas(mBitmap);
		Paint paint = new Paint();
	    paint.setColor(Color.BLACK);
	    paint.setAntiAlias(false);
	    canvas.drawPaint(paint);
	    canvas = new Canvas(alphaMask);
	    invalidate();
	}

	/**
	 * Grab the Bitmap
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Used for setting the Background that will be shown through the erased alpha mask
	 * @param bitmap
	 */
	public void setBackground(Bitmap bitmap) {
		// Recycled before it is replaced, so a bitmap returned earlier by getBitmap can no longer
		// be drawn.
		mBitmap.recycle();
		mBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		canvas = new Canvas(alphaMask);	
		invalidate();      		
	}

	/**
	 * Turn the view into a bitmap
	 * @return the snapshot of the view
	 */
	public Bitmap layoutSnapshot() {
		// Renders the view at its laid-out size; RGB_565 has no alpha channel, so the snapshot is
		// fully opaque.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		this.draw(c);
		return bitmap;
	}

	/**
	 * Save Bitmap to Android Gallery
	 * @return the Uri of the saved image
	 * @throws Exception
	 */
	public Uri save(String fileFormat) throws Exception{
		// where to put the data
		String filename = "DoodleScratch.com_" + String.valueOf(System.currentTimeMillis());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		// DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + fileFormat);
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Bitmap savedBitmap = layoutSnapshot();

		OutputStream outStream = context.getContentResolver().openOutputStream(uri);
		if(outStream==null) throw new Exception("no outputstream for "+uri);
		// fileFormat must name a CompressFormat constant such as PNG or JPEG, or valueOf throws
		// IllegalArgumentException out of save. The same text forms the MIME subtype. The stream
		// is closed in finally even when compression throws.
		try {
		    // compress specifies desired file format
			savedBitmap.compress(Bitmap.CompressFormat.valueOf(fileFormat), 90, outStream);
		} finally {
		    outStream.close();
		}
		// have a file, can retrieve its path
		try {
			// Failures in path lookup or scanning are only logged, and the uri is still returned.
			String sfileName = getRealPathFromURI(context, uri);
			startMediaScanner(sfileName);
			Log.i("save", sfileName+", "+uri);
			Toast.makeText(getContext(), "File Saved to Gallery", Toast.LENGTH_SHORT).show();
		} catch (Exception ex){
			Log.e("file scanner", "error for uri "+uri, ex);
		}
		return uri;
	}
	void startMediaScanner(String addedPicture) {
	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + addedPicture));
	    this.getContext().sendBroadcast(intent);
	}
	public static String getRealPathFromURI(Context context, Uri contentUri) {
	String[] proj = { MediaStore.Images.Media.DATA };
	// Reads the file path from the DATA column of the first row for the uri.
	Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	try {
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	} finally {
		if (cursor != null) cursor.close();
	}
	}
}
