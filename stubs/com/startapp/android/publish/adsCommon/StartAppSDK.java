// Stand-in for the StartApp ad SDK, which no reachable registry serves: init does nothing, so
// that the app's start can call it. It shows no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK
{
	public static void init(Context context, String appId, boolean returnAds)
	{
	}
}
