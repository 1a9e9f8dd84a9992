/*
 * Screen-change callbacks that fragments invoke on their host activity, implemented by
 * MainActivity.
 */
package com.lorvonor.fidelitycard;

public interface  OnListner {
	void addNewFragment();
	
	void onChange(int position,String edit_item_name);
	
	void onViewChanged();

	void editFragment(int id);
	
}
