/*
 * Holds the signed-in user's account state as a process-wide singleton. User id, both tokens, the
 * full-access flag, subscription details, pending subscription data, applications used and the
 * token timestamp live in the default SharedPreferences. Getters read them fresh on every call,
 * and setters commit synchronously. Per-feature sub-accounts are built once from the same context
 * and handed out by getters. destroy() resets the stored values and then calls destroy() on each
 * sub-account, while cleanProductToSave() clears pending purchase data separately.
 */
package com.norsaria.gapigoaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norsaria.gapigoaccount.followweight.GapiGOAccountFollowWeight;
import com.norsaria.gapigoaccount.gapimood.GapiGOAccountGapiMOOD;
import com.norsaria.gapigoaccount.hrtracker.GapiGOAccountHRTracker;
import com.norsaria.gapigoaccount.notation.GapiGOAccountNotation;
import com.norsaria.gapigoaccount.physio.GapiGOAccountPhysio;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapigoaccount.sportycloud.GapiGOAccountSportyCloud;
import com.norsaria.gapigoaccount.units.GapiGOAccountUnits;

import java.util.Date;

public class GapiGOAccount {
	public static final String TAG = "GapiGOAccount";

	/**
	 * Returned for the user id and for the pending user id when nothing is stored.
	 */
	public static final long IDENTIFIANT_INVALID = -1;
	/**
	 * Default and reset value for both product id keys.
	 */
	public static final String NO_PRODUCT = "";
	/**
	 * A Date at Long.MAX_VALUE milliseconds, stored and returned as the "no date" value. Date
	 * getters build a new Date equal to this one when their key is absent, so compare with equals
	 * or getTime rather than ==.
	 */
	public static final Date DATE_INVALID = new Date(Long.MAX_VALUE);

	private static final String KEY_ID = "user_id";
	private static final String KEY_PRIVATE_TOKEN = "user_privateToken";
	private static final String KEY_PUBLIC_TOKEN = "user_publicToken";
	public static final String KEY_FULL_ACCESS = "user_full_access";
	public static final String KEY_SUBSCRIPTION_PRODUCT_ID = "user_subscription_product_id";
	public static final String KEY_SUBSCRIPTION_EXPIRE_DATE = "user_subscription_expire_date";
	public static final String KEY_SUBSCRIPTION_USER_ID_TO_SAVE = "user_subscription_user_id_to_save";
	public static final String KEY_SUBSCRIPTION_PRODUCT_ID_TO_SAVE = "user_subscription_product_id_to_save";
	public static final String KEY_SUBSCRIPTION_EXPIRE_DATE_TO_SAVE = "user_subscription_expire_date_to_save";
	public static final String KEY_SUBSCRIPTION_DATE_PURCHASE_TO_SAVE = "user_subscription_date_purchase_to_save";
	public static final String KEY_APPLICATIONS_USED = "user_applications_used";
	public static final String KEY_LAST_TIME_TOKEN_SENT = "sportycloud_last_time_token_sent";
	public static final String KEY_CURRENT_TOKEN = "sportycloud_current_token";

	/**
	 * Context from the first getInstance call; every preference read and write and every
	 * sub-account uses it.
	 */
	private Context context;
	private GapiGOAccountProfile profile;
	private GapiGOAccountPhysio physio;
	private GapiGOAccountUnits units;
	private GapiGOAccountFollowWeight followWeight;
	private GapiGOAccountNotation notation;
	private GapiGOAccountGapiMOOD gapiMOOD;
	private GapiGOAccountSportyCloud sportyCloud;
	private GapiGOAccountHRTracker hrTracker;

	/**
	 * Created lazily by getInstance and never reset; destroy() clears stored data but keeps this
	 * instance and its sub-accounts.
	 */
	private static GapiGOAccount instance = null;

	private GapiGOAccount() {

	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized GapiGOAccount getInstance(Context context) {
		if (instance == null) {
			instance = new GapiGOAccount();
			// The context must be set before init(), because every sub-account constructor
			// receives it.
			instance.context = context;
			instance.init();
		}
		return instance;
	}

	private void init() {
		profile = new GapiGOAccountProfile(context);
		physio = new GapiGOAccountPhysio(context);
		notation = new GapiGOAccountNotation(context);
		units = new GapiGOAccountUnits(context);
		followWeight = new GapiGOAccountFollowWeight(context);
		gapiMOOD = new GapiGOAccountGapiMOOD(context);
		sportyCloud = new GapiGOAccountSportyCloud(context);
		hrTracker = new GapiGOAccountHRTracker(context);
	}

	public GapiGOAccountNotation getNotation() {
		return notation;
	}

	public GapiGOAccountPhysio getPhysio() {
		return physio;
	}

	public GapiGOAccountProfile getProfile() {
		return profile;
	}

	public GapiGOAccountUnits getUnits() {
		return units;
	}

	/**
	 * Empty string when no token has been stored, and after destroy().
	 */
	public String getPrivateToken() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PRIVATE_TOKEN, "");
	}

	public void setPrivateToken(String value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putString(KEY_PRIVATE_TOKEN, value);
		// commit() writes synchronously, so a getter called right after sees the new value.
		editPreferences.commit();
	}

	public String getPublicToken() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PUBLIC_TOKEN, "");
	}

	public void setPublicToken(String value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putString(KEY_PUBLIC_TOKEN, value);
		editPreferences.commit();
	}

	public long getIdentifiant() {
		// Returns IDENTIFIANT_INVALID (-1) when no id is stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_ID, IDENTIFIANT_INVALID);
	}

	public void setIdentifiant(long value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putLong(KEY_ID, value);
		editPreferences.commit();
	}

	public boolean isFullAccess() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The flag defaults to false. The preference is read twice, once for the log and once for
		// the result.
		Log.d(TAG, "Full access 1 : " + preferences.getBoolean(KEY_FULL_ACCESS, false));
		return preferences.getBoolean(KEY_FULL_ACCESS, false);
	}

	public void setFullAccess(boolean value) {
		Log.d(TAG, "Full access 1 : " + value);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editPreferences = preferences.edit();
		editPreferences.putBoolean(KEY_FULL_ACCESS, value);
		editPreferences.commit();
		// Reads the flag back after commit, so the log shows the stored value next to the
		// requested one.
		Log.d(TAG, "Full access 2 : " + preferences.getBoolean(KEY_FULL_ACCESS, false));
	}

	public Date getSubscriptionExpireDate() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Dates are stored as epoch milliseconds; an absent key yields a Date equal to
		// DATE_INVALID.
		Date date = new Date(preferences.getLong(KEY_SUBSCRIPTION_EXPIRE_DATE, DATE_INVALID.getTime()));
		return date;
	}

	public void setSubscriptionExpireDate(Date value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// value must be non-null because getTime() is called on it.
		editPreferences.putLong(KEY_SUBSCRIPTION_EXPIRE_DATE, value.getTime());
		editPreferences.commit();
	}

	public String getSubscriptionProductId() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SUBSCRIPTION_PRODUCT_ID, NO_PRODUCT);
	}

	public void setSubscriptionProductId(String value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putString(KEY_SUBSCRIPTION_PRODUCT_ID, value);
		editPreferences.commit();
	}

	public long getSubscriptionUserIdToSave() {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_SUBSCRIPTION_USER_ID_TO_SAVE, IDENTIFIANT_INVALID);
	}

	public void setSubscriptionUserIdToSave(long value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putLong(KEY_SUBSCRIPTION_USER_ID_TO_SAVE, value);
		editPreferences.commit();
	}

	public String getSubscriptionProductIdToSave() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SUBSCRIPTION_PRODUCT_ID_TO_SAVE, NO_PRODUCT);
	}

	public void setSubscriptionProductIdToSave(String value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putString(KEY_SUBSCRIPTION_PRODUCT_ID_TO_SAVE, value);
		editPreferences.commit();
	}

	public Date getSubscriptionExpireDateToSave() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Date date = new Date(preferences.getLong(KEY_SUBSCRIPTION_EXPIRE_DATE_TO_SAVE, DATE_INVALID.getTime()));
		return date;
	}

	public void setSubscriptionExpireDateToSave(Date value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putLong(KEY_SUBSCRIPTION_EXPIRE_DATE_TO_SAVE, value.getTime());
		editPreferences.commit();
	}

	public Date getSubscriptionDatePurchaseToSave() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Date date = new Date(preferences.getLong(KEY_SUBSCRIPTION_DATE_PURCHASE_TO_SAVE, DATE_INVALID.getTime()));
		return date;
	}

	public void setSubscriptionDatePurchaseToSave(Date value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putLong(KEY_SUBSCRIPTION_DATE_PURCHASE_TO_SAVE, value.getTime());
		editPreferences.commit();
	}

	public String getApplicationsUsed() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(KEY_APPLICATIONS_USED , "");
	}

	public void setApplicationsUsed(String value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putString(KEY_APPLICATIONS_USED, value);
		editPreferences.commit();
	}

	public long getLastTimeTokenSent() {
		// Defaults to 0 when nothing has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_TIME_TOKEN_SENT, 0);
	}

	public void setLastTimeTokenSent(long value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putLong(KEY_LAST_TIME_TOKEN_SENT, value);
		editPreferences.commit();
	}

	public String getCurrentToken() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(KEY_CURRENT_TOKEN, "");
	}

	public void setCurrentToken(String value) {
		final SharedPreferences.Editor editPreferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editPreferences.putString(KEY_CURRENT_TOKEN, value);
		editPreferences.commit();
	}

	public GapiGOAccountFollowWeight getFollowWeight() {
		return followWeight;
	}

	public GapiGOAccountGapiMOOD getGapiMOOD() {
		return gapiMOOD;
	}

	public GapiGOAccountSportyCloud getSportyCloud() {
		return sportyCloud;
	}

	public GapiGOAccountHRTracker getHRTracker(){
		return hrTracker;
	}

	/**
	 * Resets the purchase date, expire date and product id of the pending subscription; the
	 * pending user id is left unchanged.
	 */
	public void cleanProductToSave() {
		setSubscriptionDatePurchaseToSave(DATE_INVALID);
		setSubscriptionExpireDateToSave(DATE_INVALID);
		setSubscriptionProductIdToSave(NO_PRODUCT);
	}

	public void destroy() {
		// Only these nine keys are reset. The four pending-subscription keys are kept, so pending
		// purchase data outlives the account reset unless cleanProductToSave() is called.
		setIdentifiant(IDENTIFIANT_INVALID);
		setPrivateToken("");
		setPublicToken("");
		setFullAccess(false);
		setApplicationsUsed("");
		setSubscriptionProductId(NO_PRODUCT);
		setSubscriptionExpireDate(DATE_INVALID);
		setLastTimeTokenSent(0);
		setCurrentToken("");

		// The sub-accounts' destroy() methods run after the shared preferences are reset, in this
		// order.
		followWeight.destroy();
		notation.destroy();
		physio.destroy();
		profile.destroy();
		units.destroy();
		gapiMOOD.destroy();
		sportyCloud.destroy();
		hrTracker.destroy();
	}
}
