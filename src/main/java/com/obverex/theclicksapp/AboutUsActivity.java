/*
 * Shows the about text in one padded TextView that is the whole screen, with no layout resource.
 */
package com.obverex.theclicksapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutUsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.about_text);
		text.setPadding(32, 32, 32, 32);
		setContentView(text);
	}
}
