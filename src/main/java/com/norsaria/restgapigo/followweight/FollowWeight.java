/*
 * Calls the weight-tracking web services and turns each JSON reply into a typed response object.
 * Every method except getDoSportWebView builds the same query prefix: the API base URL, the
 * service name, the token, the app name and version, the language, and the device details from
 * Device.getDeviceInformations. It then appends an MD5 signature of that URL, plus any POST
 * parameters, plus signatureKey, and sends the request through RestClient. A null reply or a
 * JSONException sets code 900 with "Bad response". Each method ends by handing its error flag and
 * its toString() to the application's debug method. getDoSportWebView instead fetches unsigned raw
 * text from the plain site URL.
 */
package com.norsaria.restgapigo.followweight;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.LongResponse;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.utils.SoftwareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Class FollowWeight<p/>
 * <p>role : cette classe permet d'appeler les différents webservices liés au Suivi de Poids<p/>
 * <p>instance 0<p/>
 * <p>responsabilité : /<p/>
 * <p>collaborateurs : /<p/>
 */
public class FollowWeight {

	//Tag pour debug
	private static final String TAG = "FollowWeight";
	
	/**
	 * Field names shared by the JSON replies and the POST parameters built below, so renaming one
	 * changes both what is sent and what is read back.
	 */
	public static final String KEY_COMMENTS 			= "comment";
	public static final String KEY_DATE 	   			= "date";	
	public static final String KEY_WEIGHT 				= "weight";
	public static final String KEY_MOOD_CHOICE 			= "gapi_choice";	
	public static final String KEY_BEGIN_DATE 			= "start_date";
	public static final String KEY_TARGET_DATE 			= "target_date";
	public static final String KEY_START_WEIGHT 		= "start_weight";
	public static final String KEY_TARGET_WEIGHT 		= "target_weight";
	public static final String KEY_OBJECTIVE_ID 		= "objective_id";
	public static final String KEY_NOTIFICATION 		= "flag_notifications";	
	public static final String KEY_OBJECTIVE_STATUS 	= "status";
	public static final String KEY_TREND 				= "trend";
	public static final String KEY_CONTENT_HTML			= "content_html";
	/**
	 * Path, partner id and os value that getDoSportWebView puts into its request to the plain site
	 * URL rather than the API URL.
	 */
	public static final String KEY_DO_SPORT_LINK		= "gui/webviews/sportycloud/abstract.php";
	public static final String KEY_DO_SPORT_PARTNER_ID	= "4";
	public static final String KEY_DO_SPORT_OK			= "android";
		
	
	/**
	 * delete_user_weight allows to delete a weight entry (WS).
	 * @param context, token, signatureKey, date
	 * @return boolean ( true : OK, false : NO OK )
	 */
	public static BooleanResponse deleteUserWeight(Context context, String token, String signatureKey, String date) {		
		// Deletes the weight entry stored for the given date. The reply is reduced to a boolean
		// that is true only when parsing left no error set.
		Log.d(TAG,"Rest command : delete_user_weight");
		BooleanResponse bResponse = new BooleanResponse();
		// The query is built in a fixed order because the signature below is computed over this
		// exact text, base URL included; reordering or adding a field here changes the signed
		// string.
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"delete_user_weight"+
									"?token="+ 
									token;
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 					+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()  				+
									"&lang="			+
									SoftwareUtils.getLanguage()        									+
									"&"+
									Device.getDeviceInformations();						
		// The only POST parameter; it goes into the signed string as well as into the request.
		String params = "date="+date;
		// The signed text is the full URL, then "&", then the POST parameters in the order they
		// are passed to connectPost. With date=D this is "<url>&date=D". signatureKey is appended
		// before hashing and never sent itself, and the signature parameter is added only after
		// hashing, so it is not part of its own input.
		String toSign  = serviceMethod+"&"+params; 
		serviceMethod = serviceMethod +
						"&signature="+RestClient.md5(toSign+signatureKey);							
		JSONObject json = RestClient.connectPost(serviceMethod,params);
		// A null reply from RestClient is reported with the same code 900 used for unparsable
		// JSON, so callers cannot tell the two apart.
		if (json == null) {
			bResponse.setCodeError(900);
			bResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response delete_user_weight " + json.toString());
			// names() and toJSONArray(names) give two arrays aligned by index, so
			// jNames.getString(i) is the key for jValues.getString(i).
			JSONArray  jNames   = json.names();
			JSONArray  jValues;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						// The "code" field arrives as text and is parsed to an int here.
						bResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						bResponse.setMessageError(val);
					} else if (key.equals("message")) {
						bResponse.setMessage(val);			
					} 
				}
			} catch (JSONException e) {
				Log.e(TAG,"JSONException",e);
				bResponse.setCodeError(900);
				bResponse.setMessageError("Bad response"); 
			}
		}
		// The boolean result mirrors getError() being null after parsing, so the 900 path or an
		// "error" key in the reply both give false.
		bResponse.setData(bResponse.getError() == null);
		// The first argument tells the debug hook whether the call failed.
		GapiGOApplication.getInstance(context).debug(bResponse.getError() != null,"deleteUserWeight",bResponse.toString());
		return bResponse;
	}
	
	/**
	 * delete_user_weight_objective allows to delete an objective (WS).
	 * @param context, token, signatureKey, objectiveId
	 * @return boolean ( true : OK, false : NO OK )
	 */
	public static BooleanResponse deleteUserWeightObjective(Context context, String token, String signatureKey, long objectiveId) {		
		// Same request, sign and parse flow as deleteUserWeight, but the entry is identified by
		// the objective id instead of a date.
		Log.d(TAG,"Rest command : delete_user_weight_objective");
		BooleanResponse bResponse = new BooleanResponse();
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"delete_user_weight_objective"+
									"?token="+ 
									token;
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 						+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()  					+
									"&lang="			+
									SoftwareUtils.getLanguage()        										+
									"&"+
									Device.getDeviceInformations();		
		// The long id is written in decimal under the objective_id key, and it is signed the same
		// way as the date in deleteUserWeight.
		String params = KEY_OBJECTIVE_ID+"="+objectiveId;
		String toSign  = serviceMethod+"&"+params; 
		serviceMethod = serviceMethod +
							"&signature="+RestClient.md5(toSign+signatureKey);		
		JSONObject json = RestClient.connectPost(serviceMethod,params);
		if (json == null) {
			bResponse.setCodeError(900);
			bResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response delete_user_weight_objective " + json.toString());			
			JSONArray  jNames   = json.names();
			JSONArray  jValues;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						bResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						bResponse.setMessageError(val);
					} else if (key.equals("message")) {
						bResponse.setMessage(val);			
					} 
				}
			} catch (JSONException e) {
				Log.e(TAG,"JSONException",e);
				bResponse.setCodeError(900);
				bResponse.setMessageError("Bad response"); 
			}
		}
		bResponse.setData(bResponse.getError() == null);
		GapiGOApplication.getInstance(context).debug(bResponse.getError() != null,"deleteUserWeightObjective",bResponse.toString());
		return bResponse;
	}
		
	/**
	 * get_user_last_weight allows to get the latest suivi de poids values (WS).
	 * @param context, token, signatureKey
	 * @return keys/values of the latest weight
	 */
	public static KeysValuesResponse getUserLastWeight(Context context, String token, String signatureKey) {
		// Collects the latest measure plus any top-level reply fields other than code, error,
		// message and list. It is returned even on failure, so it may be empty or partly filled.
		Map<String,String>itemMap 	   	   = new HashMap<String,String>();
		Log.d(TAG,"Rest command : get_user_last_weight");
		KeysValuesResponse kvResponse = new KeysValuesResponse();
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"get_user_last_weight"+ 
									"?token="+ 
									token;
		// start_delimiter=0 and end_delimiter=1 are fixed here and are part of the signed query.
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 							+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()   						+
									"&start_delimiter=0&end_delimiter=1&lang="		+
									SoftwareUtils.getLanguage()        										+
									"&"+
									Device.getDeviceInformations();						
		// For GET calls there are no POST parameters, so only the URL itself is signed.
		String toSign  = serviceMethod; 
		serviceMethod = serviceMethod +
									"&signature="+RestClient.md5(toSign+signatureKey);		
		JSONObject json = RestClient.connectGet(serviceMethod);
		if (json == null) {
			kvResponse.setCodeError(900);
			kvResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response get_user_last_weight " + json.toString());
			
			JSONArray  jNames   = json.names();
			JSONArray  jValues = null;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						kvResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						kvResponse.setMessageError(val);
					} else if (key.equals("message")) {
						kvResponse.setMessage(val);			
					} else if (key.equals("list")) {
						// Every element of "list" writes the same four keys into one map, so when
						// the list holds several entries only the values of the last one remain.
						JSONArray cast = json.getJSONArray(key);
						for (int j = 0 ; j < cast.length() ; j++) {	
							JSONObject oneObject = cast.getJSONObject(j);
							
							/*date*/
							String id = oneObject.get("date").toString();
							
							/*measure Id*/
							String measureId = oneObject.get("measure_id").toString();
							
							/*user Id*/
							String userId = oneObject.get("user_id").toString();
							
							/*weight*/
							String weight = oneObject.get("weight").toString();
							
							// Adding each child node to HashMap key => value
							itemMap.put("date",id);
							itemMap.put("measure_id", measureId);
							itemMap.put("user_id", userId);
							itemMap.put("weight", weight);
						} 
					} else {
						// Other top-level fields are copied into the map as strings. The "list"
						// key itself is never stored, only the fields taken from its elements.
						itemMap.put(key,val);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG,"JSONException",e);				
				kvResponse.setCodeError(900);
				kvResponse.setMessageError("Bad response");  
			}
		}
		// Data is set on both the success and the error path. After a JSONException part way
		// through, the map keeps whatever was added before it.
		kvResponse.setData(itemMap);
		GapiGOApplication.getInstance(context).debug(kvResponse.getError() != null,"getUserLastWeight",kvResponse.toString()); 
		return kvResponse;	
	}
		
	/**
	 * get_user_weight_list allows to get the stored suivi de poids by date (WS).
	 * @param context, token, signatureKey, period, start_date, end_date
	 * @return list of weight entries
	 */
	public static CollectionKeysValuesResponse getUserWeightList(Context context, String token, String signatureKey, String period, String start_date, String end_date) {
		// Returns one map per list element. Missing fields or a bad reply end with code 900, while
		// any maps already built are still returned.
		CollectionKeysValuesResponse cResponse = new CollectionKeysValuesResponse();
		Log.d(TAG,"Rest command : get_user_weight_list");
		List<Map<String,String>> fullList  = new ArrayList<Map<String,String>>();
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"get_user_weight_list"+ 
									"?token="+ 
									token;
		// period, start_date and end_date go into the URL exactly as given and are signed as part
		// of it.
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 					+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()   				+
									"&period="			+
									period												+
									"&start_date="		+
									start_date											+
									"&end_date="		+
									end_date											+
									"&lang="			+
									SoftwareUtils.getLanguage()        			  		+
									"&"+
									Device.getDeviceInformations();						
		String toSign  = serviceMethod; 
		serviceMethod = serviceMethod +
									"&signature="+RestClient.md5(toSign+signatureKey);		
		JSONObject json = RestClient.connectGet(serviceMethod);
		if (json == null) {
			cResponse.setCodeError(900);
			cResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response get_user_weight_list " + json.toString());
			JSONArray  jNames   = json.names();
			JSONArray  jValues  = null;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						cResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						cResponse.setMessageError(val);
					} else if (key.equals("message")) {
						cResponse.setMessage(val);			
					} else if (key.equals("list")) {
						JSONArray cast = json.getJSONArray(key);
						// A fresh map is built per element, unlike getUserLastWeight. If any of
						// the five fields is missing, get() throws and the loop ends in the catch
						// below.
						for (int j = 0 ; j < cast.length() ; j++) {
							Map<String,String> obsInfos = new HashMap<String,String>();
							JSONObject item = cast.getJSONObject(j);
							
							
							/*weight*/
							String weight = item.get(KEY_WEIGHT).toString(); 
							
							/*date*/
							String date = item.get(KEY_DATE).toString();
							
							/*comment*/
							String comment = item.get(KEY_COMMENTS).toString(); 
								
							/*user Id*/
							String userId = item.get("user_id").toString();	
							
							/*gapi mood*/
							String moodChoice  = item.get(KEY_MOOD_CHOICE).toString();
							
							obsInfos.put(KEY_COMMENTS, comment);
							obsInfos.put(KEY_DATE, date);
							// The user id comes from "user_id" but is stored under "userId", so
							// readers of this list must use that spelling.
							obsInfos.put("userId", userId);
							obsInfos.put(KEY_WEIGHT, weight);
							obsInfos.put(KEY_MOOD_CHOICE, moodChoice);
							fullList.add(obsInfos);
							}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG,"JSONException",e);				
				cResponse.setCodeError(900);
				cResponse.setMessageError("Bad response");  
			}
		}
		// fullList is attached even when an error was set, so it can hold the entries parsed
		// before a failure.
		cResponse.setData(fullList);
		GapiGOApplication.getInstance(context).debug(cResponse.getError() != null,"getUserWeightList",cResponse.toString()); 
		return cResponse;	
	}
		
	/**
	 * get_user_weight_objective allows to get the user's goal (WS).
	 * @param context, token, signatureKey
	 * @return keys/values of the objective
	 */
	public static KeysValuesResponse getUserWeightObjective(Context context, String token, String signatureKey) {
		// The objective has no nested list: every top-level field except code, error and message
		// lands in the map, keyed as in the reply.
		Map<String,String>itemMap 	   	   = new HashMap<String,String>();
		Log.d(TAG,"Rest command : get_user_weight_objective");
		KeysValuesResponse kvResponse = new KeysValuesResponse();
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"get_user_weight_objective"+ 
									"?token="+ 
									token;
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 							+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()   						+
									"&lang="			+
									SoftwareUtils.getLanguage()        											+
									"&"+
									Device.getDeviceInformations();						
		String toSign  = serviceMethod; 
		serviceMethod = serviceMethod +
									"&signature="+RestClient.md5(toSign+signatureKey);		
		JSONObject json = RestClient.connectGet(serviceMethod);
		if (json == null) {
			kvResponse.setCodeError(900);
			kvResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response get_user_weight_objective " + json.toString());
			
			JSONArray  jNames   = json.names();
			JSONArray  jValues = null;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						kvResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						kvResponse.setMessageError(val);
					} else if (key.equals("message")) {
						kvResponse.setMessage(val);			
					} else {
						itemMap.put(key,val);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG,"JSONException",e);
				kvResponse.setCodeError(900);
				kvResponse.setMessageError("Bad response");  
			}
		}
		kvResponse.setData(itemMap);
		GapiGOApplication.getInstance(context).debug(kvResponse.getError() != null,"getUserWeightObjective",kvResponse.toString()); 
		return kvResponse;	
	}
		
	/**
	 * set_user_weight allows to insert new suivi de poids (WS).
	 * @param context, token, signatureKey, date, mesure, comments, gapi mood
	 * @return boolean ( true : OK, false : NO OK )
	 */
	public static BooleanResponse setUserWeight(Context context, String token, String signatureKey, String date, float mesure, String comments, int gapiMood) {
		Log.d(TAG,"Rest command : set_user_weight");
		BooleanResponse bResponse = new BooleanResponse();
		// A negative gapiMood is sent as an empty value: -1 gives "gapi_choice=", while 3 gives
		// "gapi_choice=3".
		String mood = "";
		if (gapiMood >= 0) {
			mood = String.valueOf(gapiMood);
		}
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"set_user_weight"+ 
									"?token="+ 
									token;
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 					+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion()   				+
									"&lang="			+
									SoftwareUtils.getLanguage()        									+
									"&"+
									Device.getDeviceInformations();						
		// The four parameters are built once and used both in the signed string and in
		// connectPost, in the same order, which keeps the signature consistent with what is sent.
		String param0  = KEY_DATE 		  + "="+date;
		// The float is written with Java's float-to-string conversion, for example 72.5f becomes
		// "weight=72.5".
		String param1  = KEY_WEIGHT		  + "="+mesure;
		String param2  = KEY_COMMENTS 	  + "="+comments;
		String param3  = KEY_MOOD_CHOICE  + "="+mood;
		// The signed text is the URL followed by all four parameters joined with "&", in the order
		// they are posted.
		String toSign  = serviceMethod+"&"+param0+"&"+param1+"&"+param2+"&"+param3;
		serviceMethod  = serviceMethod +
									"&signature="+RestClient.md5(toSign+signatureKey);		
		JSONObject json = RestClient.connectPost(serviceMethod,param0,param1,param2,param3);
		if (json == null) {
			bResponse.setCodeError(900);
			bResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response set_user_weight " + json.toString());	
			JSONArray  jNames   = json.names();
			JSONArray  jValues;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						bResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						bResponse.setMessageError(val);
					} else if (key.equals("message")) {
						bResponse.setMessage(val);			
					} 
				}
			} catch (JSONException e) {
				Log.e(TAG,"JSONException",e);
				bResponse.setCodeError(900);
				bResponse.setMessageError("Bad response");
			}
		}
		bResponse.setData(bResponse.getError() == null);	
		GapiGOApplication.getInstance(context).debug(bResponse.getError() != null,"setUserWeight",bResponse.toString()); 
		return bResponse;
	}
		
	/**
	 * set_user_weight_objective allows to insert objective (WS).
	 * @param context, token, signatureKey, startDate, endDate, startWeight, targetWeight, comment, notification, flagSuppression
	 * @return objective id ( -1 on error )
	 */
	public static LongResponse setUserWeightObjective(Context context, String token, String signatureKey, String startDate, String endDate, float startWeight, float targetWeight, String comment, boolean notification, int flagSuppression) {		
		// Creates or updates a weight objective and returns the objective id the server assigns,
		// or -1 when any error was recorded.
		Log.d(TAG,"Rest command : set_user_weight_objective");
		LongResponse lResponse = new LongResponse();;
		String serviceMethod = ""+
									GapiGOApplication.getInstance(context).getUrlAPI()+
									"set_user_weight_objective"+
									"?token="+ 
									token;
		serviceMethod = serviceMethod +
									"&source="		  	+ 
									GapiGOApplication.getInstance(context).getName() 							+
									"&version="     	+ 
									GapiGOApplication.getInstance(context).getVersion() 	  					+
									"&lang="			+
									SoftwareUtils.getLanguage()        											+
									"&"+
									Device.getDeviceInformations();						
		String param0 = KEY_BEGIN_DATE+"="+startDate;
		String param1 = KEY_TARGET_DATE+"="+endDate;
		String param2 = KEY_START_WEIGHT+"="+startWeight;
		String param3 = KEY_TARGET_WEIGHT+"="+targetWeight;	
		String param4 = KEY_COMMENTS+"="+comment;
		// The boolean is sent as 1 or 0.
		String param5 = KEY_NOTIFICATION+"="+(notification ? 1:0);
		String param6 = "flag_suppression"+"="+flagSuppression;
		// All seven parameters are signed in the same order they are passed to connectPost below.
		String toSign = serviceMethod+"&"+param0+"&"+param1+"&"+param2+"&"+param3+"&"+param4+"&"+param5+"&"+param6;	
		serviceMethod = serviceMethod +
									"&signature="+RestClient.md5(toSign+signatureKey);		
		JSONObject json = RestClient.connectPost(serviceMethod,param0,param1,param2,param3,param4,param5,param6);
		if (json == null) {
			lResponse.setCodeError(900);
			lResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response set_user_weight_objective " + json.toString());
						
			JSONArray  jNames   = json.names();
			JSONArray  jValues;
			try {
				jValues = json.toJSONArray(jNames);
				for (int i = 0 ; i < jValues.length() ; i++) {	
					String key = jNames.getString(i);
					String val = jValues.getString(i);
					if (key.equals("code")) {
						lResponse.setCodeError(Integer.valueOf(val));
					} else if (key.equals("error")) {
						lResponse.setMessageError(val);
					} else if (key.equals("message")) {
						lResponse.setMessage(val);
					} else if (key.equals(KEY_OBJECTIVE_ID)) {
						//Recuperation de l'id du suivi poids
						lResponse.setData(Integer.valueOf(val));
					} 
				}
			} catch (JSONException e) {
				// On a parse failure only the error fields are set; the -1 is applied after the
				// if/else.
				lResponse.setCodeError(900);
				lResponse.setMessageError("Bad response"); 
			}
		}
		// When an error is set, the data is forced to -1 whatever id was parsed. Example: a reply
		// with objective_id "12" and an "error" field returns -1, while one with objective_id "12"
		// and no error returns 12.
		lResponse.setData(lResponse.getError() != null ? -1L : lResponse.getData());	
		GapiGOApplication.getInstance(context).debug(lResponse.getError() != null,"setUserWeightObjective",lResponse.toString()); 
		return lResponse;
	}
	
	/**
	 * Fetches raw text, not JSON, from a page under the plain site URL. The query carries the
	 * fixed partner id and os value plus token, version, source, device and language. No signature
	 * is computed for it.
	 */
	public static StringResponse getDoSportWebView(Context context, String token) {
		Log.d(TAG, "Rest command : " + KEY_DO_SPORT_LINK + " (get do sport Web View)");
		StringResponse sResponse = new StringResponse();
		// The device value is built the same way as in Device.getDeviceInformations: manufacturer
		// and model each URI-encoded and joined with "@". The token, version and source are not
		// encoded.
		String jsonServiceSimple  = ""+
				GapiGOApplication.getInstance(context).getUrl()+
				KEY_DO_SPORT_LINK+
				"?partner_id="+KEY_DO_SPORT_PARTNER_ID+
				"&os="+KEY_DO_SPORT_OK+
				"&token="+token+
				"&version="+GapiGOApplication.getInstance(context).getVersion()+
				"&source="+GapiGOApplication.getInstance(context).getName()+
				"&device="+Uri.encode(Device.getManufacturer())+"@"+Uri.encode(Device.getModel())+
				"&lang="+SoftwareUtils.getLanguage();
		String result = RestClient.connectGetWithStringResponse(jsonServiceSimple);
		// Both a null result and an empty string count as failure with code 900. Any other text,
		// whatever its content, becomes the response data unchanged.
		if(result == null || result.equals("")){
			sResponse.setCodeError(900);
			sResponse.setMessageError("Bad response");
		} else {
			Log.d(TAG,"response " + KEY_DO_SPORT_LINK + " " + result);
			sResponse.setData(result);
		}
		GapiGOApplication.getInstance(context).debug(sResponse.getError() != null,"getDoSportWebView",sResponse.toString());
		return sResponse;
	}
		
}
