/*
 * Identifies a coloring picture by the package holding it and its drawable resource id, can travel
 * through a Parcel, and decodes the picture into a Bitmap scaled down to fit a requested size.
 * Resources come from this app when the package name is the string "null", and from the named
 * installed package otherwise.
 */
package com.IxtaTor.KidsColoring.pics.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.IxtaTor.KidsColoring.DoodleScratchActivity;

public class ImageRecord implements Parcelable {
	public static final Parcelable.Creator<ImageRecord> CREATOR = new Parcelable.Creator<ImageRecord>() {
		public ImageRecord[] newArray(int size) {
			return new ImageRecord[size];
		}

		// Fields must be read in the order writeToParcel writes them: the string first, then the
		// int.
		public ImageRecord createFromParcel(Parcel source) {
			return new ImageRecord(source.readString(), source.readInt());
		}
	};

	private String _packageName;
	private int _imageId;

	public ImageRecord(String packageName, int imageId) {
		_packageName = packageName;
		_imageId = imageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_packageName);
		dest.writeInt(_imageId);
	}

	public String getPackageName() {
		return _packageName;
	}

	public int getImageId() {
		return _imageId;
	}

	public Bitmap getBitmap(Context context, int maxWidth, int maxHeight) {
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();

			// The first pass decodes only the image dimensions, not the pixels, so the sample size
			// is chosen before memory is spent on the full image.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(context), _imageId,
					options);

			options.inSampleSize = DoodleScratchActivity.calculateInSampleSize(options,
					maxWidth, maxHeight);
			options.inJustDecodeBounds = false;

			return BitmapFactory.decodeResource(getResources(context),
					_imageId, options);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reached when the resource id or the package cannot be found, so callers must handle a
		// null Bitmap.
		return null;
	}

	// A package name of "null" refers to this app's own resources
	private Resources getResources(Context context)
			throws PackageManager.NameNotFoundException {
		if (_packageName.equals("null")) {
			return context.getResources();
		} else {
			return context.getPackageManager().getResourcesForApplication(_packageName);
		}
	}
}
