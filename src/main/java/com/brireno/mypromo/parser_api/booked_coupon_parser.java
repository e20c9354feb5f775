package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brireno.mypromo.classi.class_coupon_booked;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the booked-coupon response into the list of promotion ids booked by the current client,
 * stored on MyApplication.
 */
public class booked_coupon_parser {
	
	private class_coupon_booked booked;
	private JSONArray data_coupon = null;
    private String status_api = "";
    private MyApplication myApp = null;
    private Context ctx = null;
    private UserFunctions APIFunction = null;
    private Activity view = null;
	
	

    private static final String KEY_ESITO = "errorCode";
    private static final String KEY_DESC = "errorMessage";
    
    private static final String KEY_PROMOTIONS = "PRO_Promotions";
    private static final String KEY_INTERFACE = "INT_Interface";
    private static final String KEY_PRO_ID = "COU_PRO_Id";
    private static final String KEY_COU_CLI_ID = "COU_CLI_Id";
	
	
	private static final String COU_Coupons = "COU_Coupons";
	
	
	
	public booked_coupon_parser(Context Ctx, Activity view){
		myApp = MyApplication.getInstance();
		ctx=Ctx;
		this.view = view;
	}
	
	/**
	 * Requests the booked list for the client held by MyApplication. getCliente() must already be
	 * set, and the id is sent as its decimal string.
	 */
	public JSONObject getJson(){
		APIFunction = new UserFunctions();
		return APIFunction.Booked(Integer.toString(myApp.getCliente().getCLI_Id()));
	}
	
    /**
     * Returns true only when errorCode is the string "1". PRO_Promotions must then be an array,
     * and the collected ids replace the app's booked list. Any JSONException aborts the whole pass
     * and leaves the stored list as it was.
     */
    public Boolean parser(JSONObject json_coupon){
    	Boolean status = false;
        try{
        	if(json_coupon!=null)
        	{
        		if(MyApplication.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "analizzo il json: "+json_coupon);
        		status_api = json_coupon.getString(KEY_ESITO);
        		
        		if(status_api.equals("1"))
        		{
        			if(MyApplication.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "status ok per il json: "+json_coupon);

        			JSONObject promo = null;
        			JSONObject coupon = null;
        			JSONArray data_coupon_s = null;
        			data_coupon = null;
        			data_coupon = json_coupon.getJSONArray(KEY_PROMOTIONS);
        			ArrayList<String> elemento = new ArrayList<String>();
        			ArrayList<String> list_booked = new ArrayList<String>();
        			for(int kx=0;kx<data_coupon.length();kx++)
        			{
        				promo = data_coupon.getJSONObject(kx);
        				Log.d("interf "+kx,promo.toString());
        				Log.d("interf "+kx,Boolean.toString(promo.has(KEY_INTERFACE)));
        				try{
        					if(promo.has(KEY_INTERFACE))
            				{
            					Log.d("vediamo",promo.getString(KEY_INTERFACE));
            					Log.d("sub_menu_t int "+kx,promo.toString());
            					Log.d("sub_menu_t int "+kx,promo.getString(KEY_INTERFACE));
            					// When INT_Interface is present it must be an object holding a
            					// COU_Coupons array. Otherwise the JSONException escapes the inner
            					// catch, which only takes NullPointerException, and the whole
            					// parse returns false.
            					data_coupon_s = promo.getJSONObject(KEY_INTERFACE).getJSONArray(COU_Coupons);
            					Log.d("data_coupon_s inta ",data_coupon_s.toString());
            					for(int k=0;k<data_coupon_s.length();k++)
            					{
            						coupon = data_coupon_s.getJSONObject(k);
            						Log.d("sub_menu int "+k,coupon.toString());
            						// Coupons without COU_PRO_Id are skipped. Repeated ids are
            						// kept, so the list may hold duplicates.
            						if(coupon.has(KEY_PRO_ID)){
            							list_booked.add(coupon.getString(KEY_PRO_ID));
            						}
            					}
            				}
        				}catch(NullPointerException jsone){

        					// A promotion that raises a NullPointerException adds an empty string
        					// in place of an id.
        					list_booked.add("");
        					Log.d("json error","dato non presente ma ok " + jsone.getMessage());
        				}
        				
        				
        				
        			}
        			myApp.setElenco_obj_promo_booked(list_booked);
        			Log.d("booked",myApp.getElenco_obj_promo_booked().toString());
        			status = true;
        		}
        		else {
        			if(MyApplication.DEBUG) Log.e("[DEBUG_PARSER] - coupon ", "errore per il json: "+json_coupon);
        			status = false;
        		}
        	}else{
        		// Reached only when json_coupon is null, so both values log as null.
        		String error_code = null;
        		if(json_coupon!=null)
        			error_code = json_coupon.getString(KEY_ESITO);
        		String error_desc = null;
        		if(json_coupon!=null)
        			error_desc = json_coupon.getString(KEY_DESC);
        		if(MyApplication.DEBUG) Log.e("[DEBUG_PARSER] - coupon - json_error ", "Errore: "+error_code+" descrizione: "+error_desc);
        		status = false;
        	}
        }  catch (JSONException e){
            e.printStackTrace();
            if(MyApplication.DEBUG) Log.e("[DEBUG_PARSER] - coupon ", "errore per il json: "+json_coupon+" - dett: "+e.toString());
            status = false;
        }
        
        return status;
    }
    
    public void ShowElements(){
    	if(MyApplication.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "inizio visualizzazione");
    }
    

}
