/*
 * Fills a grid with one cell per stored card. The constructor reads the card names and card types
 * from databaseHelper once, and getView shows each name with the icon picked by its type. Because
 * the lists are read only at construction, database changes appear only after a new adapter is
 * made.
 */
package com.lorvonor.fidelitycard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class grid_adaptor extends BaseAdapter {

	ArrayList<String> card_name;
	ArrayList<String> barcode;
	ArrayList<String> note;
	ArrayList<String> card_type;
	ArrayList<String> barcode_link;
	databaseHelper dbh;
	private static LayoutInflater inflater = null;
	private Context mContext;

	/*
	 * Icons link
	 */
	Integer[] link = { 
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card
			};

	/*
	 * @String name array used to store button name.
	 */
	String[] name = { 
			"Auchan", "Carrefour", 
			"Casino", "Darty", 
			"Dia", "Fnac", "Franprix",
			"Leader Price","Lidl", "Monoprix", 
			"Simply Market" 
			};

	public grid_adaptor(Activity activity) {
		/*
		 * Here instance of database is created and lists are filled with
		 * card names and card types.
		 */
		dbh = new databaseHelper(activity);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getView pairs the two lists by index, so it relies on them having the same length and
		// order.
		card_name = dbh.getcardname();
		card_type = dbh.getCard_type();
		// Kept as a Context but cast back to Activity in getView, so the constructor's Activity
		// parameter is required.
		mContext = activity;
	}

	/**
	 * The count follows card_name alone.
	 */
	@Override
	public int getCount() {
		/*
		 * @return card_name.size() returns the number of item present in
		 * databaseHelper list.
		 */
		return card_name.size();

	}

	/*
	 * Holder for the views of a grid item.
	 */
	public static class ViewHolder {
		public TextView text;
		public ImageView image;

	}

	/**
	 * No item is exposed and every id is 0, so a click handler has only the position to work from.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		ViewHolder holder;
		if (row == null)
		{
			// Inflating with a null parent means the layout params of the item root are not
			// applied.
			row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.grid_item, null);
			holder= new ViewHolder();
			holder.text = row.findViewById(R.id.textView1);
			holder.image= row.findViewById(R.id.card_iv);
			row.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) row.getTag();
		}
		// Both views are set on every call, so a recycled row shows nothing from the card it held
		// before.
		holder.text.setText(card_name.get(position));
		// The stored type string is parsed to an index into link: for example, "5" gives link[5].
		// Any value outside 0 to 11 throws.
		holder.image.setImageResource(link[Integer.valueOf(card_type.get(position))]);
		return row;
	}
}
