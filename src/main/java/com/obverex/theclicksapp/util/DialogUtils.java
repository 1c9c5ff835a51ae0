/*
 * Builds a search dialog for MainActivity with one text field whose text, on OK, goes to the
 * activity's search method.
 */
package com.obverex.theclicksapp.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obverex.theclicksapp.MainActivity;
import com.obverex.theclicksapp.R;

public class DialogUtils
{
	private MainActivity activity;

	public DialogUtils(MainActivity activity)
	{
		this.activity = activity;
	}

	/** Asks for a search text; OK searches the grid's images for it. */
	public void showDialog()
	{
		final EditText query = new EditText(activity);
		new AlertDialog.Builder(activity)
			.setTitle(R.string.search)
			.setView(query)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The text goes as typed, untrimmed; closing the dialog any other way runs no
					// search.
					activity.search(query.getText().toString());
				}
			})
			.show();
	}
}
