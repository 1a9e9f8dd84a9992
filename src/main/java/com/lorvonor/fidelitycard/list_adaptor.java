/*
 * Supplies the fixed list of card types to choose from: twelve rows, each pairing a name and an
 * icon at the same index, with the last row a localized catch-all entry. A row's position is its
 * type index and is returned unchanged as both the item and the id.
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

public class list_adaptor extends BaseAdapter {
	
	private LayoutInflater inflater=null;
	
	
	/*
	 *Icons link  
	 */
	Integer[] link ={R.drawable.other_card ,  R.drawable.other_card,  R.drawable.other_card,  R.drawable.other_card,
			 R.drawable.other_card,  R.drawable.other_card, R.drawable.other_card,   R.drawable.other_card,
			 R.drawable.other_card,    R.drawable.other_card,   R.drawable.other_card,   R.drawable.ic_action_new_black 
			};
	
    String[] name ={"Auchan" , "Carrefour" , "Casino" , "Darty" ,
			"Dia" , "Fnac" , "Franprix" , 
			"Leader Price", "Lidl" , "Monoprix" , 
    			"Simply Market" , "Other Card" 
    			};
	
	public list_adaptor(Activity activity) {
		
		name[name.length-1]=activity.getResources().getString(R.string.other_card_text);// Last entry uses the localized label
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		
		// The count is taken from link, so name must have at least as many entries; both have
		// twelve.
		return link.length;
	}

	@Override
	public Object getItem(int position) {
		
		// The position itself is the item and the id, matching the index into link and name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		/*
		 * Here view is inflated with viewholder pattern
		 * so that processing can be minimized. 
		 */
		View vi=convertView;
		  // Both branches set the text and the icon, because a recycled row still shows whatever
		  // it held last.
		  if(convertView==null)
		  {
		  vi = inflater.inflate(R.layout.list_item, null);
		  ViewHolder holder= new ViewHolder();
		  holder.text= vi.findViewById(R.id.textView1);
		  holder.image= vi.findViewById(R.id.card_iv);
		  holder.text.setText(name[position]);
		  // The drawable is passed as the helper's default image, shown alongside the "images"
		  // address.
		  UrlImageViewHelper.setUrlDrawable(holder.image, "images",link[position]);
		  vi.setTag(holder);
		  }
		  else
		  {
			  ViewHolder holder = (ViewHolder) vi.getTag();
			  holder.text.setText(name[position]);
			  UrlImageViewHelper.setUrlDrawable(holder.image, "images",link[position]);
		  }
		return vi;
	}
	
	/**
	 * Holds a row's text and image views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder{
        public TextView  text;
        public ImageView image;

}
	
}
