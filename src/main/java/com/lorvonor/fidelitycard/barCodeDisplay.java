/*
 * Shows one card's note, barcode image and barcode text, selected by the position passed under
 * "index" (0 if absent). The three values come from separate databaseHelper lists that all sort
 * rows by card name, so one position selects the same card in each. While its view exists the
 * screen holds portrait orientation. It also empties the options menu and sends the home button
 * back through the host's onViewChanged.
 */
package com.lorvonor.fidelitycard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class barCodeDisplay extends Fragment{
	
	ArrayList<String> link;
	databaseHelper dbh;
	int position;
	
	private OnListner onListner;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnListner, or this cast throws ClassCastException.
		onListner=(OnListner) activity;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Without this the framework calls neither menu method below, and home does nothing.
		setHasOptionsMenu(true);
		dbh = new databaseHelper(getActivity());
		link=dbh.getbarCodeLink();
		// A position past the end of the lists throws IndexOutOfBoundsException in the get calls
		// below.
		position = getArguments().getInt("index", 0);
		View rootView = inflater.inflate(R.layout.barcode_display, container, false);
	    ImageView im = rootView.findViewById(R.id.barcode);
	    TextView tv_note = rootView.findViewById(R.id.Note);
	    TextView barcode_tv = rootView.findViewById(R.id.barcode_tv);
	    
	    ArrayList<String> arraylist_note = dbh.getNote();
	    
	    tv_note.setText(arraylist_note.get(position));
	    // decodeFile returns null for a missing or undecodable file, and the image view then shows
	    // nothing.
	    Bitmap bmp = BitmapFactory.decodeFile(link.get(position));
	    
	    ArrayList<String> barcode_array = dbh.getBarcode();
	    im.setImageBitmap(bmp);
	    barcode_tv.setText(barcode_array.get(position));
	    
		return rootView;
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Portrait lasts only while this screen is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		 super.onCreateOptionsMenu(menu, inflater);
	  	 menu.clear();
	}
	
	//Specify what buttons to do when a menu item is selected
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {

	     case android.R.id.home:
			onListner.onViewChanged();
			break;
	     	}
	     return super.onOptionsItemSelected(item);
	 }
}
