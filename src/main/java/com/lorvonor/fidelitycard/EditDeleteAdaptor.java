/*
 * Supplies list rows that show a card's name and an image chosen by its type. The constructor
 * takes two parallel lists indexed the same way. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag, so each call only rebinds the text and the image.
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

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class EditDeleteAdaptor extends BaseAdapter
{
	public static class ViewHolder 
	{ public TextView text;
	  public ImageView image;
	}

	/**
	 * Static, so each new adapter replaces the inflater that every instance shares.
	 */
	private static LayoutInflater inflater=null;

	/**
	 * Indexed by the card type parsed as an integer, so only types 0 to 11 are valid; a
	 * non-numeric type throws NumberFormatException and one out of range throws
	 * ArrayIndexOutOfBoundsException. All twelve entries hold the same drawable.
	 */
	Integer[] link=new Integer[]{R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card,R.drawable.other_card};

	ArrayList<String> Card_type;
	ArrayList<String> Card_name;

	public EditDeleteAdaptor(Activity activity,ArrayList<String> card_name,ArrayList<String> card_type)
	{
		this.Card_type=card_type;
		this.Card_name=card_name;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		// Row count follows the name list, so the type list must be at least as long.
		return Card_name.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		ViewHolder holder;

		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.list_item, null);
			holder=new ViewHolder();
			holder.text=vi.findViewById(R.id.textView1);
			holder.image=vi.findViewById(R.id.card_iv);
			holder.text.setText(Card_name.get(position));
			UrlImageViewHelper.setUrlDrawable(holder.image,"images",link[Integer.valueOf(Card_type.get(position))]);
			vi.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)vi.getTag();
			holder.text.setText(Card_name.get(position));
			UrlImageViewHelper.setUrlDrawable(holder.image,"images",link[Integer.valueOf(Card_type.get(position))]);
			
		}//end else

		return vi;
	}

}
