package com.norsaria.restgapigo.device;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.restclient.RestClient;

import java.util.Locale;

import org.json.JSONObject;

/**
 * <p>Class device<p/>
 * <p>role : cette classe permet d'appeler les différents webservices liées au device<p/>
 * <p>instance 0<p/>
 * <p>responsabilité : /<p/>
 * <p>collaborateurs : /<p/>
 */
public class Device {

	//Tag pour debug
	@SuppressWarnings("unused")
	private static final String TAG = "Device";
	
	/**
	 * @return la version de l'os
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * @return le model du device
	 */
	public static String getModel() {
		return Build.MODEL;
	}
	
	/**
	 * @return le manufacturer du device
	 */
	public static String getManufacturer() {
		return capitalize(Build.MANUFACTURER);
	}
	
	/**
	 * capitalize (permet de mettre en majuscule une lettre)
	 * @param s
	 * @return String
	 */
	private static String capitalize(String s) {
	    // null and "" both give "", so getManufacturer never returns null. "acme" becomes "Acme";
	    // "ACME" is returned unchanged.
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }  
	}
	/**
	 * getDeviceInformations indique les infos liees au device ( model, os , version ...)
	 * @return informations du device
	 */
	public static String getDeviceInformations() {
		// Only manufacturer and model are URI-encoded; e.g. "os=android@13&device=Acme@X%201".
		String osInfo  	  = "os=" + getOS() + "@" + getOSVersion();
		String deviceInfo = "&device=" + Uri.encode(getManufacturer()) + "@" + Uri.encode(getModel());
	    return osInfo + deviceInfo;
	}
	/**
	 * ios-context.php subscribes the device (WS).
	 * @param context, name, version, flux
	 * @return void ( just log result )
	 */
	public static void subscribeDevice(Context context, String name, String version, boolean flux) {
		Log.d(TAG,"Rest command : inscription -> ios-context.php (Subscribes the device)");
		// didentifier and nidentifier are sent with empty values; the device is identified only by
		// ANDROID_ID in videntifier.
		String iphoneIdentifier = "didentifier=";
		String androidID = "videntifier="+Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String deviceType = Device.getManufacturer()+" "+Device.getModel();
		// doslng carries the language name in the default locale (e.g. "français"), while dregion
		// carries the country code (e.g. "FR").
		String lang = "doslng="+Locale.getDefault().getDisplayLanguage();
		String region = "dregion="+Locale.getDefault().getCountry();
		String dmodel = "dmodel="+deviceType;
		String dos = "dos="+Device.getOS();
		String dversion= "dversion="+Device.getOSVersion();
		// "dev=" + flux yields "dev=true" or "dev=false". The reply is only logged, a null reply
		// is dropped, and nothing is returned.
		JSONObject json = RestClient.connectPost(GapiGOApplication.getInstance(context).getSetting("url_context_service"),
				"task=inscription",iphoneIdentifier,"nidentifier=",androidID,"appname="+name,"apprelease="+version,
				lang,region,dmodel,dos,dversion, "dev="+flux);
		if (json != null )
			Log.d(TAG,"response ios-context.php : " + json.toString());
	}
	/**
	 * set_user_notification_token allows to insert changes (WS).
	 * @param context, token, signatureKey, deviceToken
	 * @return void
	 */
	public static void setNotificationToken(Context context, String token, String signatureKey, String deviceToken) {
		Log.d(TAG,"Rest command : set_user_notification_token");
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"set_user_notification_token"+ 
									"?token="+ 
									token;
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 					+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()  				+
									"&"+
									Device.getDeviceInformations();
		// All flags are fixed: badge, alert, sound and production are 0, and status is 1.
		String params0 = "token_notif="+deviceToken;
		String params1 = "flag_badge=0";
		String params2 = "flag_alert=0";
		String params3 = "flag_sound=0";
		String params4 = "flag_production=0";
		String params5 = "flag_status=1";
		// Signed the same way as the weight calls: the query string, then each posted param in the
		// order given to connectPost, then signatureKey. Keep both lists in the same order. The
		// reply is discarded.
		String toSign  = serviceMethod+"&"+params0+"&"+params1+"&"+params2+"&"+params3+"&"+params4+"&"+params5;
		serviceMethod = serviceMethod +
				"&signature="+RestClient.md5(toSign+signatureKey);
		RestClient.connectPost(serviceMethod,params0,params1,params2,params3,params4,params5);
	}
	
	//OS
	public static String getOS() {
		return "android";
	}
	
}
