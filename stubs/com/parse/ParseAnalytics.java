// Stand-in for the Parse SDK's ParseAnalytics (the hosted analytics service can't be had here):
// only the member this app calls, with no network. It sends no event anywhere.
package com.parse;

import android.content.Intent;

/**
 * Records no app-open event, unlike the Parse SDK, which sends one to its analytics service.
 */
public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
	}
}
