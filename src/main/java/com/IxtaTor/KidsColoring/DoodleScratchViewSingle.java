/*
 * Single-touch scratch view: strokes from the first finger write transparent pixels into a cover
 * bitmap, alphaMask, which is drawn over a background bitmap, mBitmap, so the picture shows
 * through. One path and one last point (mX, mY) kept in fields carry a stroke from down, through
 * moves, to up. initializeView must run first. The canvas field receives strokes once setMask,
 * setWidthAndHeight, rotateBitmaps, restartImage or setBackground points it at alphaMask. save
 * snapshots the view, writes it to the MediaStore and uses DoodleScratchView's path lookup before
 * asking the media scanner to index the file.
 */
package com.IxtaTor.KidsColoring;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.OutputStream;

public class DoodleScratchViewSingle extends View implements View.OnTouchListener {
	private Bitmap  mBitmap;
	private Context context;
	private int width, height;
	private SoundPlayer player = null;
	private long lastSwipe = 0;
	/**
	 * Static, so one value is shared by every instance: setBrushSize on any view changes it for
	 * all, and each onDraw applies it to that view's brush.
	 */
	static int BRUSH_SIZE = 20;
	static boolean soundEnabled = true;
	
	private final Paint mPaint = new Paint(); 
	private final Paint doodleScratch =  new Paint(); 
	private Bitmap alphaMask;
	private Canvas canvas;
	/**
	 * Single Path reused for every stroke; it is reset on down and again after it is committed on
	 * up.
	 */
	private Path mPath;
	/**
	 * Last point that extended the path, used as the start of the next curve segment.
	 */
	private int mX;
	private int mY;
	/**
	 * Current event coordinates, truncated to int.
	 */
	private int x;
	private int y;
	
	public DoodleScratchViewSingle(Context c) {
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
		
        // Gives both bitmaps a quarter turn, counterclockwise for a wide target and clockwise
        // otherwise, then scales them to exactly w by h.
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
        canvas = new Canvas(alphaMask);
		invalidate();
	}
	/**
	 * Draws each bitmap rotated about its own center, by 90 degrees for landscape and by -90
	 * otherwise, into a bitmap with swapped sides, then keeps mutable ARGB_8888 copies. The width
	 * and height fields are left unchanged, and no redraw is requested.
	 */
	public void rotateBitmaps(boolean toLandscape){
		Bitmap tempBitmap = Bitmap.createBitmap(mBitmap.getHeight(), mBitmap.getWidth(),Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Matrix m = new Matrix();
        m.setRotate(toLandscape ? 90 : -90, mBitmap.getWidth()/2, mBitmap.getHeight()/2);
        tempCanvas.drawBitmap(mBitmap, m, new Paint());
        mBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        tempBitmap = Bitmap.createBitmap(alphaMask.getHeight(), alphaMask.getWidth(),Bitmap.Config.ARGB_8888);
        tempCanvas = new Canvas(tempBitmap);
        m = new Matrix();
        m.setRotate( (!toLandscape) ? -90 : 90, alphaMask.getWidth()/2, alphaMask.getHeight()/2);
        tempCanvas.drawBitmap(alphaMask, m, new Paint());
        alphaMask = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Strokes must go to the new mask, not the replaced one.
        canvas = new Canvas(alphaMask);
	}
	/**
	 * Initialize the View with a width and height set by layout of parent container
	 * @param newWidth
	 * @param newHeight
	 */
	public void initializeView(int newWidth, int newHeight) {
		this.width = newWidth;
		this.height = newHeight;
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// The mask needs ARGB_8888 to hold the transparent pixels the SRC brush writes.
		alphaMask =Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		doodleScratch.setStyle(Paint.Style.STROKE); 
		doodleScratch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		doodleScratch.setStrokeWidth(BRUSH_SIZE*2); 
		doodleScratch.setStrokeCap(Paint.Cap.ROUND);
		doodleScratch.setColor(Color.TRANSPARENT);
		
		// Up to 15 sounds under ids 0 to 14. Any exception ends loading silently, leaving player
		// null or partly loaded.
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
		
		// Holds back the first swipe sound until a second after initialization.
		lastSwipe = System.currentTimeMillis();
		mPath = new Path();
	}

	@Override 
	protected void onDraw(Canvas canvas) { 
		// Reapplies the shared static size, so a change made through any instance shows on this
		// brush.
		doodleScratch.setStrokeWidth(BRUSH_SIZE*2);
		canvas.drawBitmap(mBitmap, 0, 0, mPaint); 
		canvas.drawBitmap(alphaMask, 0, 0, mPaint);
	} 
	 
	@Override
	public boolean onTouch(View view, MotionEvent event) { 

		// The raw action is compared without ACTION_MASK, so down and up events of extra fingers
		// match no case, and x and y come from the first pointer.
		int action = event.getAction();
     	x = (int) event.getX();
		y = (int) event.getY();
		
     	switch (action) {
         case MotionEvent.ACTION_DOWN: {
        	// Clears any earlier stroke and starts a new one at the touch point.
        	mPath.reset();
         	mPath.moveTo(x, y);
 			mX = x;
 			mY = y;
 			canvas.drawPath(mPath, doodleScratch);
 			invalidate();
 			break;
         }
         case MotionEvent.ACTION_UP: {
         	// Zero lets the next stroke's first move play a sound at once.
         	lastSwipe = 0;
 			// commit the path to our offscreen
 			mPath.lineTo(mX, mY);
 			canvas.drawPath(mPath, doodleScratch);
 			// kill this so we don't double draw
 			mPath.reset();
 			invalidate();
 			break;
         }
         case MotionEvent.ACTION_MOVE: {
             float dx = Math.abs(x - mX);
             float dy = Math.abs(y - mY);
             // Moves under 3 pixels on both axes are ignored. Otherwise a curve is added with the
             // previous point as control and the midpoint as end: (10,10) to (20,14) curves to
             // (15,12) and stores (20,14).
             if (dx >= 3 || dy >= 3) {
                 mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                 mX = x;
                 mY = y;
 			}
             // Redrawing the whole path each move is harmless, since repainting pixels already
             // made transparent with SRC changes nothing.
             canvas.drawPath(mPath, doodleScratch);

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
		invalidate();
		// Returning true claims the gesture so later move and up events keep arriving.
		return true;
	}
	
	/**
	 * Fill the Alpha Mask
	 * @param color A color to fill the alpha mask with
	 */
	public void fillMask(int color){
		// eraseColor sets alpha too, so an opaque color hides the whole background again.
		alphaMask.eraseColor(color);
		invalidate();
	}

	/**
	 * Sets the alpha mask that the clear brush erases
	 * @param bitmap The bitmap used as the alpha mask
	 */
	public void setMask(Bitmap bitmap) {
		// Needs width and height already set by initializeView or setWidthAndHeight.
		this.alphaMask = Bitmap.createScaledBitmap(bitmap, width, height, false);
		canvas = new Canvas(alphaMask);
		this.invalidate();		
	}

	/**
	 * Fill the Bitmap Back with Black
	 */
	public void restartImage() {
		// Paints a fresh black background through a temporary canvas, then points strokes back at
		// the unchanged mask.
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
		// Any bitmap returned earlier by getBitmap is recycled here and can no longer be drawn.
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
		// ARGB_8888 keeps an alpha channel in the snapshot.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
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
		// The millisecond clock is divided by 1000 because DATE_ADDED is in seconds.
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + fileFormat);
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Bitmap savedBitmap = layoutSnapshot();

		OutputStream outStream = context.getContentResolver().openOutputStream(uri);
		if(outStream==null) throw new Exception("no outputstream for "+uri);
		// fileFormat must name a CompressFormat constant such as PNG or JPEG, or valueOf throws
		// IllegalArgumentException. The same text forms the MIME subtype.
		try {
		    // compress specifies desired file format
			savedBitmap.compress(Bitmap.CompressFormat.valueOf(fileFormat), 90, outStream);
		} finally {
		    outStream.close();
		}
		// have a file, can retrieve its path
		try {
			// Failures in path lookup or scanning are only logged, and the uri is still returned.
			String sfileName = DoodleScratchView.getRealPathFromURI(context, uri);
			startMediaScanner(sfileName);
			Log.i("save", sfileName+", "+uri);
			Toast.makeText(getContext(), "File Saved to Gallery", Toast.LENGTH_SHORT).show();
		} catch (Exception ex){
			Log.e("file scanner", "error for uri "+uri, ex);
		}
		return uri;
	}
	void startMediaScanner(String addedPicture) {
	    // Asks the media scanner to index the file path so the image appears in gallery apps.
	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + addedPicture));
	    this.getContext().sendBroadcast(intent);
	}
}
