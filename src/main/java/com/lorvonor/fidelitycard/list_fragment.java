/*
 * Lists the templates from list_adaptor and passes a tapped template's position to the activity
 * through OnListner.onChange, with the string "null" as the name.
 */
package com.lorvonor.fidelitycard;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * The card templates of list_adaptor. Tapping one opens edit_fragment for a new card from it.
 */
public class list_fragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new list_adaptor(getActivity()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((OnListner) getActivity()).onChange(position, "null");
	}
}
