/*
 * Takes a name in the shared form layout, stores it in preferences with login_type set to "local",
 * then opens Profile and finishes itself so Back does not return to the form.
 */
package com.obverex.theclicksapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obverex.theclicksapp.util.Controller;

/** A plain local sign-in, standing in for the sign-in services, which are not rebuilt: it keeps the name given. */
public class Login extends Activity
{
	private EditText mName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		mName = findViewById(R.id.field);
		mName.setHint(R.string.name);
		((Button) findViewById(R.id.button)).setText(R.string.login);
	}

	public void submit(View view)
	{
		String name = mName.getText().toString().trim();
		// A blank or space-only name shows a toast and stores nothing, so login_type keeps its
		// earlier value.
		if (name.length() == 0)
		{
			Toast.makeText(this, R.string.name_needed, Toast.LENGTH_SHORT).show();
			return;
		}
		Controller.savePreference(this, "login_type", "local");
		Controller.savePreference(this, "name", name);
		startActivity(new Intent(this, Profile.class));
		finish();
	}
}
