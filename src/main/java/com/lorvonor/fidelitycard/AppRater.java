/*
 * Keeps a launch counter and a stop flag in private preferences named apprater. From the fifth
 * counted launch on, it shows a three-button rate dialog. The dialog's buttons write through the
 * same editor that app_launched made: rate and no thanks set the stop flag, and later resets the
 * counter.
 */
package com.lorvonor.fidelitycard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and, from the LAUNCHES_UNTIL_PROMPT-th on, asks to rate the app in
 * the store. Later starts the count again; rate and no thanks stop the asking for good.
 */
public class AppRater {

	static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag is set, the counter is never read or raised again.
		if (prefs.getBoolean("dontshowagain", false))
			return;
		final SharedPreferences.Editor editor = prefs.edit();
		// Counting starts at 1: with nothing stored the first launch stores 1, so the fifth stores
		// 5 and meets the threshold. If the dialog is dismissed with no button, the count stays at
		// or above 5, so every later launch asks again.
		int launch_count = prefs.getInt("launch_count", 0) + 1;
		editor.putInt("launch_count", launch_count).commit();
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
			showRateDialog(mContext, editor);
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshowagain", true).commit();
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + mContext.getPackageName())));
					}
				})
				.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Storing 0 means the next launch stores 1, so the prompt returns on the
						// fifth launch after this one.
						editor.putInt("launch_count", 0).commit();
					}
				})
				.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
