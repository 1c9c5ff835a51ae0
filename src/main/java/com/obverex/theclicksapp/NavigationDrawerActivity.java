package com.obverex.theclicksapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.obverex.theclicksapp.models.Category;
import com.obverex.theclicksapp.util.DataHolder;

import java.util.ArrayList;

/**
 * The main screen's frame: the grid, and a drawer list that the action bar's home button opens
 * and closes. Drawer positions 0 to 6 are the fixed items, later ones the categories.
 */
public abstract class NavigationDrawerActivity extends Activity
{
	protected DataHolder mDataHolder;
	protected GridView mGrid;
	protected ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mGrid = findViewById(R.id.grid);
		mDrawerList = findViewById(R.id.drawer);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectItem(position);
			}
		});
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/** Shows the grid for a drawer position, or starts that position's screen. */
	public abstract void setGridAdapter(int position);

	/** Fills the drawer, shows the position's grid and title and closes the drawer. */
	public void selectItem(int position)
	{
		ArrayList<String> items = new ArrayList<String>();
		int[] fixed = {R.string.profile, R.string.recent, R.string.favourites, R.string.about_us, R.string.fb_link, R.string.insta_link, R.string.feedback_link};
		for (int id : fixed)
		{
			items.add(getString(id));
		}
		for (Category category : mDataHolder.getCategories())
		{
			items.add(category.getName());
		}
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		setGridAdapter(position);
		setTitle(position);
		mDrawerList.setVisibility(View.GONE);
	}

	public void showToast(int resId)
	{
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			mDrawerList.setVisibility(mDrawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
