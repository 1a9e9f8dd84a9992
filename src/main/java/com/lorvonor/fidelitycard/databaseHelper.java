/*
 * Stores cards in one SQLite table and reads them back in two ways. Each list getter runs the same
 * query ordered by card_name and collects one column by its index, so lists fetched separately
 * line up by position while no row changes between calls. The single-value getters match card_name
 * exactly and return a column of the first matching row, or null. The data methods each open the
 * database through getWritableDatabase, so callers supply only a Context.
 */
package com.lorvonor.fidelitycard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class databaseHelper extends SQLiteOpenHelper{
	
	/**
	 * At version 1, SQLiteOpenHelper runs onCreate once, when the database file is first created;
	 * onUpgrade is called only after this number is raised.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Fidelity_card";
	private static final String TABLE_Name = "cards";
	// Cards table column names
	private static final String KEY_ID = "_id"; 
	/**
	 * Column positions follow the CREATE TABLE order: 0 _id, 1 card_name, 2 barcode, 3 note, 4
	 * card_type, 5 barcode_link. The getters call cursor.getString with these numbers, so
	 * reordering the columns would make them return the wrong fields.
	 */
	private static final String KEY_Card_Name = "card_name";
	private static final String KEY_Barcode = "barcode";
	private static final String KEY_Note = "note";
	private static final String KEY_Card_type = "card_type";
	private static final String KEY_Barcode_link = "barcode_link";
	
	Context con;
	
	public databaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Construction does not open the database; SQLiteOpenHelper opens or creates it on the
		// first getWritableDatabase call.
		con=context;
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Every card field is TEXT, card_type included, so callers such as EditDeleteAdaptor parse
		// types from strings. _id uses AUTOINCREMENT, so SQLite does not reuse an id, even after
		// EmptyTable deletes every row.
		String CREATE_CARDS_TABLE = "CREATE TABLE " + TABLE_Name + "("
				+ KEY_ID +" integer primary key autoincrement,"
				+KEY_Card_Name+ " TEXT,"
				+KEY_Barcode+ " TEXT,"
				+KEY_Note+" TEXT,"
				+KEY_Card_type+" TEXT,"
				+KEY_Barcode_link+" TEXT"+ ")";		
		db.execSQL(CREATE_CARDS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Inserts one row without checking the name, so duplicates are stored; checkCardName is the
	 * method that tests for an existing name.
	 */
	public void addData(String card_name,String barcode,String note,String type,String link){

		SQLiteDatabase db = this.getWritableDatabase();
		String sql ="select * from "+TABLE_Name;
		Cursor cursor = db.rawQuery(sql, null);
		ContentValues values = new ContentValues();
		values.put(KEY_Card_Name, card_name);
		values.put(KEY_Barcode, barcode);
		values.put(KEY_Note, note);
		values.put(KEY_Card_type, type);
		values.put(KEY_Barcode_link, link);
		db.insert(TABLE_Name, null, values);
		cursor.close();
		Log.d("databasehelper :", " name " +card_name+"Barcode "+barcode +" note "+note+" cardtpy "+type);
		db.close();
	}

	/**
	 * Case-insensitive existence test: "shop" matches a stored "Shop" because COLLATE NOCASE folds
	 * ASCII letters. A null name passes through String.valueOf and is searched as the text "null".
	 */
	public boolean checkCardName(String card_name) {
		 
		 SQLiteDatabase db = this.getWritableDatabase();
		 String Query = "Select * from " + TABLE_Name + " where " + KEY_Card_Name + " = ? COLLATE NOCASE";

		 Cursor cursor= db.rawQuery(Query, new String[]{String.valueOf(card_name)});
		 boolean exists = cursor.getCount()>0;
		 cursor.close();
		 return exists;
	}

	/**
	 * Every row whose name equals old_card_name exactly, case-sensitive, is overwritten with the
	 * new values.
	 */
	public void updateData(String card_name,String barcode,String note,String type,String link,String old_card_name ){

		SQLiteDatabase db = this.getWritableDatabase();
		String sql ="select * from "+TABLE_Name + " order by " + KEY_Card_Name + " asc";
		Cursor cursor = db.rawQuery(sql, null);
		ContentValues values = new ContentValues();
		values.put(KEY_Card_Name, card_name);
		values.put(KEY_Barcode, barcode);
		values.put(KEY_Note, note);
		values.put(KEY_Card_type, type);
		values.put(KEY_Barcode_link, link);
		// If no row carries old_card_name, nothing changes and the method gives no sign of it;
		// after a rename, later lookups must use card_name.
		db.update(TABLE_Name, values, KEY_Card_Name +" = ?", new String[]{String.valueOf(old_card_name)});
		cursor.close();
		Log.d("databasehelper :", " name " +card_name+"Barcode "+barcode +" note "+note+" cardtpy "+type);
		db.close();
	}
	
	public void EmptyTable()
	{ 
		Log.d("databasehelper :", "In Empty table method");
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row.
		db.delete(TABLE_Name, null, null);
	}
		
	/**
	 * Returns how many rows the cards table holds, taken from the cursor's row count.
	 */
	public int getListCount()
	{
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return cursor.getCount();
	}

	public boolean deleteItem(String name){
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every exact, case-sensitive match. With two rows named "Shop",
		// deleteItem("Shop") deletes both and returns true; deleteItem("shop") deletes none and
		// returns false.
		boolean value = db.delete(TABLE_Name, KEY_Card_Name + " = ?", new String[]{String.valueOf(name)})>0;
		db.close();
		return value;
		
	}
	
	public ArrayList<String> getcardname(){
		ArrayList<String> items = new ArrayList<String>();
		// ORDER BY uses SQLite's default binary collation, so upper-case names sort before
		// lower-case ones: "Zed" comes before "apple". Rows with equal names have no fixed
		// relative order, which matters for lists that must line up by position.
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.d("databasehelper :","Cursor "+ cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				// Index 1 is card_name; an empty table gives an empty list.
				String name = cursor.getString(1);
				items.add(name);	
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return items;
	}

	/**
	 * Collects column 2, the same values getBarcode() returns.
	 */
	public ArrayList<String> getBarCode(){
		ArrayList<String> items = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				String barcode = cursor.getString(2);
				items.add(barcode);	
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return items;
	}
	
	/**
	 * Column 3 in card-name order; barCodeDisplay indexes it with the same position as the barcode
	 * lists.
	 */
	public ArrayList<String> getNote(){
		ArrayList<String> items = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				String note = cursor.getString(3);
				items.add(note);	
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return items;
	}
	
	/**
	 * Column 4, each card's type text in card-name order, parallel to getcardname().
	 */
	public ArrayList<String> getCard_type(){
		ArrayList<String> items = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.d("databasehelper :","Cursor "+ cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				String type = cursor.getString(4);
				items.add(type);	
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return items;
	}
	
	public ArrayList<String> getBarcode(){
		
		ArrayList<String> items = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.d("databasehelper :","barcode "+ cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				String barcode = cursor.getString(2);
				items.add(barcode);	
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return items;
	}
	
	//Get the paths of the stored barcode images
	public ArrayList<String> getbarCodeLink(){
		
		ArrayList<String> items = new ArrayList<String>();
		String selectQuery = "SELECT * FROM " + TABLE_Name + " order by " + KEY_Card_Name + " asc";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.d("databasehelper :","Cursor "+ cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				// Column 5 holds the image file path that barCodeDisplay passes to
				// BitmapFactory.decodeFile.
				String link = cursor.getString(5);
				items.add(link);	
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return items;
	}

	/**
	 * Returns the barcode of the first card named card_name, or null if no name matches exactly
	 * (case-sensitive, unlike checkCardName).
	 */
	public String getBarcode(String card_name){
		
		String item_barcode=null;
		String selectQuery = "SELECT * FROM " + TABLE_Name + " where "+KEY_Card_Name+" = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(card_name)});

		if (cursor.moveToFirst()) {
			item_barcode = cursor.getString(2); 
			Log.d("databasehelper :", "product id is "+item_barcode+"Current cursor position" +cursor.getPosition());
		}

		cursor.close();
		db.close();
		return item_barcode;
	}
	
	/**
	 * Returns the note of the card named card_name, or null if no name matches exactly.
	 */
	public String getNote(String card_name){
		
		String item_note=null;
		String selectQuery = "SELECT * FROM " + TABLE_Name + " where "+KEY_Card_Name+" = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(card_name)});

		if (cursor.moveToFirst()) {
			item_note = cursor.getString(3); 
			Log.d("databasehelper :", "product id is "+item_note+"Current cursor position" +cursor.getPosition());
		}

		cursor.close();
		db.close();
		return item_note;
	}

	/**
	 * Returns the type text of the card named card_name, or null if no name matches exactly.
	 */
	public String getType(String card_name){
		
		String item_type=null;
		String selectQuery = "SELECT * FROM " + TABLE_Name +" where "+KEY_Card_Name+" = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(card_name)});

		if (cursor.moveToFirst()) {
			item_type = cursor.getString(4); 
			Log.d("databasehelper :", "product id is "+item_type+"Current cursor position" +cursor.getPosition());
		}

		cursor.close();
		db.close();
		return item_type;
	}
	
	
	/**
	 * Returns the stored name for an exact, case-sensitive match, so the result is either name
	 * itself or null. It works as a case-sensitive counterpart of checkCardName.
	 */
	public String getItemName(String name){
		
		String item_name=null;
		Log.e("Database", "" + name);
		String selectQuery = "SELECT * FROM " + TABLE_Name +" WHERE "+KEY_Card_Name+" = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});

		if (cursor.moveToFirst()) {
			item_name = cursor.getString(1); 
			Log.d("databasehelper :", "product id is "+item_name+"Current cursor position" +cursor.getPosition());
		}

		cursor.close();
		db.close();
		return item_name;
	}
	
	/**
	 * Returns the stored image path of the card named card_name, or null if no name matches exactly.
	 */
	public String getBarcode_link(String card_name){
	
	String item_barcode_link=null;
	String selectQuery = "SELECT * FROM " + TABLE_Name + " where "+KEY_Card_Name+" = ?";

	SQLiteDatabase db = this.getWritableDatabase();
	Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(card_name)});

	if (cursor.moveToFirst()) {
		item_barcode_link = cursor.getString(5); 
		Log.d("databasehelper :", "product id is "+item_barcode_link+"Current cursor position" +cursor.getPosition());
	}

	cursor.close();
	db.close();
	return item_barcode_link;
}

	
}
