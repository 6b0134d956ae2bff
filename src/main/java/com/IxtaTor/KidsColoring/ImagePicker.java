/*
 * Shows a paged grid of image thumbnails with checkboxes, either to add gallery images to the
 * static background list on DoodleScratchActivity or to remove entries from it, chosen by the
 * "Adding" intent extra. Images are laid into page-by-slot arrays that the adapter reads for
 * curPage and that checkbox clicks write back through selected. In add mode, thumbnails are
 * fetched from the media store only for the visible page and refetched on each page turn. In
 * remove mode, every image is decoded once at creation. The select button commits the checked
 * slots to the shared list and finishes the activity.
 */
package com.IxtaTor.KidsColoring;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;

public class ImagePicker extends Activity {
	/**
	 * These three arrays are indexed [page][slot], and a slot's position in the source list is
	 * page * itemsPerPage + slot.
	 */
	private Bitmap[][] thumbnails;
	private String[][] paths;
	private boolean[][] selected;
	private int curPage = 0;
	private int numPages;
	private int itemsPerPage;
	private boolean adding;
	/**
	 * Total number of images across all pages, used to size the arrays and to bound the last page.
	 */
	private int count;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_picker);
		adding = getIntent().getBooleanExtra("Adding", true);
		// Integer division into 100-pixel cells, so a height of 800 and width of 480 give 8 rows
		// and 4 columns, which is 32 items per page.
		int numRows = DoodleScratchActivity.height / 100;
		int numColumns = DoodleScratchActivity.width / 100;
		itemsPerPage = numRows * numColumns;
		final GridView imagegrid = (GridView) findViewById(R.id.photoGrid);
		if(adding) {
			String[] proj = { MediaStore.Images.Media.DATA, 
					MediaStore.Images.Media._ID };
			Cursor cursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj,
					null,
					null,
					MediaStore.Images.Media._ID);
			int imageColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);			
			count = cursor.getCount();
			// Rounds up, so 70 images at 32 per page gives 2.19 and then 3 pages, with the last
			// page holding 6; zero images gives zero pages.
			numPages = (int) Math.ceil((float) count / (float) itemsPerPage);
			thumbnails = new Bitmap[numPages][itemsPerPage];
			paths = new String[numPages][itemsPerPage];
			selected = new boolean[numPages][itemsPerPage];
			int i;
			int page = 0;
			int item = 0;
			// Slots fill in cursor order, and the page advances once item reaches itemsPerPage, so
			// with 32 per page, index 32 lands on page 1, slot 0.
			for (i = 0; i < count; i++) {
				if (item >= itemsPerPage) {
					page++;
					item = 0;
				}
				cursor.moveToPosition(i);
				int id = cursor.getInt(imageColumnIndex);

				int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// only the first page's thumbnails are loaded up front
				if(page==0) {
					thumbnails[page][item] = MediaStore.Images.Thumbnails.getThumbnail(
							getApplicationContext().getContentResolver(), id,
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
				}
				// Paths are kept for every page because the Add handler reads selections from all
				// pages, not just the visible one.
				paths[page][item] = cursor.getString(dataColumnIndex);
				item++;
			}
			imagegrid.setAdapter(new ImageAdapter());
			cursor.close();
			final Button selectBtn = (Button) findViewById(R.id.selectBtn);
			selectBtn.setText("Add Images");
			selectBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int numSelected = 0;
					int j;
					for(j = 0; j<numPages; j++) {
						int i;
						for(i = 0; i<selected[j].length; i++) {
							if(selected[j][i]) {
								numSelected++;
								ImageInfo imageInfo = new ImageInfo();
								imageInfo.path = "file://"+paths[j][i];
								imageInfo.locked = false;
								DoodleScratchActivity.backgroundPaths.add(0, imageInfo);
							}
						}
					}
					// With nothing checked, only a toast appears and the screen stays open.
					if(numSelected==0) {
						Toast.makeText(getApplicationContext(),
								"Please select at least one image", Toast.LENGTH_LONG)
								.show();
					} else {
						DoodleScratchActivity.imageIndex = 0;
						finish();
					}
				}
			});
		} else {
			// Pages mirror the shared list in its current order, so page and slot map straight
			// back to a list index.
			count = DoodleScratchActivity.backgroundPaths.size();
			numPages = (int) Math.ceil((float) count / (float) itemsPerPage);
			thumbnails = new Bitmap[numPages][itemsPerPage];
			paths = new String[numPages][itemsPerPage];
			selected = new boolean[numPages][itemsPerPage];
			int i;
			int page = 0;
			int item = 0;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 16 decodes at one sixteenth of the width and height, so a 1600x1200
			// photo becomes 100x75.
			options.inSampleSize = 16;
			for (i = 0; i < count; i++) {
				if (item >= itemsPerPage) {
					page++;
					item = 0;
				}
				String path = DoodleScratchActivity.backgroundPaths.get(i).path;
				Uri imageUri = Uri.parse(path);
				try {
				// A failed decode is logged and leaves the slot null, shown as an empty cell.
				InputStream in = getContentResolver().openInputStream(imageUri);
				thumbnails[page][item] = BitmapFactory.decodeStream(in, null, options);
				in.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
				item++;
			}
			imagegrid.setAdapter(new ImageAdapter());
			final Button selectBtn = (Button) findViewById(R.id.selectBtn);
			selectBtn.setText("Remove Images");
			selectBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int numSelected = 0;
					int j;
					// Counts every slot, including unchecked tail slots on the last page, so it
					// always equals j * itemsPerPage + i.
					int absIndex = 0;
					for(j = 0; j<numPages; j++) {
						int i;
						for(i = 0; i<selected[j].length; i++) {
							if(selected[j][i]) {
								ImageInfo info = DoodleScratchActivity.backgroundPaths.get(absIndex);
								if(info.locked==false) {
									// Entries are set to null instead of removed, so later
									// absIndex values still match list positions; locked entries
									// stay and get a toast.
									DoodleScratchActivity.backgroundPaths.set(absIndex, null);
									numSelected++;
								} else {
									Toast.makeText(getApplicationContext(),
											"Cannot delete "+info.path, Toast.LENGTH_LONG)
											.show();
								}
							}
							absIndex++;
							}
						}
					if(numSelected==0) {
						Toast.makeText(getApplicationContext(),
								"Please select at least one image", Toast.LENGTH_LONG)
								.show();
					} else {
						// Every null is dropped in one pass once the scan is done.
						DoodleScratchActivity.backgroundPaths.removeAll(Collections.singleton(null));
						finish();
					}
					}
				});	
		}
		final Button nextBtn = (Button) findViewById(R.id.nextBtn);
		final Button prevBtn = (Button) findViewById(R.id.prevBtn);
		// With zero or one page, both buttons are hidden; otherwise the view starts on page 0 with
		// only Next showing.
		if(numPages<=1) {
			nextBtn.setVisibility(View.GONE);
			prevBtn.setVisibility(View.GONE);
		} else {
			nextBtn.setVisibility(View.VISIBLE);
			prevBtn.setVisibility(View.GONE);
		}
		nextBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The page bounds depend on the button visibility, since Next is hidden on the
				// last page and Prev is hidden on page 0.
				curPage++;
				if(curPage==numPages-1) {
					nextBtn.setVisibility(View.GONE);
				} else {
					nextBtn.setVisibility(View.VISIBLE);
				}
				if(curPage>0)
					prevBtn.setVisibility(View.VISIBLE);
				else
					prevBtn.setVisibility(View.GONE);
				// Add mode must fetch the new page's thumbnails, while remove mode already holds
				// all of them; the new adapter makes the grid rebuild every cell.
				if(adding)
					loadPageThumbs();
				imagegrid.setAdapter(new ImageAdapter());
				System.out.println("CURPAGE: "+curPage);
			}
		});
		prevBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				curPage--;
				if(curPage==numPages-1) {
					nextBtn.setVisibility(View.GONE);
				} else {
					nextBtn.setVisibility(View.VISIBLE);
				}
				if(curPage>0)
					prevBtn.setVisibility(View.VISIBLE);
				else
					prevBtn.setVisibility(View.GONE);
				if(adding)
					loadPageThumbs();
				imagegrid.setAdapter(new ImageAdapter());
				System.out.println("CURPAGE: "+curPage);
			}
		});
	}
	
	/**
	 * Treats the URI's string form as a file path and decodes it at one sixteenth of its size.
	 */
	Bitmap getThumbnail(Uri uri) {
		File image = new File(uri.toString());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 16;
		return BitmapFactory.decodeFile(image.getPath(), opts);
	}
	
	/**
	 * Re-queries the media store in the same _ID order as onCreate, so slots line up with paths.
	 * It then replaces the thumbnails array so that only curPage holds bitmaps, which drops the
	 * previous page's.
	 */
	private void loadPageThumbs() {
		String[] proj = { MediaStore.Images.Media.DATA, 
		          MediaStore.Images.Media._ID };
		  Cursor cursor = managedQuery(
				  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				  proj,
		          null,
		          null,
		          MediaStore.Images.Media._ID);
		  int imageColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		  thumbnails = new Bitmap[numPages][itemsPerPage];
		  int i;
		  int item = 0;
		  int page = 0;
		  for (i = 0; i < count; i++) {
			  if (item >= itemsPerPage) {
					page++;
					item = 0;
				}
		   cursor.moveToPosition(i);
		   int id = cursor.getInt(imageColumnIndex);

		   int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		   if(page==curPage) {
		   thumbnails[page][item] = MediaStore.Images.Thumbnails.getThumbnail(
				   getApplicationContext().getContentResolver(), id,
		              MediaStore.Images.Thumbnails.MICRO_KIND, null);
		   }
		   paths[page][item] = cursor.getString(dataColumnIndex);
		   item++;
		  }
		  cursor.close();
	}
	
	/**
	 * Stored in each row's tag so recycled rows reuse the found views.
	 */
	class PhotoCheckHolder {
		CheckBox checkbox;
		ImageView imageview;
		int id;
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) ImagePicker.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Counts the filled slots of the current page, so the empty tail of the last page is not
		 * shown and each position stays its slot; a thumbnail that failed to load shows empty.
		 */
		public int getCount() {
			// With 70 images and 32 per page, page 2 gives min(32, 70 - 64) = 6 cells.
			return Math.min(itemsPerPage, count - curPage * itemsPerPage);
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoCheckHolder holder;
			if (convertView == null) {
				holder = new PhotoCheckHolder();
				convertView = mInflater.inflate(R.layout.photo_item, null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.thumbnail);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.photoCheck);
				
				convertView.setTag(holder);
			} else {
				holder = (PhotoCheckHolder) convertView.getTag();
			}
			// The position is stored as the checkbox id so the click handler knows which slot of
			// the current page it toggles.
			holder.checkbox.setId(position);
			holder.imageview.setId(position);
			holder.checkbox.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					// The array, not the box's own state, decides the toggle, and the box is then
					// set to match.
					if (selected[curPage][id]) {
						cb.setChecked(false);
						selected[curPage][id] = false;
					} else {
						cb.setChecked(true);
						selected[curPage][id] = true;
					}

				}
			});
			holder.imageview.setImageBitmap(thumbnails[curPage][position]);
			// Recycled rows keep the previous row's check state, so it is always reset from
			// selected.
			holder.checkbox.setChecked(selected[curPage][position]);
			holder.id = position;
			return convertView;
		}
	}
}
