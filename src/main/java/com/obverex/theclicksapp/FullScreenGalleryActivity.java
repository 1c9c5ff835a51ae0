/*
 * Displays one image at a time from a list passed in the intent, steps through that list with
 * wrap-around, and toggles a favourite copy of the image on external storage. onCreate takes the
 * list from the recent extra first, then the category extra, else the favourites string list. show
 * must follow every change of position or favourite state, because it both loads the image and
 * relabels the button from whether the favourite file exists.
 */
package com.obverex.theclicksapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obverex.theclicksapp.adapters.GridImageAdapter;
import com.obverex.theclicksapp.models.Category;
import com.obverex.theclicksapp.models.Recent;
import com.obverex.theclicksapp.util.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/** Shows one image of the grid's list large, moves through that list and adds or removes it as a favourite. */
public class FullScreenGalleryActivity extends Activity
{
	private ArrayList<String> images;
	private int position;
	private ImageView mImage;
	private Button mFavourite;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_gallery);
		mImage = findViewById(R.id.image);
		mFavourite = findViewById(R.id.favourite);
		Intent intent = getIntent();
		if (intent.hasExtra(MainActivity.PARC_RECENT))
		{
			images = ((Recent) intent.getSerializableExtra(MainActivity.PARC_RECENT)).getImages();
		}
		else if (intent.hasExtra(MainActivity.PARC_CATEGORIES))
		{
			images = ((Category) intent.getParcelableExtra(MainActivity.PARC_CATEGORIES)).getImages();
		}
		else
		{
			images = intent.getStringArrayListExtra(MainActivity.PARC_FAVOURITES);
		}
		// Position defaults to 0; show indexes images with it directly, so it must lie within the
		// list.
		position = intent.getIntExtra(MainActivity.PARC_POSITION, 0);
		show();
	}

	/** Where the image is, or would be, kept as a favourite. */
	private File favouriteFile(String image)
	{
		return new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/favourites", Uri.parse(image).getLastPathSegment());
	}

	private void show()
	{
		String image = images.get(position);
		GridImageAdapter.loadImage(mImage, image, 2048);
		mFavourite.setText(favouriteFile(image).exists() ? R.string.remove_favourite : R.string.add_favourite);
	}

	public void previous(View view)
	{
		// Adding the size before subtracting keeps the value non-negative: with 3 images, position
		// 0 becomes (0 + 3 - 1) % 3 = 2.
		position = (position + images.size() - 1) % images.size();
		show();
	}

	public void next(View view)
	{
		position = (position + 1) % images.size();
		show();
	}

	/** Removes the favourite's file, or copies the image into the favourites folder off the main thread. */
	public void favourite(View view)
	{
		final String image = images.get(position);
		final File file = favouriteFile(image);
		if (file.exists())
		{
			file.delete();
			show();
			return;
		}
		// The copy runs off the main thread and onPostExecute calls show on the main thread, so
		// the label only turns to remove once the file exists.
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... voids)
			{
				try
				{
					byte[] data = Controller.read(image.startsWith("http") ? new URL(image).openStream() : new FileInputStream(image));
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				show();
			}
		}.execute();
	}
}
