/*
 * Stores interstitial ads in SQLite, in a single table holding an autoincrement id, a name and a
 * click URL. The table is created in onCreate, and both onUpgrade and dropTable drop and recreate
 * it, which discards every stored row. Callers add rows with addAd, look one up by name with
 * getAd, list all of them with getAllAds and delete by name with removeAd. Each method opens the
 * writable database itself, so there is no order of calls to keep.
 */
package com.norsaria.adngine.model.interstitial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class InterstitialDataBaseHandler extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	
	public static final String DIRECTORY_TABLE_NAME = "interstitial";
	public static final String AD_ID = "id";
	public static final String AD_NAME = "name";
	public static final String AD_CLICK_URL = "click_url";
	
	public static final String DIRECTORY_TABLE_CREATE = "CREATE TABLE " + DIRECTORY_TABLE_NAME + " (" +
			AD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			AD_NAME + " TEXT, " +
			AD_CLICK_URL + " TEXT" + ");";
			
	public static final String DIRECTORY_TABLE_DROP = "DROP TABLE IF EXISTS " + DIRECTORY_TABLE_NAME + ";";
	

	public InterstitialDataBaseHandler (Context context) {
		
		// The database file takes the table's name. Raising DATABASE_VERSION makes onUpgrade run,
		// and that wipes the data.
		super(context, DIRECTORY_TABLE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate (SQLiteDatabase db) {
		
		db.execSQL(DIRECTORY_TABLE_CREATE);
	}
	
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int currentVersion) {
		
		// An upgrade rebuilds the table empty rather than migrating the existing rows.
		db.execSQL(DIRECTORY_TABLE_DROP);
		onCreate(db);
	}
	
	public void dropTable () {
		
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(DIRECTORY_TABLE_DROP);
		onCreate(db);
	}
	
	public void addAd (Interstitial ad) {
		
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(AD_NAME, ad.getName());
		values.put(AD_CLICK_URL, ad.getClickUrl());
		
		// The id is left out so SQLite assigns the next one. Names are not checked, so inserting
		// the same name twice stores two rows.
		db.insert(DIRECTORY_TABLE_NAME, null, values);
	}
	
	public Interstitial getAd (String name) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		// If several rows share the name, the ad returned is whichever row the query yields first.
		Cursor cursor = db.rawQuery("select * from " + DIRECTORY_TABLE_NAME + " where name = ?", new String[] {String.valueOf(name)});
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			// Indexes 0, 1 and 2 depend on "select *" returning the columns in CREATE order: id,
			// name, click_url.
			Interstitial ad = new Interstitial (cursor.getLong(0), cursor.getString(1), cursor.getString(2));
			cursor.close();
			return ad;
		}
		
		if (cursor != null) cursor.close();
		return null;
	}
	
	public ArrayList<Interstitial> getAllAds () {
		
		ArrayList<Interstitial> ads = new ArrayList<Interstitial>();
		
		// Sorting by descending id puts the most recently inserted ad first.
		String selectQuery = "SELECT  * FROM " + DIRECTORY_TABLE_NAME + " ORDER BY " + AD_ID + " DESC";
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// On an empty table moveToFirst returns false, so an empty list is returned.
		if (cursor.moveToFirst()) {
			do {
				
				ads.add(new Interstitial(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ads;
	}
	
	public boolean removeAd (String name) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		int result = db.delete(DIRECTORY_TABLE_NAME, AD_NAME + "=?",new String[] { String.valueOf(name)});
		
		// This closes the helper's database. Later calls get a fresh handle through
		// getWritableDatabase.
		db.close();
		
		// Every row with the name is deleted, and true means at least one row was removed.
		return result > 0;
	}
	
}
