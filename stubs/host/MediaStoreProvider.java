// Stand-in for the device's media store (authority "media"), which belongs to the host, not to
// this app: the tests register it, the manifest does not name it. Rows are kept in memory, each
// image's file in a folder of the host's.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;

public class MediaStoreProvider extends ContentProvider {
	private final TreeMap<Long, ContentValues> rows = new TreeMap<Long, ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
		File dir = new File(getContext().getFilesDir(), "media");
		dir.mkdirs();
		ContentValues row = new ContentValues(values);
		row.put(MediaStore.Images.Media._ID, id);
		row.put(MediaStore.Images.Media.DATA, new File(dir, Long.toString(id)).getPath());
		rows.put(id, row);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Ignores selection, selectionArgs and sortOrder, unlike the real media store, which filters
	 * and orders rows by them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		String id = uri.getLastPathSegment();
		for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
			if (!id.matches("\\d+") || row.getKey().toString().equals(id)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.getValue().get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return row(uri).getAsString(MediaStore.Images.Media.MIME_TYPE);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(new File(row(uri).getAsString(MediaStore.Images.Media.DATA)),
				ParcelFileDescriptor.parseMode(mode));
	}

	private ContentValues row(Uri uri) {
		return rows.get(ContentUris.parseId(uri));
	}

	/**
	 * Changes nothing, unlike the real media store, which updates the matching rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Deletes nothing, unlike the real media store.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
