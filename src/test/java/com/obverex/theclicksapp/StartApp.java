/*
 * Builds MainActivity under Robolectric, lets its background work finish, then prints the title,
 * the latest toast, and each drawer and grid adapter item. finishTasks drains the AsyncTask queue
 * and then the main looper, three rounds deep.
 */
package com.obverex.theclicksapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Adapter;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app in its host, Robolectric, and prints what the screen shows: mvn -B test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	/** Lets the queued tasks, and those that their results start, finish. */
	static void finishTasks() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			// A no-op marker runs only after every task queued before it on the serial executor.
			FutureTask<Void> marker = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			// Waiting up to ten seconds throws TimeoutException instead of hanging on a stuck
			// task.
			marker.get(10, TimeUnit.SECONDS);
			// Idling delivers results posted to the main thread, which may queue the next round's
			// tasks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		System.out.println("Title: " + activity.getTitle() + "\nToast: " + ShadowToast.getTextOfLatestToast());
		Adapter drawer = activity.mDrawerList.getAdapter();
		// The drawer adapter may be null, so the loop prints nothing then.
		for (int i = 0; drawer != null && i < drawer.getCount(); i++)
		{
			System.out.println("Drawer " + i + ": " + drawer.getItem(i));
		}
		Adapter grid = activity.mGrid.getAdapter();
		for (int i = 0; i < grid.getCount(); i++)
		{
			System.out.println("Grid " + i + ": " + grid.getItem(i));
		}
	}
}
