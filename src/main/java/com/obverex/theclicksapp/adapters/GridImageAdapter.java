/*
 * Feeds a GridView with cells for a list of image strings, each a URL or a file path, and marks
 * favourites by matching file names against a second list. The public constructors take the list
 * from a Recent, a Category or the favourites themselves and end in the private one. getView
 * reuses cells and delegates loading to the static loadImage, which FullScreenGalleryActivity also
 * calls with a larger size.
 */
package com.obverex.theclicksapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obverex.theclicksapp.models.Category;
import com.obverex.theclicksapp.models.Recent;
import com.obverex.theclicksapp.util.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;

/** The grid's cells: each image (a URL or a file path), framed in yellow when it is a favourite. */
public class GridImageAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<String> images;
	private ArrayList<String> favourites;

	public GridImageAdapter(Context context, Recent recent, ArrayList<String> favourites)
	{
		this(context, recent.getImages(), favourites);
	}

	public GridImageAdapter(Context context, Category category, ArrayList<String> favourites)
	{
		this(context, category.getImages(), favourites);
	}

	/** The favourites grid: every image is a favourite. */
	public GridImageAdapter(Context context, ArrayList<String> favourites)
	{
		this(context, favourites, favourites);
	}

	private GridImageAdapter(Context context, ArrayList<String> images, ArrayList<String> favourites)
	{
		this.context = context;
		this.images = images;
		this.favourites = favourites;
	}

	/** An image is a favourite when the favourites folder holds a file of its name. */
	public boolean isFavourite(String image)
	{
		// Only names are compared, so a URL ending in b2.png matches the stored file
		// favourites/b2.png.
		String name = Uri.parse(image).getLastPathSegment();
		for (String favourite : favourites)
		{
			if (new File(favourite).getName().equals(name))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount()
	{
		return images.size();
	}

	@Override
	public String getItem(int position)
	{
		return images.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView view = (ImageView) convertView;
		if (view == null)
		{
			view = new ImageView(context);
			// 120 density-independent pixels, so 240 pixels at density 2.0; the width follows the
			// column.
			int size = (int) (120 * context.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setPadding(6, 6, 6, 6);
		}
		String image = getItem(position);
		view.setBackgroundColor(isFavourite(image) ? Color.YELLOW : Color.TRANSPARENT);
		loadImage(view, image, 256);
		return view;
	}

	/** Shows an image from a URL or a file path, read and scaled to maxSize off the main thread. */
	public static void loadImage(final ImageView view, final String image, final int maxSize)
	{
		view.setImageBitmap(null);
		// The tag names the image this view wants now; a recycled cell whose earlier load ends
		// late finds a different tag in onPostExecute and drops that bitmap.
		view.setTag(image);
		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... voids)
			{
				try
				{
					byte[] data = Controller.read(image.startsWith("http") ? new URL(image).openStream() : new FileInputStream(image));
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first decode reads only the bounds, learning the size without allocating
					// pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					// The sample size doubles while the longer side still exceeds maxSize: 3000
					// pixels against 256 goes 1, 2, 4, 8, 16 and stops at 16, since 3000 / 16 =
					// 187.
					while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize)
					{
						options.inSampleSize *= 2;
					}
					return BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
				catch (Exception e)
				{
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				if (image.equals(view.getTag()))
				{
					view.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
