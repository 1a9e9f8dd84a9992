// Stand-in for the Parse SDK's Parse class (the hosted Parse service can't be had here):
// only the member this app calls, with no network. It keeps what it is given and does nothing else.
package com.parse;

import android.content.Context;

public class Parse {
	static Context context;

	public static void initialize(Context context, String applicationId, String clientKey) {
		Parse.context = context.getApplicationContext();
	}
}
