/*
 * Collects a feedback message in the shared form layout and hands it to an e-mail app; submit is
 * the button's handler.
 */
package com.obverex.theclicksapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** Takes a message and hands it to an e-mail app. */
public class Feedback extends Activity
{
	private EditText mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		mMessage = findViewById(R.id.field);
		mMessage.setHint(R.string.message);
		((Button) findViewById(R.id.button)).setText(R.string.send);
	}

	/**
	 * A message of only spaces trims to empty, so it gets the toast and no mail intent is built.
	 */
	public void submit(View view)
	{
		String message = mMessage.getText().toString().trim();
		if (message.length() == 0)
		{
			Toast.makeText(this, R.string.message_needed, Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_SENDTO with a bare mailto URI reaches only apps that handle mailto links; no
		// recipient is set, and the subject joins the feedback label and the app name.
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_link) + ": " + getString(R.string.app_name));
		email.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(email);
	}
}
