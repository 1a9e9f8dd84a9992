/*
 * Callback asking the host activity to show one card's barcode screen by list position.
 */
package com.lorvonor.fidelitycard;

public interface OnbarCodeDisplay {

	void onBarCodeDisplay(int position);

}
