package com.norsaria.adngine.model.banner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BannerDataBaseHandler extends SQLiteOpenHelper {
	
	//	Directory table name
	public static final String DIRECTORY_TABLE_NAME = "banner";

	//	Directory table columns names
	public static final String ID = "id";
	public static final String AD_ID = "ad_id";
	public static final String AD_NAME = "name";
	public static final String AD_CLICK_URL = "click_url";


	//	Directory table creation SQL statement
	public static final String DIRECTORY_TABLE_CREATE =
			"CREATE TABLE " + DIRECTORY_TABLE_NAME + " (" +
					ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					AD_ID + " INTEGER, " +
					AD_NAME + " TEXT, " +
					AD_CLICK_URL + " TEXT"
					+");";

	//	Directory table drop SQL statement
	public static final String DIRECTORY_TABLE_DROP = "DROP TABLE IF EXISTS banner;";

	//	Database version
	private static final int DATABASE_VERSION = 2;

	/**
	 * Constructor that takes the context to allow the database to be
	 * 	opened/created.
	 */
	public BannerDataBaseHandler(Context context){
		// The table name doubles as the database file name.
		super(context, DIRECTORY_TABLE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(DIRECTORY_TABLE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it, so every stored banner is lost on
		// upgrade.
		db.execSQL(DIRECTORY_TABLE_DROP);
		onCreate(db);
	}

	public void dropTable()
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		sqLiteDatabase.execSQL(DIRECTORY_TABLE_DROP);
		onCreate(sqLiteDatabase);
	}

	/**
	 * Add a new Ad in local DB
	 * @param ad Ad to add
	 */
	public void addAd(Banner ad) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(AD_ID, ad.getAdId()); 
		values.put(AD_NAME, ad.getName());
		values.put(AD_CLICK_URL, ad.getClickUrl());

		// Inserting Row
		db.insert(DIRECTORY_TABLE_NAME, null, values);
	}
	
	/** Get an Ad by id
	 * 
	 * @param adId, AdId of the item to retrieve
	 * @return Ad item
	 */
	public Banner getAd(long adId) {
		
		Banner ad = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// AD_ID is not unique; when several rows share it, only the first row in cursor order is
		// returned.
		Cursor cursor = db.rawQuery("select * from " + DIRECTORY_TABLE_NAME + " where " + AD_ID + " = ?", new String[]{String.valueOf(adId)});
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			//TODO Faire une fonction static (ou singleton ?) qui prend un curseur en paramètre et qui retourne un objet AD.
			//	   Optimisation, d 3, classe objetAd (+cursor) ou faire méthode statique dans classe objetAd qui prend cursor en paramètre et construit l'objet
			ad = new Banner(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3)); //TODO interdire de ne pas respecter l'ordre ici.
		}
		
		if(cursor != null)
			cursor.close();
		return ad;
	}

	public ArrayList<Banner> getAllAds() {
		ArrayList<Banner> ads = new ArrayList<Banner>();

		SQLiteDatabase db = this.getWritableDatabase();

		// Newest rows come first in the list.
		String selectQuery = "SELECT  * FROM banner ORDER BY id DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		
			if (cursor.moveToFirst()) {
				do {
					// Adding banner to list
					ads.add(new Banner(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3)));
				} while (cursor.moveToNext());
			}
		cursor.close();
		return ads;
	}

	/**
	 * Delete an ad from the local DB
	 * @param adId , The adId of the Ad to delete
	 * @return true if the Ad has been deleted otherwise false
	 */
	public boolean removeAd(long adId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes the row
		int numberOfRowsOfAdDeleted = db.delete(DIRECTORY_TABLE_NAME, AD_ID + "=?", new String[]{String.valueOf(adId)});
		//Close the DB
		db.close(); 
		return (numberOfRowsOfAdDeleted > 0);
	}

	/**
	 * Gets the next Ad in the local DB.
	 * @param currentAdId , The adId of the current Ad 
	 * @return The next Ad OR  null if no matching ad
	 */
	public Banner getNextAd(long currentAdId) {
		Banner nextAd = null;

		//Get the lowest row id the next ad can have
		long nextAdId = getAdId(currentAdId) + 1;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + DIRECTORY_TABLE_NAME + " where id >= ? order by id asc limit 1", new String[]{String.valueOf(nextAdId)});
		if(nextAdId > 0 && cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			//TODO Faire une fonction static (ou singleton ?) qui prend un curseur en paramètre et qui retourne un objet AD.
			//	   Optimisation, d 3, classe objetAd (+cursor) ou faire méthode statique dans classe objetAd qui prend cursor en paramètre et construit l'objet
			nextAd = new Banner(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3)); //TODO interdire de ne pas respecter l'ordre ici.
		}

		if(cursor != null)
			cursor.close();
		return nextAd;
	}

	/**
	 * Gets the row id of the last ad having the given adId.
	 * @param id , The adId of the ad
	 * @return The row id OR -1 if no matching ad
	 */
	public long getAdId(long id) {
		long adId = -1;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from " + DIRECTORY_TABLE_NAME + " where " + AD_ID + " = ?", new String[]{String.valueOf(id)});
		if(cursor != null && cursor.getCount() > 0)
		{
			// Moves to the last matching row, so with duplicate adIds the row id of the last one
			// in cursor order is returned.
			cursor.moveToLast();
			//TODO Faire une fonction static (ou singleton ?) qui prend un curseur en paramètre et qui retourne un objet AD.
			//	   Optimisation, d 3, classe objetAd (+cursor) ou faire méthode statique dans classe objetAd qui prend cursor en paramètre et construit l'objet
			Banner ad = new Banner(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3)); //TODO interdire de ne pas respecter l'ordre ici.
			adId = ad.getId();
		}

		if(cursor != null)
			cursor.close();
		return adId;
	}

	/**
	 * Get the first Ad of the Ads list
	 * @return The first Ad (according to the ID)
	 */
	public Banner getFirstAd() {
		Banner firstAd = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM banner ORDER BY id ASC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
				firstAd =  new Banner(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3));
		}
		cursor.close();
		return firstAd;
	} 

	/**
	 * Get the last Ad of the Ads list
	 * @return The last Ad (according to the ID)
	 */
	public Banner getLastAd() {
		Banner lastAd = null;

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM banner ORDER BY id ASC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// Ascending order followed by moveToLast returns the row with the highest id.
		if (cursor.moveToLast()) {
			lastAd =  new Banner(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3));
		}

		cursor.close();
		return lastAd;
	}
}
