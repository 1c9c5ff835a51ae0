/*
 * Drives MainActivity and the screens it opens under Robolectric against a local HTTP server
 * started before each test. The server answers "/" with the JSON that Controller.fetchCategories
 * parses, "/settings" with the settings field, and any other path with a short "image" body, so
 * grid loads and favourite copies need no outside network. Tests start the activity with start,
 * run queued background work with StartApp.finishTasks, choose drawer positions with pick, then
 * check titles, grid contents, started intents, toasts and preferences.
 */
package com.obverex.theclicksapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverex.theclicksapp.adapters.GridImageAdapter;
import com.obverex.theclicksapp.util.Controller;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private HttpServer server;
	private String base;
	/**
	 * The body served for /settings; empty until a test sets it.
	 */
	private String settings = "";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startServer() throws Exception
	{
		// The static drawer position outlives a test in the same process, so it is reset to 1, the
		// recent list, each time.
		Globals.currentSelectedItem = 1;
		// Port 0 lets the system pick a free port, which base then records for building URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.equals("/settings") ? settings : !path.equals("/") ? "image" : ("{'recent':['@b/b2.png','@a/a1.png','@b/c3.png'],"
				+ "'categories':[{'name':'Animals','images':['@a/a1.png']},{'name':'Buildings','images':['@b/b2.png','@b/c3.png']}]}").replace("@", base + "/").replace('\'', '"');
			// The length is in characters; the bodies are ASCII, so it matches the bytes written.
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		// Every fetch in a test goes to this server unless the test overrides serverUrl first.
		Controller.serverUrl = base + "/";
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private void start() throws Exception
	{
		// setup runs create, start and resume; finishTasks then lets queued background work finish
		// so assertions see loaded data.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		StartApp.finishTasks();
	}

	private Adapter grid()
	{
		return activity.mGrid.getAdapter();
	}

	private Intent pick(int position) throws Exception
	{
		// The click goes through the drawer's listener into selectItem; the result is the next
		// started intent, or null when the position only changes the grid.
		activity.mDrawerList.performItemClick(null, position, position);
		StartApp.finishTasks();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsSplashThenDrawerAndRecent() throws Exception
	{
		start();
		// One dialog is shown during start and is closed once data has loaded; the drawer holds
		// the 7 fixed items plus 2 categories, 9 in all, with Buildings at index 8.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(9, activity.mDrawerList.getAdapter().getCount());
		assertEquals("Buildings", activity.mDrawerList.getAdapter().getItem(8));
		assertEquals("Recent", activity.getTitle());
		// The recent grid keeps the server's order, so b2 comes first.
		assertEquals(base + "/b/b2.png", grid().getItem(0));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TheClicksApp/favourites").isDirectory());
		// selectItem hid the drawer, so the home button makes it visible.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, activity.mDrawerList.getVisibility());
	}

	@Test
	public void serverDownShowsError() throws Exception
	{
		// Nothing listens on loopback port 1, so the fetch fails, the error toast appears and the
		// grid stays empty.
		Controller.serverUrl = "http://127.0.0.1:1/";
		start();
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid().getCount());
	}

	@Test
	public void drawerPicksSetGridAndTitle() throws Exception
	{
		File favourites = new File(Environment.getExternalStorageDirectory(), "TheClicksApp/favourites");
		start();
		pick(8);
		assertEquals("Buildings", activity.getTitle());
		assertEquals(2, grid().getCount());
		// An empty b2.png in the favourites folder is enough to count as a favourite, since
		// matching is by file name; the favourites grid then lists that path first.
		new File(favourites, "b2.png").createNewFile();
		pick(2);
		assertEquals("Favourites", activity.getTitle());
		assertEquals(new File(favourites, "b2.png").toString(), grid().getItem(0));
		pick(1);
		assertEquals(3, grid().getCount());
		// On the recent grid b2 matches that file and c3 does not.
		assertTrue(((GridImageAdapter) grid()).isFavourite(base + "/b/b2.png"));
		assertFalse(((GridImageAdapter) grid()).isFavourite(base + "/b/c3.png"));
		activity.onItemClick(null, null, 0, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(MainActivity.PARC_RECENT));
	}

	@Test
	public void profileSignsInAndOut() throws Exception
	{
		start();
		Intent login = pick(0);
		Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
		// An empty name is refused, so login_type still reads as "".
		screen.findViewById(R.id.button).performClick();
		assertEquals(activity.getString(R.string.name_needed), ShadowToast.getTextOfLatestToast());
		assertEquals("", Globals.loadPreferences(activity, "login_type"));
		((EditText) screen.findViewById(R.id.field)).setText("Ann");
		screen.findViewById(R.id.button).performClick();
		assertEquals(Profile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// After Login stores a name, drawer position 0 is expected to open Profile; after sign-out
		// it opens Login again.
		Profile profile = Robolectric.buildActivity(Profile.class, pick(0)).setup().get();
		// Profile builds its views in code, so they are reached as children of the content frame:
		// the name line first, the sign-out button second.
		ViewGroup views = (ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Signed in as Ann", ((TextView) views.getChildAt(0)).getText().toString());
		views.getChildAt(1).performClick();
		assertEquals(Login.class.getName(), pick(0).getComponent().getClassName());
	}

	@Test
	public void aboutUsOpens() throws Exception
	{
		start();
		Intent about = pick(3);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		Robolectric.buildActivity(AboutUsActivity.class, about).setup();
	}

	@Test
	public void facebookAndInstagramOpenWebViewWithoutTheirApps() throws Exception
	{
		// With activity checks on, starting an intent no activity handles fails, so these picks
		// must resolve to URLWebView in the app itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start();
		Intent facebook = pick(4);
		URLWebView web = Robolectric.buildActivity(URLWebView.class, facebook).setup().get();
		assertEquals("Facebook", web.getTitle());
		// The WebView, the content frame's first child, must have loaded exactly the url extra the
		// drawer put in the intent.
		assertEquals(facebook.getStringExtra("url"), shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
		assertEquals("Instagram", pick(5).getStringExtra("title"));
	}

	@Test
	public void feedbackSendsMailAndRefusesEmpty() throws Exception
	{
		start();
		Feedback feedback = Robolectric.buildActivity(Feedback.class, pick(6)).setup().get();
		feedback.findViewById(R.id.button).performClick();
		assertEquals(activity.getString(R.string.message_needed), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.field)).setText("Nice");
		feedback.findViewById(R.id.button).performClick();
		Intent email = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("Nice", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void fullScreenMovesAndTogglesFavourite() throws Exception
	{
		start();
		// Recent position 1 is a1; next moves to c3 at 2, next wraps to b2 at 0, previous wraps
		// back to c3 at 2 and previous lands on a1 at 1.
		activity.onItemClick(null, null, 1, 1);
		FullScreenGalleryActivity gallery = Robolectric.buildActivity(FullScreenGalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ImageView image = gallery.findViewById(R.id.image);
		assertEquals(base + "/a/a1.png", image.getTag());
		gallery.next(null);
		assertEquals(base + "/b/c3.png", image.getTag());
		gallery.next(null);
		gallery.previous(null);
		gallery.previous(null);
		assertEquals(base + "/a/a1.png", image.getTag());
		// The copy of the served "image" body into favourites/a1.png runs as a background task,
		// which finishTasks completes before the file and the label are checked.
		gallery.favourite(null);
		StartApp.finishTasks();
		File favourite = new File(Environment.getExternalStorageDirectory(), "TheClicksApp/favourites/a1.png");
		assertTrue(favourite.isFile());
		assertEquals(activity.getString(R.string.remove_favourite), ((TextView) gallery.findViewById(R.id.favourite)).getText().toString());
		// Pausing and resuming MainActivity is expected to reload favourites, so the grid now
		// marks a1.
		controller.pause().resume();
		StartApp.finishTasks();
		assertTrue(((GridImageAdapter) grid()).isFavourite(base + "/a/a1.png"));
		// Removal deletes the file directly, so no task has to run before the check.
		gallery.favourite(null);
		assertFalse(favourite.exists());
	}

	@Test
	public void menuSortsSearchesAndRefreshes() throws Exception
	{
		start();
		// Descending puts c3 first and ascending a1 first, matching an ordering by the image
		// strings.
		shadowOf(activity).clickMenuItem(R.id.sort_down);
		assertEquals(base + "/b/c3.png", grid().getItem(0));
		shadowOf(activity).clickMenuItem(R.id.sort_up);
		assertEquals(base + "/a/a1.png", grid().getItem(0));
		shadowOf(activity).clickMenuItem(R.id.action_search);
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(search).getView()).setText("b2");
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog delivers the button click through the main looper, so it is idled before the
		// grid is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid().getCount());
		// An empty query leaves the one search result in place; refresh then brings back all three
		// recent images.
		activity.search("");
		assertEquals(1, grid().getCount());
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		StartApp.finishTasks();
		assertEquals(3, grid().getCount());
		shadowOf(activity).clickMenuItem(R.id.rate_app);
		assertEquals("market://details?id=com.obverex.theclicksapp", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.more_apps);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void rotationSetsColumns() throws Exception
	{
		start();
		// Switching to landscape and passing the new configuration to the controller is expected
		// to give the grid 5 columns.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(activity.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, activity.mGrid.getNumColumns());
	}

	@Test
	public void displaySizeIsSavedOnce() throws Exception
	{
		start();
		// The first start stores a positive width; the height written before the second start
		// survives it, so display size is only saved when absent.
		assertTrue(Controller.loadIntPreference(activity, "width") > 0);
		MainActivity.saveIntPreference(activity, "height", 5);
		start();
		assertEquals(5, Controller.loadIntPreference(activity, "height"));
	}

	@Test
	public void adSettingsAreStored() throws Exception
	{
		start();
		// With "svrh" at "1" the answer's values are stored, "i_s" reading "1" and "startApp"
		// reading "123"; with "svrh" at "0", "i_s" reads "0" and "startApp" reads back as "".
		settings = "{\"svrh\":\"1\",\"a1\":\"ad\",\"smBck\":\"2\",\"startApp\":\"123\"}";
		activity.settingsUrl = base;
		activity.new FetchAdSettings().execute();
		StartApp.finishTasks();
		assertEquals("1", Globals.loadPreferences(activity, "i_s"));
		assertEquals("123", Globals.loadPreferences(activity, "startApp"));
		settings = "{\"svrh\":\"0\"}";
		activity.settingsUrl = base;
		activity.new FetchAdSettings().execute();
		StartApp.finishTasks();
		assertEquals("0", Globals.loadPreferences(activity, "i_s"));
		assertEquals("", Globals.loadPreferences(activity, "startApp"));
		// Starting again with these stored settings must complete without error.
		start();
	}
}
