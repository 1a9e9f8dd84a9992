// Stand-in for the Parse SDK's Parse class (the hosted Parse service can't be had here):
// only the member this app calls, with no network. It does nothing.
package com.parse;

import android.content.Context;

/**
 * Ignores its arguments and sets nothing up, unlike the Parse SDK, which registers the app's keys.
 */
public class Parse {
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
