/*
 * Makes the About page a single padded TextView holding the about text, built in code with no
 * layout file.
 */
package com.lorvonor.fidelitycard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Page 1 of the main tabs: tells what the app is.
 */
public class AboutUs extends Fragment {

	/**
	 * A new TextView is made on every call; the padding of 32 is in pixels.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView about = new TextView(getActivity());
		about.setPadding(32, 32, 32, 32);
		about.setText(R.string.about_text);
		return about;
	}
}
