package com.obverex.theclicksapp;

import android.content.Context;

public class Globals
{
	/** The drawer position that the grid shows; 1 (recent) at first start. */
	public static int currentSelectedItem = 1;

	/** Reads a string from the "FMTCENT" preferences that Controller.savePreference writes, "" when missing. */
	public static String loadPreferences(Context context, String key)
	{
		return context.getSharedPreferences("FMTCENT", Context.MODE_PRIVATE).getString(key, "");
	}
}
