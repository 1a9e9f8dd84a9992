// Stand-in for the Parse SDK's PushService (the hosted push service can't be had here):
// only the member this app calls, with no network. It does nothing.
package com.parse;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps no callback, unlike the Parse SDK, which opens the given activity when a push is tapped.
 */
public class PushService {
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
	}
}
