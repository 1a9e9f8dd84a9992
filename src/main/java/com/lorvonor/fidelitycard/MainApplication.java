/*
 * Sets up the Parse client when the process starts and registers MainActivity as the default push
 * callback target.
 */
package com.lorvonor.fidelitycard;

import android.app.Application;

import com.parse.Parse;
import com.parse.PushService;

public class MainApplication extends Application {
	@Override
	public void onCreate() {
	    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		PushService.setDefaultPushCallback(this, MainActivity.class);
		
	}
}
