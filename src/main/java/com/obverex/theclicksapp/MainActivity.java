/*
 * Runs the main image grid screen. On launch a splash dialog covers a background SyncData task,
 * which fetches categories and a recent list through Controller and reads favourite image files
 * from external storage. All of this goes into the shared mDataHolder. Drawer positions below
 * aboveCatsListSize pick fixed entries, and higher positions pick a category. The chosen position
 * is kept in Globals.currentSelectedItem, which decides which list the refresh, search, shuffle,
 * sort and tap handlers use, and each handler rebuilds the grid with a new GridImageAdapter.
 * FetchAdSettings posts to a settings address and saves the answer in preferences that onCreate
 * reads on the next launch.
 */
package com.obverex.theclicksapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obverex.theclicksapp.adapters.GridImageAdapter;
import com.obverex.theclicksapp.models.Categories;
import com.obverex.theclicksapp.models.Category;
import com.obverex.theclicksapp.models.Recent;
import com.obverex.theclicksapp.util.Controller;
import com.obverex.theclicksapp.util.DataHolder;
import com.obverex.theclicksapp.util.DialogUtils;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives grid taps through the listener set on mGrid in onCreate, and opens the full-screen
 * gallery for the tapped image.
 */
public class MainActivity extends NavigationDrawerActivity implements AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys that onItemClick uses to send the current list, the data holder and the
	 * tapped position to FullScreenGalleryActivity.
	 */
	public static final String PARC_CATEGORIES = "com.obverex.theclicksapp.Categories";
	public static final String PARC_POSITION = "com.obverex.theclicksapp.Position";
	public static final String PARC_FAVOURITES = "com.obverex.theclicksapp.Favourites";
	public static final String PARC_RECENT = "com.obverex.theclicksapp.Recent";
	public static final String PARC_DATA_HOLDER = "com.obverex.theclicksapp.DataHolder";
	/**
	 * Static so FetchAdSettings can replace it: when the server sets svrh to "1", it takes the
	 * value of a1 on runs where the current millisecond count is even.
	 */
	public static String adId = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Grows by concatenation. onCreate appends two parts and FetchAdSettings appends the last, so
	 * the full address exists only after all three appends, in that order.
	 */
	public String settingsUrl = "htt";
	/**
	 * Category index is drawer position minus this, e.g. position 9 maps to categories.get(2).
	 */
	public static int aboveCatsListSize = 7;//number of navigation drawer items above the categories

	private Dialog mSplashScreenDialog;
	/**
	 * Stays true until the end of the first onResume, so that first resume does not start a reload
	 * while the launch SyncData is still running behind the splash.
	 */
	private boolean mSplashScreenOnScreen = true;
	/**
	 * The launch task. It has no progress dialog, which is how its onPostExecute knows to close
	 * the splash. hideSplashScreen clears it, so onDestroy only cancels it while it may still be
	 * loading.
	 */
	private SyncData mSyncData;
	Context ctx;
	private AdView mAdView;

	/**
	 * Search dialog helper, shown by the search menu action; search(String) then filters the
	 * current list.
	 */
	private DialogUtils dialog;
	
	/**
	 * Delegates to mDataHolder, the shared store that SyncData fills and every grid adapter here
	 * reads from.
	 */
	public void setFavourites(ArrayList<String> mFavourites)
	{
		mDataHolder.setFavourites(mFavourites);
	}

	public ArrayList<String> getFavourites()
	{
		return mDataHolder.getFavourites();
	}

	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Shown before any loading so it covers the whole first fetch.
		showSplashScreen();
		// Both flags are written by FetchAdSettings.onPostExecute, so a server answer only takes
		// effect on the next launch.
		if(Globals.loadPreferences(ctx,"i_s").equals("1") && Globals.loadPreferences(ctx,"startApp").length()>0)
		{
			StartAppSDK.init(ctx, Globals.loadPreferences(ctx,"startApp"), true);
		}
		// The holder must exist before SyncData starts, because doInBackground writes the fetched
		// lists straight into it.
		mDataHolder = new DataHolder();
		mSyncData = new SyncData();  
		mSyncData.execute();  
		// the server address is assembled in parts
		settingsUrl = settingsUrl.concat("p://finan");
		mAdView = findViewById(R.id.main_activity_ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest); 
		
		settingsUrl = settingsUrl.concat(getResources().getString(R.string.wp_s));
			
		mGrid.setOnItemClickListener(this);
		dialog = new DialogUtils(this);
		// FetchAdSettings appends the last part of settingsUrl when it runs, so settingsUrl must
		// already hold the parts added above.
		new FetchAdSettings().execute();
		// Screen size is measured on a background thread and cached once. A stored height or width
		// of 0 means it has not been saved yet, for example on first install.
		AsyncTask.execute(new Runnable(){
		@Override
		public void run(){
		if(	Controller.loadIntPreference(MainActivity.this,"height") == 0 || Controller.loadIntPreference(MainActivity.this,"width") == 0)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		   	saveIntPreference(MainActivity.this,"height",displaymetrics.heightPixels);
	        saveIntPreference(MainActivity.this,"width",displaymetrics.widthPixels);
		}
		}
		});

	} 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	  super.onConfigurationChanged(newConfig); 
	  // The column count comes from a resource, so a rotation can switch to a count defined for
	  // the new orientation.
	  mGrid.setNumColumns(getResources().getInteger(R.integer.grid_num_columns));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Stops the launch fetch if the activity closes before the fetch ends.
		if (mSyncData != null) {
			mSyncData.cancel(true);
		}
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	/**
	 * Writes one int into the private FMTCENT preferences. commit() writes synchronously, and in
	 * onCreate it runs on the background thread started there.
	 */
	public static void saveIntPreference(Context context, String key, int value)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("FMTCENT", Context.MODE_PRIVATE).edit();
		editor.putInt(key, value); 
		editor.commit();
	}
	
	/** Method to display the splash screen. */
	private void showSplashScreen() {
		// Full-screen styled dialog that stays over the activity until hideSplashScreen dismisses
		// it.
		mSplashScreenDialog = new Dialog(this, R.style.SplashScreenStyle);
		mSplashScreenDialog.setContentView(R.layout.splash_screen);
		mSplashScreenDialog.show();
		// close the activity when the splash screen is cancelled
		mSplashScreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the splash, for example with the back key, finishes the activity;
				// onDestroy then cancels the launch task.
				finish();
			}
		});
 	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (mAdView != null) {
			mAdView.resume();
		}
		
		// The recent view (1) is redrawn from the data already in memory. Favourites (2) run a
		// full SyncData with selection 11, which reloads everything and then shows the favourites
		// grid.
		if(Globals.currentSelectedItem == 1) 
		{
			mGrid.setAdapter(new GridImageAdapter(this, mDataHolder.getRecent(),mDataHolder.getFavourites()));
		}
		else if(Globals.currentSelectedItem == 2) 
		{
			Globals.currentSelectedItem = 2;
			ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
			new SyncData(progressDialog, 11).execute(); 
		}
		
		// On every resume after the first, favourite files are reread (selection 2) and the grid
		// is redrawn for the current view. pressCategory picks recent or category; when it is
		// null, the favourites grid is shown.
		if(mDataHolder != null && !mSplashScreenOnScreen)
		{
			ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
			SyncData mSyncData;
			if(Globals.currentSelectedItem == 1)
			{
				mSyncData= new SyncData(progressDialog, 2,"recent");
			}
			else if(Globals.currentSelectedItem == 2)
			{
				mSyncData= new SyncData(progressDialog, 2);
			}   
			else //In case of category
			{
				mSyncData = new SyncData(progressDialog, 2,"category");
			}
			mSyncData.execute();  
		}
		
		mSplashScreenOnScreen = false;
	}
	
	@Override
	public void onPause()
	{
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}
	
	/**
	 * Called once the launch SyncData has loaded. Dropping mSyncData leaves onDestroy no task to
	 * cancel.
	 */
	public void hideSplashScreen() {
		if (mSplashScreenDialog != null) {
			mSplashScreenDialog.dismiss();
			mSplashScreenDialog = null;
		}
		mSyncData = null;
	}
	
	@Override
	public void setGridAdapter(int position)
	{
		getActionBar().show();
		if(position<aboveCatsListSize)
		{
			if(position==0)
			{
				Globals.currentSelectedItem = 1;
				// A non-empty saved login_type opens Profile; an empty one opens Login with state
				// set to "1".
				if(Globals.loadPreferences(ctx,"login_type").length()>0)
				{
					Intent profile = new Intent(MainActivity.this,Profile.class); 
					startActivity(profile); 
				}
				else
				{
					Intent login = new Intent(ctx,Login.class);
					login.putExtra("state","1");
					startActivity(login);
				}
			} 
			else if(position==1)
			{
				Globals.currentSelectedItem = 1;
				mGrid.setAdapter(new GridImageAdapter(this, mDataHolder.getRecent(),mDataHolder.getFavourites()));
			}
			else if(position==2)
			{
				Globals.currentSelectedItem = 2;
				ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
				new SyncData(progressDialog, 11).execute(); 
			}
			else if(position==3)
			{
				Globals.currentSelectedItem = 1;
				mGrid.setAdapter(new GridImageAdapter(this, mDataHolder.getRecent(),mDataHolder.getFavourites()));
				Intent about = new Intent(MainActivity.this,AboutUsActivity.class); 
				startActivity(about); 
			}
			else if(position==4)
			{
			Globals.currentSelectedItem = 1;
			try
			{
				// getPackageInfo throws when the Facebook app is not installed, which sends
				// control to the in-app web view below.
				ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
			}
			catch(Exception exc)
			{
				Intent fb = new Intent(MainActivity.this,URLWebView.class); 
				fb.putExtra("title",getResources().getString(R.string.fb_link));
				fb.putExtra("url","https://www.facebook.com/exampleapp/"); 
				startActivity(fb);
			}
			}
			else if(position==5)
			{
				Globals.currentSelectedItem = 1;
				Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
				Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

				// Pinning the package makes startActivity throw ActivityNotFoundException when the
				// Instagram app is absent, so the web view fallback runs.
				likeIng.setPackage("com.instagram.android");

				try {
				    startActivity(likeIng);
				} catch (ActivityNotFoundException e) {
				 Intent link = new Intent(MainActivity.this,URLWebView.class); 
				 link.putExtra("title",getResources().getString(R.string.insta_link));
				 link.putExtra("url","https://www.instagram.com/exampleapp/"); 
				 startActivity(link);
				}

			} 
			else if(position==6)
			{
				Globals.currentSelectedItem = 1;
				Intent feedback = new Intent(MainActivity.this,Feedback.class); 
				startActivity(feedback);
			}
			
		}
		else
		{
			// Stores the raw drawer position, not the category index, so every later lookup
			// subtracts aboveCatsListSize.
			Globals.currentSelectedItem = position;
			mGrid.setAdapter(new GridImageAdapter(this, mDataHolder.getCategories().get(position-aboveCatsListSize),mDataHolder.getFavourites()));
		}
	}

	@Override
	public void setTitle(int position)
	{
		if(position<aboveCatsListSize)
		{
			if(position==0) 
			{
				setTitle(getString(R.string.profile));
			}
			else if(position==1)
			{
				setTitle(getString(R.string.recent));
			}
			else if(position==2)
			{
				setTitle(getString(R.string.favourites));
			}
			else if(position==3)
			{
				setTitle(getString(R.string.about_us));
			}
			else if(position==4)
			{
				setTitle(getString(R.string.fb_link));
			}
			else if(position==5)
			{
				setTitle(getString(R.string.insta_link));
			}
			else if(position==6)
			{
				setTitle(getString(R.string.feedback_link));
			}
		}
		else
			setTitle(mDataHolder.getCategories().get(position-aboveCatsListSize).getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		Intent mFullScreenIntent = new Intent(this, FullScreenGalleryActivity.class);
		if(Globals.currentSelectedItem < aboveCatsListSize)
		{
			if(Globals.currentSelectedItem == 1)
			{
				mFullScreenIntent.putExtra(PARC_RECENT, mDataHolder.getRecent());
				mFullScreenIntent.putExtra(PARC_DATA_HOLDER, mDataHolder);
			}
			else if(Globals.currentSelectedItem == 2)
			{
				mFullScreenIntent.putStringArrayListExtra(PARC_FAVOURITES, mDataHolder.getFavourites());
				mFullScreenIntent.putExtra(PARC_DATA_HOLDER, mDataHolder);
			}
			else if(Globals.currentSelectedItem == 3)
			{
				mFullScreenIntent.putStringArrayListExtra(PARC_FAVOURITES, mDataHolder.getFavourites());
				mFullScreenIntent.putExtra(PARC_DATA_HOLDER, mDataHolder);
			}
		}
		else
		{
			// Category views use the stored drawer position; for example, 10 sends
			// categories.get(3).
			mFullScreenIntent.putExtra(PARC_CATEGORIES, (Parcelable) mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize));
			mFullScreenIntent.putExtra(PARC_DATA_HOLDER, mDataHolder);
		}
		// Lets the gallery start on the tapped image.
		mFullScreenIntent.putExtra(PARC_POSITION, position);
		startActivity(mFullScreenIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.action_refresh:
			Dialog progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
			SyncData mSyncData;
			// Refresh codes: recent (1) uses selection 10 and favourites (2) uses selection 11,
			// both a full fetch followed by that grid. View 3 uses the no-argument task, whose
			// onPostExecute hides the splash and calls selectItem. Every other view uses 12, a
			// full fetch followed by the current category.
			if(Globals.currentSelectedItem > 0 && Globals.currentSelectedItem < 4)
			{
				if(Globals.currentSelectedItem == 1)
					mSyncData = new SyncData(progressDialog, 10);
				else if(Globals.currentSelectedItem == 2)
					mSyncData = new SyncData(progressDialog, 11);
				else
				{
					mSyncData = new SyncData();
					// The no-argument task has no dialog, so the one just shown is closed at once.
					progressDialog.dismiss();
				}
			}
			else
				mSyncData = new SyncData(progressDialog, 12);
			mSyncData.execute();
			return true;

		case R.id.action_search:
			// The search dialog opens only while currentSelectedItem is below 2.
			if(Globals.currentSelectedItem < 2) 
				dialog.showDialog();
			return true;

		case R.id.random:
			if(Globals.currentSelectedItem > 0 && Globals.currentSelectedItem < 4)
			{
				if(Globals.currentSelectedItem == 1)
				{final ArrayList<String> images = new ArrayList<String>();
					for (String image : mDataHolder.getRecent().getImages()) {
						images.add(image);
					}
					Collections.shuffle(images);
					mDataHolder.getRecent().setImages(images);
					mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getRecent(),mDataHolder.getFavourites()));
				}
				else if(Globals.currentSelectedItem == 2)
				{
					Collections.shuffle(mDataHolder.getFavourites());
					mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getFavourites()));
				}
			}
			else
			{
				final ArrayList<String> images = new ArrayList<String>();
				for (String image : mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize).getImages()) {
					images.add(image);
				}
				Collections.shuffle(images);
				mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize).setImages(images);
				mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize),mDataHolder.getFavourites()));
			}
			return true;

		case R.id.rate_app:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
			return true;
			
		case R.id.more_apps:
			 Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			    browserIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
			    startActivity(browserIntent);
			return true;	

		case R.id.sort_down:
			{
				// Strings compare by character codes, so in reverse order a path beginning "b" is
				// placed before one beginning "a".
				Comparator comparator = Collections.reverseOrder();
				if(Globals.currentSelectedItem > 0 && Globals.currentSelectedItem < 4)
				{
					if(Globals.currentSelectedItem == 1)
					{
						Collections.sort(mDataHolder.getRecent().getImages(), comparator);
						mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getRecent(),mDataHolder.getFavourites())); 
					}
					else if(Globals.currentSelectedItem == 2)
					{
						Collections.sort(mDataHolder.getFavourites(), comparator);
						mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getFavourites())); 
					}
				}
				else
				{
					Collections.sort(mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize).getImages(), comparator);
					mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize),mDataHolder.getFavourites()));
				}
			}
			return true;

		case R.id.sort_up:
			{
				if(Globals.currentSelectedItem > 0 && Globals.currentSelectedItem < 4)
				{
					if(Globals.currentSelectedItem == 1)
					{
						// Ascending character-code order, so an uppercase letter sorts before any
						// lowercase one; for example, "Z" comes before "a".
						Collections.sort(mDataHolder.getRecent().getImages());
						mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getRecent(),mDataHolder.getFavourites()));
					}
					else if(Globals.currentSelectedItem == 2)
					{
						Collections.sort(mDataHolder.getFavourites());
						mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getFavourites()));
					}
				}
				else
				{
					Collections.sort(mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize).getImages());
					mGrid.setAdapter(new GridImageAdapter(this,mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize),mDataHolder.getFavourites()));
				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Matches case-insensitively by upper-casing both the query and each image string; for
	 * example, "sun" becomes "SUN" and matches ".../Sunset.jpg". The matches replace the list
	 * through setImages, so a second search narrows the first result, and the full list returns
	 * only after a SyncData reload.
	 */
	public void search(String query)
	{
		Dialog d = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_wait));
		d.show();	
		ArrayList<String> searchResult = new ArrayList<String>();
		query = query.toUpperCase(); 
		if(Globals.currentSelectedItem > 0 && Globals.currentSelectedItem < 4)
		{
			if(Globals.currentSelectedItem == 1)
			{
				for (String image : mDataHolder.getRecent().getImages()) {
					String imagename = image.toUpperCase();
					if(imagename.contains(query)) 
						searchResult.add(image);
				}
				mDataHolder.getRecent().setImages(searchResult);
				mGrid.setAdapter(new GridImageAdapter(MainActivity.this,mDataHolder.getRecent(),mDataHolder.getFavourites()));
			}
			else if(Globals.currentSelectedItem == 2)
			{
				for (String image : mDataHolder.getFavourites()) {
					String imagename = image.toUpperCase();
					if(imagename.contains(query)) 
					{
						searchResult.add(image);
					}
				}
				// A new list is set and then filled with the matches, so favourites hold only
				// those until the folder is read again.
				mDataHolder.setFavourites(new ArrayList<String>());
				for (String image : searchResult) {	mDataHolder.getFavourites().add(image);	}
				mGrid.setAdapter(new GridImageAdapter(MainActivity.this,mDataHolder.getFavourites()));
			}
			else d.dismiss();
		}
		else
		{
			for (String image : mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize).getImages()) {
				String imagename = image.toUpperCase();
				if(imagename.contains(query)) 
					searchResult.add(image);
			}
			mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize).setImages(searchResult);
			mGrid.setAdapter(new GridImageAdapter(MainActivity.this,mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize),mDataHolder.getFavourites()));
		}
		d.dismiss();
	}

	
	/**
	 * Loads data off the main thread, then redraws the grid. selection 2 only rereads the
	 * favourites folder; any other value also fetches categories and recent through Controller.
	 * After loading, 2, 10, 11 and 12 choose which grid to show, and a task built without a dialog
	 * closes the splash instead.
	 */
	private class SyncData extends AsyncTask<Void, Void, Integer> {
		private Recent recent;
		private ArrayList<Category> categories;
		private ArrayList<String> favourites;
		private Dialog progressDialog;
		private int selection;
		private String pressCategory;

		public SyncData() { }

		public SyncData(Dialog progressDialog, int selection) {
			this.progressDialog = progressDialog;
			this.selection = selection;
			this.progressDialog.show();
		}
		
				public SyncData(Dialog progressDialog, int selection, String pressCategory) {
			this.progressDialog = progressDialog;
			this.selection = selection;
			this.progressDialog.show();
			this.pressCategory = pressCategory;
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				// A failed fetch surfaces as IOException and makes the task return -1, which
				// onPostExecute reports with a toast.
				if (selection != 2) {
					Categories categoriesObj = Controller.fetchCategories();
					recent = categoriesObj.getRecent();

					favourites = new ArrayList<String>();
					// Each plain file in the app-named favourites folder on external storage
					// becomes one entry, identified by its full path, and subfolders are skipped.
					// mkdirs creates the folder when it is missing.
					String dirPath = Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name)+"/favourites";
					File dir = new File(dirPath);
					dir.mkdirs();
					try {
						// listFiles returns null if the folder cannot be listed. The resulting
						// exception is caught below, and favourites stay empty.
						for (File f : dir.listFiles()) {
							if (f.isDirectory()) {
							} else {
								favourites.add(f.toString());
							}
						}
					} catch (Exception x) {
						x.printStackTrace();
					}

					categories = categoriesObj.getCategories();
					// Written from the background thread; the grid is only rebuilt later, in
					// onPostExecute on the main thread.
					mDataHolder.setFavourites(favourites);
					mDataHolder.setRecent(recent);
					mDataHolder.setCategories(categories); 
				} 
				
				else {
					favourites = new ArrayList<String>();
					String dirPath = Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name)+"/favourites";
					File dir = new File(dirPath);
					dir.mkdirs();
					try {
						for (File f : dir.listFiles()) {
							if (f.isDirectory()) {
							} else {
								favourites.add(f.toString());
							}
						}
					} catch (Exception x) {
						x.printStackTrace();
					}
					mDataHolder.setFavourites(favourites);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				// For selection 2, pressCategory chooses the grid, and a null value shows the
				// favourites.
				if (selection == 2) { //refresh fav data
					if(pressCategory!=null && pressCategory.equals("recent"))
					mGrid.setAdapter(new GridImageAdapter(MainActivity.this, mDataHolder.getRecent(),favourites));
					else if(pressCategory!=null && pressCategory.equals("category"))
					mGrid.setAdapter(new GridImageAdapter(MainActivity.this, mDataHolder.getCategories().get(Globals.currentSelectedItem-aboveCatsListSize),favourites));
					else
					mGrid.setAdapter(new GridImageAdapter(MainActivity.this, favourites));
				} else if (selection == 10) {
					mGrid.setAdapter(new GridImageAdapter(MainActivity.this, recent, favourites));
				}else if (selection == 11) {
					mGrid.setAdapter(new GridImageAdapter(MainActivity.this, favourites));
				}else if (selection == 12) {
					// Uses the freshly fetched list; for example, drawer position 9 shows
					// categories.get(2).
					mGrid.setAdapter(new GridImageAdapter(MainActivity.this, categories.get(Globals.currentSelectedItem-aboveCatsListSize), favourites));
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				} else {
					try {
						Thread.sleep(1*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					hideSplashScreen();
					selectItem(Globals.currentSelectedItem);
				}
			} else {
				showToast(R.string.error);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			// Reset after use; an AsyncTask instance can run only once anyway.
			selection = 0;
		}
	}
	
	/**
	 * Posts an empty parameter map to the settings address and stores the server's values in
	 * preferences. i_s and startApp control StartApp setup on the next onCreate, smBck is saved as
	 * received, and a1 may replace adId.
	 */
	class FetchAdSettings extends AsyncTask<URL, Integer, String> 
	    {
	    public String doInBackground(URL... url)
	        {
	        // Appends to settingsUrl each time the task runs, so it is started only once per onCreate.
	        settingsUrl = settingsUrl.concat(getResources().getString(R.string.wp_w));
			HashMap<String,String> mapParams = new HashMap<>();
			return Controller.ServerMethod.postParams(settingsUrl,mapParams);
			}
	    public void onPostExecute(String result) 
	        {
			super.onPostExecute(result);
			// An empty reply skips parsing and leaves the previously saved preferences as they
			// were.
			if(!result.equals(""))
			{

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);

						// optString returns "" for a missing key. A reply without svrh therefore
						// stores i_s as "0", and one without startApp stores an empty string;
						// either one turns StartApp setup off on the next launch.
						if(jsonObject.optString("svrh").equals("1"))
						{
							// Uses the clock's parity as a coin flip: a time with an even
							// millisecond count, such as one ending in 1234, takes a1 as the ad
							// id.
							if((System.currentTimeMillis()%2)==0)
							MainActivity.adId = jsonObject.optString("a1");
							Controller.savePreference(MainActivity.this, "i_s", "1");
						}
						else
							Controller.savePreference(MainActivity.this, "i_s", "0");
							
						Controller.savePreference(MainActivity.this, "smBck", jsonObject.optString("smBck"));
						Controller.savePreference(MainActivity.this, "startApp", jsonObject.optString("startApp"));
		
					} catch (JSONException e) {
						// Malformed JSON is only logged, and nothing from the reply is saved.
						e.printStackTrace();
					}
			}
	
	        }
	    }
	    

}
