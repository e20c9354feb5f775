/*
 * Builds the endpoint URLs for shops, news, menu, opening hours, promotions, clients and bookings,
 * and runs each request through one shared JSONParser, returning its JSONObject. Fixed JSON files
 * use the POST mode with no parameters. API calls use the BASIC mode with path segments appended
 * to a base URL, and some send form parameters. The static server helper rewrites either base host
 * from a system property.
 */
package com.brireno.mypromo.utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * One parser per UserFunctions instance, shared by every request method of that instance.
	 */
	private JSONParser jsonParser = new JSONParser();

	private static final String soapURL = "http://203.0.113.10/mypromo/api/";
	private static final String soapURLTEST = "http://api.shopcenter.example/apps/center/test/server.php";
	private static final String negoziURL = "http://api.shopcenter.example/apps/center/api/jsons/negozi.json";
	private static final String newsURL = "http://api.shopcenter.example/apps/center/api/jsons/news.json";
	private static final String menuURL = "http://api.shopcenter.example/apps/center/api/jsons/menu_test.json";
	private static final String orariURL = "http://api.shopcenter.example/apps/center/api/get_orari.php";

	/**
	 * Request modes passed as the third argument of getJSONFromUrl.
	 */
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int BASIC = 3;

	private Boolean locked = false;

	// Constructor
	public UserFunctions() {

	}

	// la proprietà di sistema mypromo.server (es. http://127.0.0.1:8080), se c'è, sostituisce entrambi gli host
	public static String server(String url) {
		String server = System.getProperty("mypromo.server");
		// A null or empty property leaves url unchanged.
		if (server == null || server.equals(""))
			return url;
		// A URL on either base host keeps its path but takes the scheme, host and port given in
		// the property.
		return url.replace("http://203.0.113.10", server).replace("http://api.shopcenter.example", server);
	}

	public JSONObject negozi() {
		// No parameters and no fourth argument; the parser's result is returned unchanged, and the
		// same holds for news, menu and orario.
		JSONObject json = jsonParser.getJSONFromUrl(negoziURL, null, POST, null);
		return json;
	}
	
	public JSONObject news() {
		JSONObject json = jsonParser.getJSONFromUrl(newsURL, null, POST, null);
		return json;
	}
	
	public JSONObject menu() {
		JSONObject json = jsonParser.getJSONFromUrl(menuURL, null, POST, null);
		return json;
	}
	
	public JSONObject orario() {
		JSONObject json = jsonParser.getJSONFromUrl(orariURL, null, POST, null);

		return json;
	}
	
	public JSONObject ListPromotion(){

		String fullURL = soapURL + "GetPromotions/";
		// The fourth argument is a fragment that opens a JSON object with errorCode "1" and the
		// PRO_Promotions key; GetPromotion and Booked pass the same fragment.
		JSONObject ret = jsonParser.getJSONFromUrl(fullURL, null, BASIC,
				"{\"errorCode\": \"1\", \"PRO_Promotions\":");
		return ret;
		
		
	}
	
	public JSONObject GetPromotion(String INT_Uid){

		// INT_Uid goes into the path as is, without encoding, so it must already be URL-safe; the
		// same holds for CARD, ID_USER and ID_PROMO below.
		String fullURL = soapURL + "GetPromotion/"+INT_Uid+"/";
		JSONObject ret = jsonParser.getJSONFromUrl(fullURL, null, BASIC,
				"{\"errorCode\": \"1\", \"PRO_Promotions\":");
		return ret;
	}
	public JSONObject GetClient(String CARD) {
		String fullURL = soapURL + "GetClientByCard/"+CARD;
		JSONObject ret = jsonParser.getJSONFromUrl(fullURL, null, BASIC,
				"{\"errorCode\": \"1\", \"CLI_Clients\":[");
		return ret;
	}
	// registrati
	public JSONObject registrati(String CLI_First_Name, String CLI_Last_Name, String CLI_Address,
			String CLI_Postal_Code,	String CLI_City, String CLI_District, String CLI_Mobile_Phone, String CLI_Email, 
			String CLI_Gender, String CLI_Agreement_1, String CLI_Agreement_2, String CLI_Informations, String CLI_Substription_Date) {
		
		
		// Sends the 13 caller values as form fields named after the parameters, followed by three
		// fixed fields.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CLI_First_Name", CLI_First_Name));
		params.add(new BasicNameValuePair("CLI_Last_Name", CLI_Last_Name));
		params.add(new BasicNameValuePair("CLI_Address", CLI_Address));
		params.add(new BasicNameValuePair("CLI_Postal_Code", CLI_Postal_Code));
		params.add(new BasicNameValuePair("CLI_City", CLI_City));
		params.add(new BasicNameValuePair("CLI_District", CLI_District));
		params.add(new BasicNameValuePair("CLI_Mobile_Phone", CLI_Mobile_Phone));

		params.add(new BasicNameValuePair("CLI_Email", CLI_Email));
		params.add(new BasicNameValuePair("CLI_Gender", CLI_Gender));
		params.add(new BasicNameValuePair("CLI_Agreement_1", CLI_Agreement_1));
		params.add(new BasicNameValuePair("CLI_Agreement_2", CLI_Agreement_2));
		params.add(new BasicNameValuePair("CLI_Informations", CLI_Informations));
		params.add(new BasicNameValuePair("CLI_Substription_Date",
				CLI_Substription_Date));
		// extra field
		params.add(new BasicNameValuePair("CLI_Enabled", "1"));
		// CLI_Enabled, CLI_Card and CLI_SYS_Id are always sent with these constant values,
		// whatever the caller passes.
		params.add(new BasicNameValuePair("CLI_Card", "0"));
		params.add(new BasicNameValuePair("CLI_SYS_Id", "14"));
		String fullURL = soapURL + "CLI_Client/";
		JSONObject ret = jsonParser.getJSONFromUrl(fullURL, params, BASIC,
				"{\"errorCode\": \"1\", \"CLI_Clients\":[");
		return ret;
	}
	
	public JSONObject Prenota(String ID_USER, String ID_PROMO) {
		
		
		
		
		// The path is user id, promotion id, then a constant 1. The fourth argument here is "VAR"
		// rather than a JSON fragment.
		String fullURL = soapURL + "PutCoupon/"+ID_USER+"/"+ID_PROMO+"/1/";
		JSONObject ret = jsonParser.getJSONFromUrl(fullURL, null, BASIC,
				"VAR");
		return ret;
	}
	
	
	public JSONObject Booked(String ID_USER) {
		
		
		// The user id is the only variable path segment, and the trailing slash is kept.
		String fullURL = soapURL + "GetBookedPromotions/"+ID_USER+"/";
		JSONObject ret = jsonParser.getJSONFromUrl(fullURL, null, BASIC,
				"{\"errorCode\": \"1\", \"PRO_Promotions\":");
		return ret;
	}

}
