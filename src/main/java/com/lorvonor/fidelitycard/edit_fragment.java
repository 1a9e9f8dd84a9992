/*
 * Lets the user create a loyalty card or edit a stored one. It fills the form from the argument
 * bundle and databaseHelper, takes a scanned number back from a camera activity, and on accept
 * checks the input, draws the barcode into a JPEG on external storage and writes the row. Shared
 * fields link these steps: barcode_type is set by the scan result or by getSpinnervalue and is
 * read by createBitmap and generateBarcode, while reGenerate and reGenerate_link decide whether an
 * edited card keeps its stored image path. The host activity must implement OnListner, whose
 * onViewChanged leaves the screen after back, cancel or a successful save.
 */
package com.lorvonor.fidelitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class edit_fragment extends Fragment 
{

	EditText barcode, cardName_et, note_et;
	Bitmap mBitmap = null;
	databaseHelper dbh;
	String edit_item_name;
	int position;
	private OnListner onListner;
	Spinner spinner;

	/**
	 * Icon for each card type, looked up by the type index or by the stored type string parsed
	 * back to a number; it has the same twelve entries as name, so indices 0 to 11 are valid in
	 * both.
	 */
	Integer[] link = { 
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card,
			R.drawable.other_card, R.drawable.other_card 
			};

	/**
	 * Default card name for each type index. The last slot is replaced in onCreateView by a
	 * localized label, and because this is an instance array, each fragment changes only its own
	 * copy.
	 */
	String[] name = { 
			"Auchan", "Carrefour", 
			"Casino", "Darty", 
			"Dia", "Fnac", 
			"Franprix", "Leader Price", 
			"Lidl", "Monoprix", 
			"Simply Market", "Other Card" 
			};

	/**
	 * Spinner entries. Their order fixes the indices used in setSpinnervalue, and their exact
	 * texts are what checkDigit and getSpinnervalue compare against.
	 */
	String[] formats = { 
			"EAN13", "Code128",
			"EAN8", "Code39", 
			"Interleaved 2 of 5" 
			};

	/**
	 * Set to 1 once a scan is started. When an existing card is saved, a new image is made if this
	 * is 1 or if its number or format was changed.
	 */
	int reGenerate = 0;
	/**
	 * Image path saved with an edited card. It starts as the stored path and is replaced only when
	 * a new image is made on accept.
	 */
	String reGenerate_link;
	/**
	 * Short format code: "13", "128", "8", "39" or "25". The initial "1" matches none of these, so
	 * getSpinnervalue or a scan result must set a real code before an image is made.
	 */
	String barcode_type = "1";
	String barcodeImage = null;
	Writer writer = null;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		Bundle args = getArguments();
		// "index" is the card type, which indexes link and name. "position" holds the stored item
		// key, and the literal text "null" (also the default) marks a new card.
		position = args.getInt("index", 0);
		edit_item_name = args.getString("position", "null");
		Log.e("dbposition", "edit_item_name is " + position + " " + edit_item_name);
		dbh = new databaseHelper(getActivity());

		// The catch-all card is the last slot, so the string resource makes it appear in the
		// device language.
		name[name.length - 1] = getResources().getString(R.string.other_card_text);

		// The help overlay is shown on every creation while the "value" entry of the "help_screen"
		// preferences is 0 or absent.
		SharedPreferences sharedPref = getActivity().getSharedPreferences("help_screen", Context.MODE_PRIVATE);
		int no = sharedPref.getInt("value", 0);
		if (no == 0) {
			showOverLay();
		}
		View rootView = inflater.inflate(R.layout.edit_fragment, container,false);

		ImageView card_iv = rootView.findViewById(R.id.card_iv);
		ImageView barcode_iv = rootView.findViewById(R.id.bar_iv);
		TextView card_name_tv = rootView.findViewById(R.id.tv_card_name);
		TextView barcode_tv = rootView.findViewById(R.id.tv_barcode);
		TextView note_tv = rootView.findViewById(R.id.tv_note);
		TextView barcode_type_tv = rootView.findViewById(R.id.textView1);
		barcode_type_tv.setText(getResources().getString(R.string.barcode_type));
		
		card_name_tv.setText(getResources().getString(R.string.card_name));
		barcode_tv.setText(getResources().getString(R.string.barcode));
		note_tv.setText(getResources().getString(R.string.note));
		
		
		//........................Spinner code start......................//

		spinner = rootView.findViewById(R.id.spinner1);
		// Items appear in the order of formats, so item 0, EAN13, is selected when the screen
		// opens; this is the position the accept branch compares against.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, formats);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		//........................Spinner code end......................//

		barcode = rootView.findViewById(R.id.barcode_et);
		cardName_et = rootView.findViewById(R.id.et_card_name);
		note_et = rootView.findViewById(R.id.editText2);
		
		barcode.setHint(getResources().getString(R.string.barcode_hint));
		cardName_et.setHint(getResources().getString(R.string.card_name_hint));
		note_et.setHint(getResources().getString(R.string.note_hint));

		// A new card takes its icon and default name from the type index. For an existing card,
		// both are overwritten just below.
		UrlImageViewHelper.setUrlDrawable(card_iv, "images", link[position]);
		cardName_et.setText(name[position]);

		// The key is compared against the text "null", not the null reference.
		if (!edit_item_name.equalsIgnoreCase("null"))
		{
			cardName_et.setText(dbh.getItemName(edit_item_name));
			barcode.setText(dbh.getBarcode(edit_item_name));
			note_et.setText(dbh.getNote(edit_item_name));
			// The stored path is kept so that saving without a new image writes the same path
			// back.
			reGenerate_link = dbh.getBarcode_link(edit_item_name);
			// The stored type is a decimal string parsed back into an index: for example, "3"
			// shows link[3].
			UrlImageViewHelper.setUrlDrawable(card_iv, "images",link[Integer.valueOf(dbh.getType(edit_item_name))]);
		}

		barcode_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The flag is set before the scanner opens, so even a cancelled scan makes the
				// next accept draw a new image.
				reGenerate = 1;

				// Capture barcode.
				Intent i = new Intent(getActivity(),CameraTestActivity.class);
				// Request code 941 is the one onActivityResult checks for.
				startActivityForResult(i, 941);
			}
		});

		return rootView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException if the host activity does not implement OnListner.
		onListner = (OnListner) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call, the menu callbacks below are never invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Locks the screen to portrait each time this page becomes visible. The null check covers
		// calls made before the fragment is attached.
		if (isVisibleToUser) {
			Activity activity = getActivity();
			if (activity != null)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Removes items added by the activity or other fragments, so only the edit menu shows.
		menu.clear();
		inflater.inflate(R.menu.edit, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			// Hide keyboard before return.
			hideKeyboard();
			onListner.onViewChanged();

			break;

		case R.id.action_cancel:

			Log.e("Database", "cancel");
			// Hide keyboard before return.
			hideKeyboard();
			onListner.onViewChanged();

			break;

		case R.id.action_accept:

			// Each check below stops the save at its own step: an empty name, a length that does
			// not fit the format, a failed image, or a name clash. Each failure shows its own
			// toast.
			String card_name = cardName_et.getText().toString();
			String barcode_number = barcode.getText().toString();
			String note = note_et.getText().toString();
			// Must run before createBitmap, because both createBitmap and generateBarcode read
			// barcode_type.
			getSpinnervalue();

			if (!card_name.isEmpty()) 
			{
				// Only the length is checked here. Characters that the format rejects surface
				// later, as an encoding failure in generateBarcode.
				if(checkDigit(barcode_number.length()))
				{
					if (edit_item_name.equalsIgnoreCase("null")) 
					{
						String barcode_link = createBitmap(barcode_number);
						// No image could be made: generateBarcode has shown the error, and nothing is stored.
						if (barcode_link == null)
							break;
						// The type is saved as the index this screen was opened with: position 11
						// is stored as "11" and later maps back to link[11].
						String card_type = String.valueOf(position);
						// A true result from checkCardName counts as a clash. Nothing is stored,
						// and the user stays on the form with a toast asking for another name.
						boolean isExists= dbh.checkCardName(card_name);
						if(!isExists){
							dbh.addData(card_name, barcode_number, note, card_type,barcode_link);
							// Hide keyboard before return.
							hideKeyboard();

							// Return to database.
							onListner.onViewChanged();
							}
						else{
							hideKeyboard();
							Toast.makeText(getActivity(),R.string.enter_new_card_name,Toast.LENGTH_SHORT).show();
							}
					}
					else 
					{
						// Generate barcode image after a scan, or when the number differs from the stored one
						// or another format than the first, on which this screen opens, is chosen.
						if (reGenerate == 1 || !barcode_number.equals(dbh.getBarcode(edit_item_name)) || spinner.getSelectedItemPosition() != 0) {
							// The new path replaces reGenerate_link only on success. After a
							// failure the break leaves the row unchanged.
							String barcode_link = createBitmap(barcode_number);
							if (barcode_link == null)
								break;
							reGenerate_link = barcode_link;
						}
						// The card's own name, in any case, is no clash: only another card's is.
						boolean isExists= !card_name.equalsIgnoreCase(edit_item_name) && dbh.checkCardName(card_name);
						if(!isExists){
							// An edited card keeps the type already stored; this screen offers no
							// way to change it.
							String card_type = dbh.getType(edit_item_name);
							// edit_item_name selects the row, while card_name may be a new name,
							// so a card can be renamed here.
							dbh.updateData(card_name, barcode_number, note,card_type, reGenerate_link, edit_item_name);
							// Hide keyboard before return.
							hideKeyboard();
							// Return to database.
							onListner.onViewChanged();
							}
						else{
							hideKeyboard();
							Toast.makeText(getActivity(),R.string.enter_new_card_name,Toast.LENGTH_SHORT).show();
							}
					}
				}
			}
			else
				{
					Toast.makeText(getActivity(), R.string.name_empty, Toast.LENGTH_SHORT).show();
				}

			break;

		default:
			break;
		}

		// Every branch, including the handled ones, returns the superclass result rather than
		// true.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each field gets its own try block, so an exception for one view is only logged and the
	 * remaining views are still tried.
	 */
	private void hideKeyboard() 
	{
		// Hide keyboard before return.
		try {
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(barcode.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hide keyboard before return.
		try {
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(cardName_et.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hide keyboard before return.
		try {
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(note_et.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the zxing writer that matches barcode_type and returns the file path from
	 * generateBarcode, or null when generateBarcode fails. The result is also kept in
	 * barcodeImage.
	 */
	private String createBitmap(String data)
	{
		Log.e("Edit_fragment", "createBitmap");
		
				if (barcode_type.equalsIgnoreCase("13")) 
				{
					writer = new EAN13Writer();
					barcodeImage = generateBarcode(data, writer);
				} 
				else if (barcode_type.equalsIgnoreCase("128")) 
				{
					writer = new Code128Writer();
					barcodeImage = generateBarcode(data, writer);
				} 
				else if (barcode_type.equalsIgnoreCase("8")) 
				{
					writer = new EAN8Writer();
					barcodeImage = generateBarcode(data, writer);
				} 
				else if (barcode_type.equalsIgnoreCase("39")) 
				{
					writer = new Code39Writer();
					barcodeImage = generateBarcode(data, writer);
				} 
				else if (barcode_type.equalsIgnoreCase("25")) 
				{
					writer = new ITFWriter();
					barcodeImage = generateBarcode(data, writer);
				}
		
		return barcodeImage;
	}

	/**
	 * Renders the data into a 350x350 bitmap and writes it as a JPEG to external storage. The file
	 * name has one-second resolution, so two saves in the same second use the same file. Returns
	 * null, with the error shown, when no image was written.
	 */
	private String generateBarcode(String data, Writer writer) 
	{
		String fileName=null;

		try 
		{
			Log.e("Edit_fragment", "generateBarcode");
			// The text is encoded as entered, so the barcode reads back the same.
			BitMatrix bm = null;
			
			
			// The format passed to encode is chosen by the same codes that chose the writer in
			// createBitmap, so the writer and the format agree.
			if (barcode_type.equalsIgnoreCase("13")) 
			{
			bm = writer.encode(data, BarcodeFormat.EAN_13, 350, 350);
			}
			else if (barcode_type.equalsIgnoreCase("128")) 
			{
			bm = writer.encode(data, BarcodeFormat.CODE_128, 350, 350);
			} 
			else if (barcode_type.equalsIgnoreCase("8")) 
			{
			bm = writer.encode(data, BarcodeFormat.EAN_8, 350, 350);
			} 
			else if (barcode_type.equalsIgnoreCase("39")) 
			{
			bm = writer.encode(data, BarcodeFormat.CODE_39, 350, 350);
			} 
			else if (barcode_type.equalsIgnoreCase("25")) 
			{
			bm = writer.encode(data, BarcodeFormat.ITF, 350, 350);
			}
			
			// Copies the matrix cell by cell into a 350×350 bitmap: set cells become black and all
			// others white, which is 122,500 setPixel calls. Only the top-left 350×350 cells of
			// the matrix are read.
			mBitmap = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);

			for (int i = 0; i < 350; i++) { // width
				for (int j = 0; j < 350; j++) { // height
					mBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
				}
			}
		} 
		catch (WriterException | IllegalArgumentException e) 
		{
			// An encoding failure, such as data the chosen format rejects, leaves no image.
			e.printStackTrace();
			mBitmap = null;
		}
		
		if (mBitmap!=null)
		{
			// The pattern gives names of the form year_month_day_hour_minute_second.jpg.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			Date now = new Date();
			fileName = formatter.format(now)+".jpg";
			
			// mkdir creates only the last directory level. If a parent directory is missing it
			// returns false, the write is skipped, and the check below reports the error.
			File file = new File(Environment.getExternalStorageDirectory().toString()+"/Android/data/com.lorvonor.fidelitycard");
			boolean success = true;
			if (!file.exists()) {
				success = file.mkdir();
			}

			if (success) 
			{
				try 
				{
					OutputStream fOut = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/Android/data/com.lorvonor.fidelitycard/"+ fileName);
					// JPEG quality is 85 out of 100. The path returned later points to this file.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					try 
					{
						fOut.flush();
						fOut.close();
					} catch (IOException e) 
					{
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				}
			}
		}

		// Success is judged by whether the file exists afterwards. This one check covers an
		// encoding failure, a failed directory creation and a stream that would not open.
		if (fileName == null || !new File(Environment.getExternalStorageDirectory().toString()+"/Android/data/com.lorvonor.fidelitycard/"+ fileName).exists())
		{
			Toast.makeText(getActivity(), R.string.Toast_error,Toast.LENGTH_SHORT).show();
			return null;
		}
		return Environment.getExternalStorageDirectory().toString()+"/Android/data/com.lorvonor.fidelitycard/"+ fileName;
	}

	/*
	 * Method used to getting scan barcode value, type.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes and cancelled scans leave the form as it was.
		if (requestCode == 941) {

			if (resultCode == Activity.RESULT_OK) 
			{
				String result = data.getStringExtra("result");
				// The type extra is read as a barcode_type code. setSpinnervalue ignores any other
				// value, which leaves the spinner unchanged.
				barcode_type = data.getStringExtra("type");
				setSpinnervalue(barcode_type);
				
				Log.e("barcode", barcode_type);
				barcode.setText(result);
			}
		}
	}

	/**
	 * Checks the length against the selected format and shows a toast when it does not fit. EAN13
	 * needs exactly 13 characters, EAN8 exactly 8, and Interleaved 2 of 5 an even count, where 0
	 * also counts as even. Code39 and Code128 accept any length. For example, 12 digits with EAN13
	 * gives false.
	 */
	private boolean checkDigit(int length) 
	{
		boolean flag = false;
		String Text = spinner.getSelectedItem().toString();
		if (Text.equalsIgnoreCase("Interleaved 2 of 5")) {
			if (length % 2 == 0) {
				flag = true;

			} else {
				Toast.makeText(getActivity(), R.string.Toast_I2t5,Toast.LENGTH_SHORT).show();
			}
		} else if (Text.equalsIgnoreCase("EAN13")) {
			if (length == 13) {
				flag = true;
			} else {
				Toast.makeText(getActivity(), R.string.Toast_EAN13,Toast.LENGTH_SHORT).show();
			}
		} else if (Text.equalsIgnoreCase("Code39")) {
			flag = true;
		} else if (Text.equalsIgnoreCase("Code128")) {
			flag = true;
		} else if (Text.equalsIgnoreCase("EAN8")) {
			if (length == 8) {
				flag = true;
			} else {
				Toast.makeText(getActivity(), R.string.Toast_EAN8,Toast.LENGTH_SHORT).show();
			}
		}
		return flag;

	}

	/**
	 * Maps the selected spinner text to its barcode_type code. A text that matches no format
	 * leaves the previous code in place.
	 */
	private void getSpinnervalue() 
	{
		String Text = spinner.getSelectedItem().toString();
		if (Text.equalsIgnoreCase("Interleaved 2 of 5")) 
		{
			barcode_type = "25";
		} 
		else if (Text.equalsIgnoreCase("EAN13")) 
		{
			barcode_type = "13";
		} 
		else if (Text.equalsIgnoreCase("Code39")) 
		{
			barcode_type = "39";
		} 
		else if (Text.equalsIgnoreCase("Code128")) 
		{
			barcode_type = "128";
		} 
		else if (Text.equalsIgnoreCase("EAN8")) 
		{
			barcode_type = "8";
		}

	}
	/**
	 * The indices follow the order of the formats array.
	 */
	private void setSpinnervalue(String Text) 
	{
		if (Text.equalsIgnoreCase("25")) 
		{
			spinner.setSelection(4);
		} 
		else if (Text.equalsIgnoreCase("13")) 
		{
			spinner.setSelection(0);
		} 
		else if (Text.equalsIgnoreCase("39")) 
		{
			spinner.setSelection(3);
		} 
		else if (Text.equalsIgnoreCase("128")) 
		{
			spinner.setSelection(1);
		} 
		else if (Text.equalsIgnoreCase("8")) 
		{
			spinner.setSelection(2);
		}

	}
	
	/**
	 * Shows a full-screen translucent help dialog. The French image is used when the default
	 * locale language is "fr", and a tap anywhere on the overlay layout closes it.
	 */
	private void showOverLay(){
		
		// custom dialog
		 final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		    dialog.setContentView(R.layout.overlay_view);
		    LinearLayout layout = dialog.findViewById (R.id.overlayLayout);
		    ImageView im = layout.findViewById(R.id.imageView1);
		    if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
		    {
		    	im.setBackgroundResource(R.drawable.edit_card_fr);
		    }
		    else
		    {
		    im.setBackgroundResource(R.drawable.edit_card);
		    }
		    layout.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            dialog.dismiss();
		           
		        }
		    });
		    dialog.show();
	}
}
