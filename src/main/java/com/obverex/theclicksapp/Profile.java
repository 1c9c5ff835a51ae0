/*
 * Builds a vertical layout in code with a line naming the stored user and a sign-out button,
 * reading the name that Login saved in the shared preferences.
 */
package com.obverex.theclicksapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverex.theclicksapp.util.Controller;

/** Shows who is signed in; signing out clears login_type. */
public class Profile extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(getString(R.string.signed_in_as, Globals.loadPreferences(this, "name")));
		layout.addView(name);
		Button logout = new Button(this);
		logout.setText(R.string.logout);
		logout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only login_type is reset to the empty string; the stored name stays, and finish
				// returns to the screen below.
				Controller.savePreference(Profile.this, "login_type", "");
				finish();
			}
		});
		layout.addView(logout);
		setContentView(layout);
	}
}
