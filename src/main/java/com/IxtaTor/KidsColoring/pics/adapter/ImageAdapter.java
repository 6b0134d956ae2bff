/*
 * Builds the list of pictures offered in the selection grid and tracks which ones the user checks.
 * On construction it first registers every package that PackagesUtils reports in a SQLite "pack"
 * table. For each registered pack that is still in that map, it reads resource ids from the pack's
 * content provider. After that it appends bundled drawables named line by line in the raw "images"
 * resource. getView binds each cell to its ImageRecord and keeps the checkbox in step with the
 * selected list that getSelectedImages exposes.
 */
package com.IxtaTor.KidsColoring.pics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.IxtaTor.KidsColoring.R;
import com.IxtaTor.KidsColoring.pics.database.DatabaseHelper;
import com.IxtaTor.KidsColoring.pics.model.ImageRecord;
import com.IxtaTor.KidsColoring.pics.utils.PackagesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * getSelectedImages returns this same instance, so callers see and share the live selection.
	 */
	private ArrayList<ImageRecord> _selectedImages = new ArrayList<ImageRecord>();
	private List<ImageRecord> _images = new ArrayList<ImageRecord>();

	private LayoutInflater _layoutInflater;

	private Context _context;

	public ImageAdapter(Context c) {
		_layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_context = c;

		// External pack images are added before the bundled ones, so they take the first grid
		// positions.
		addExternalImages();

		try {
			addInternalImages();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private int getImageIdentifier(String s) {
		// Returns 0 when this application's package has no drawable with that name.
		return _context.getResources().getIdentifier(s, "drawable", _context.getPackageName());
	}

	private void addImageIdToMainList(String s, int id) {
		_images.add(new ImageRecord(s, id));
	}

	private void addInternalImageIdToMainList(int id) {
		// Bundled pictures are recorded with the literal string "null" as their source name.
		addImageIdToMainList("null", id);
	}

	private void addImageToMainList(String s) {
		int id = getImageIdentifier(s);
		// A line that names no drawable, such as a blank or misspelled line, resolves to id 0 and
		// is skipped.
		if (id > 0) {
			addInternalImageIdToMainList(id);
		}
	}

	private void addInternalImages() throws IOException {
		BufferedReader f = new BufferedReader(new InputStreamReader(_context.getResources()
				.openRawResource(R.raw.images)));

		try {
			String s = f.readLine();
			while (s != null) {
				addImageToMainList(s);
				s = f.readLine();
			}
		} finally {
			f.close();
		}
	}

	private void registerImagePacks(SQLiteDatabase db,
			Collection<ApplicationInfo> applicationInfos) {
		// A rejected insert affects only that package; the loop carries on with the rest.
		for (ApplicationInfo si : applicationInfos) {
			try {
				db.execSQL("INSERT INTO pack (package_name) VALUES (?)", new Object[] { si.packageName });
			} catch (SQLiteConstraintException ex) {
				// pack is already registered
			}
		}
	}

	private Boolean validateApplicationInfo(SQLiteDatabase db, ApplicationInfo si, String packName) {
		if (si == null) {
			// A registered pack whose package is absent from the current map is deleted here, so
			// later runs stop querying it.
			db.execSQL("DELETE FROM pack WHERE package_name = ?", new Object[] { packName });
		} else {
			return true;
		}

		return false;
	}
	
	private void appendPackImagesToMainList(ApplicationInfo si){
		List<Integer> picIds = queryResourcesIds(si, _context);

		for (Integer i : picIds) {
			addImageIdToMainList(si.packageName, i.intValue());
		}
	}

	private void extractImagesFromPacks(SQLiteDatabase sdbReader, SQLiteDatabase sdbWriter,
			HashMap<String, ApplicationInfo> mapPackageNameToApplicationInfo) {
		// Packs are visited highest id first, which sets their order in the grid.
		Cursor cr = sdbReader.rawQuery("SELECT package_name FROM pack ORDER BY id DESC", null);

		while (cr.moveToNext()) {
			ApplicationInfo si = mapPackageNameToApplicationInfo.get(cr.getString(0));
			// The name is read from the cursor again because si is null exactly when the row must
			// be deleted.
			if(validateApplicationInfo(sdbWriter, si, cr.getString(0))){
				appendPackImagesToMainList(si);
			}
		}
		cr.close();
	}

	private void addExternalImages() {
		HashMap<String, ApplicationInfo> mapPackageNameToApplicationInfo = PackagesUtils.getPackagesWithIcons(_context);

		DatabaseHelper dbh = new DatabaseHelper(_context);

		registerImagePacks(dbh.getWritableDatabase(), mapPackageNameToApplicationInfo.values());

		extractImagesFromPacks(dbh.getReadableDatabase(), dbh.getWritableDatabase(), mapPackageNameToApplicationInfo);
	}

	private List<Integer> queryResourcesIds(ApplicationInfo si, Context context) {
		String sourceCont = "content://" + si.packageName;

		// The context must be an Activity or this cast throws ClassCastException. managedQuery
		// ties the cursor's lifetime to that Activity, and it is not closed here.
		Cursor cm = ((Activity) context).managedQuery(Uri.parse(sourceCont), null, null, null, null);
		List<Integer> resourcesList = new ArrayList<Integer>();

		if (cm == null) {
			Log.i("IMPORT", "Cursor is null for " + si.packageName);
		} else if (cm.moveToFirst()) {
			do {
				Log.i("IMPORT", "id = " + cm.getInt(1));
				// Column index 1 of each row is taken as the resource id. A null cursor or an
				// empty result gives an empty list.
				resourcesList.add(cm.getInt(1));
			} while (cm.moveToNext());
		}

		return resourcesList;
	}

	@Override
	public int getCount() {
		return this._images.size();
	}

	@Override
	public Object getItem(int position) {
		// Records are not exposed through getItem or getItemId; the listeners in getView reach
		// them by the captured position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<ImageRecord> getSelectedImages() {
		return _selectedImages;
	}

	public ArrayList<ImageRecord> getAllImages() {
		// The cast holds because _images is created as an ArrayList and never reassigned.
		return (ArrayList<ImageRecord>) _images;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("GETVIEW", "Invoked, position = " + position);

		View v = convertView;
		if (v == null) {
			v = _layoutInflater.inflate(R.layout.grid_item, null);
			// Cells are fixed at 85 by 85 pixels with 8-pixel padding. Only newly inflated views
			// need this, since recycled ones already carry it.
			v.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			v.setPadding(8, 8, 8, 8);
		}

		// The check state is restored from the selection list through ImageRecord equality. Both
		// listeners are replaced on every bind, so a recycled cell reports the position it shows
		// now.
		final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
		// recycled views keep the previous item's check state
		checkBox.setChecked(_selectedImages.contains(_images.get(position)));

		// add to selected images list when icon is clicked
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// A tap has already flipped the checkbox, so isChecked is the new state. An item
				// is added only on the unchecked-to-checked change, which prevents duplicates.
				if (checkBox.isChecked()) {
					_selectedImages.add(_images.get(position));
				} else {
					_selectedImages.remove(_images.get(position));
				}

			}
		});

		final ImageView imageView = (ImageView) v.findViewById(R.id.image);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(_images.get(position).getBitmap(_context, 85, 85));

		// select checkbox when icon is clicked
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the image does not change the checkbox by itself, so it is toggled here
				// first and the list is then synced from the new state.
				checkBox.toggle();

				if (checkBox.isChecked()) {
					_selectedImages.add(_images.get(position));
				} else {
					_selectedImages.remove(_images.get(position));
				}
			}
		});

		return v;
	}

}
