/*
 * Fills the first tab with a grid of saved cards from grid_adaptor and adds the main options menu.
 * A tap passes the grid position to the activity as OnbarCodeDisplay. The menu's add and edit
 * items call the OnListner kept from onAttach.
 */
package com.lorvonor.fidelitycard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Page 0 of the main tabs: a grid of the saved cards. Tapping one shows its barcode, and the
 * menu adds a card or opens the edit/delete grid.
 */
public class mainTab extends Fragment {

	private OnListner onListner;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach if the host activity does not implement
		// OnListner.
		onListner = (OnListner) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the add and edit items never
		// appear.
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.grid, container, false);
		grid.setAdapter(new grid_adaptor(getActivity()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((OnbarCodeDisplay) getActivity()).onBarCodeDisplay(position);
			}
		});
		return grid;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add:
			onListner.addNewFragment();
			break;
		case R.id.action_edit:
			onListner.editFragment(0);
			break;
		}
		// Even the two handled items fall through to the superclass, which returns false, so the
		// event is not marked as consumed.
		return super.onOptionsItemSelected(item);
	}
}
