/*
 * Shows every saved card in a grid backed by two parallel lists, card names and stored types, read
 * from databaseHelper. A tap passes the card's type and name to the activity through
 * OnListner.onChange. The type goes in the argument that list_fragment fills with a template
 * position. A long press asks to confirm, deletes by name, then rereads both lists and sets a new
 * adapter.
 */
package com.lorvonor.fidelitycard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * The saved cards to edit or delete. A tap opens the card in edit_fragment; a long press asks to
 * confirm, then deletes it.
 */
public class EditDeleteGridview extends Fragment {

	databaseHelper dbh;
	GridView grid;
	/**
	 * Parallel to card_type: index i of both lists is grid position i, so showCards always
	 * refreshes the two together.
	 */
	ArrayList<String> card_name;
	ArrayList<String> card_type;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dbh = new databaseHelper(getActivity());
		grid = (GridView) inflater.inflate(R.layout.grid, container, false);
		showCards();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The stored type string is parsed to an int here, so a non-numeric type would throw
			// NumberFormatException.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((OnListner) getActivity()).onChange(Integer.valueOf(card_type.get(position)), card_name.get(position));
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is taken when the card is pressed, so the dialog deletes the card that
				// was pressed.
				final String name = card_name.get(position);
				new AlertDialog.Builder(getActivity())
						.setTitle(name)
						.setMessage(R.string.delete_card)
						.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dbh.deleteItem(name);
								showCards();
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
				// Returning true consumes the long press so it is not also taken as a tap.
				return true;
			}
		});
		return grid;
	}

	private void showCards() {
		card_name = dbh.getcardname();
		card_type = dbh.getCard_type();
		grid.setAdapter(new EditDeleteAdaptor(getActivity(), card_name, card_type));
	}
}
