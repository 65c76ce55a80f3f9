/*
 * Keeps the account password in the default shared preferences only in encrypted form, as the hex
 * string Crypto produces. The AES key is itself a hex string stored under a second key and
 * generated on first use by getKey(). Both getValue() and setValue() go through that key, so a
 * value can be read back only while the same key stays stored. An empty password is stored and
 * returned as-is, without encryption.
 */
package com.norsaria.gapigoaccount.profile.password;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.GeneralSecurityException;
import java.util.UUID;

public class GapiGOAccountPassword {
	private static final String KEY_PASSWORD = "password_value";
	private static final String KEY_KEY_CRYPTO = "password_key_crypto";
	
	private Context context;
	
	public GapiGOAccountPassword(Context context) {
		this.context = context;
	}
	
	public String getValue() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The key is fetched before the empty check, so even reading an empty password creates and
		// stores a key.
		String keyCrypto = getKey();
		String password = prefs.getString(KEY_PASSWORD, "");
		
		if (password.length() == 0) {
			return "";
		}
		
		try {
			password = Crypto.decrypt(password, keyCrypto);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			password = "";
		}
		
		return password;
	}
	
	public void setValue(String password) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = null;
		
		if (password.length() == 0) {
			editor = prefs.edit();
			editor.putString(KEY_PASSWORD, "");
			editor.commit();
			return;
		}
		
		String keyCrypto = getKey();
		
		try {
			password = Crypto.encrypt(password, keyCrypto);
			editor = prefs.edit();
			editor.putString(KEY_PASSWORD, password);
			editor.commit();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}
	
	// Creates and stores a random 128-bit hex key on first use.
	private String getKey() {
		String key;
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);		
		key = prefs.getString(KEY_KEY_CRYPTO, "");
		
		if (key.equals("")) {
			SharedPreferences.Editor editor = prefs.edit();			
			key = UUID.randomUUID().toString();
			// Dropping the four hyphens leaves 32 hex digits, which Crypto decodes to 16 bytes.
			key = key.replaceAll("-", "");
			editor.putString(KEY_KEY_CRYPTO, key);
			editor.commit();
		}
		
		return key;
	}
	
	public void destroy() {
		// Clears only the stored password; the crypto key stays for later values.
		setValue("");
	}
}
