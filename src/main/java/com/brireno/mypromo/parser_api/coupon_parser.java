/*
 * Fetches the promotion list, turns every element of its PRO_Promotions array into a class_coupon,
 * and stores the resulting list on the shared MyApplication. getJson supplies the response, parser
 * fills myApp, and ShowElements then binds whatever list myApp holds to the Activity's grid.
 * ShowElements does not call parser itself, so the grid shows only what an earlier successful
 * parse stored. Tapping a cell opens the coupon detail screen with the tapped position.
 */
package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.adapter.Coupon_GridAdapter;
import com.brireno.mypromo.classi.class_coupon;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class coupon_parser {

	// indici dell'array json
    private static final String KEY_ESITO = "errorCode";
    private static final String KEY_DESC = "errorMessage";
    /**
     * Top-level array of promotions; every element is read, unlike the client parser, which takes
     * only the first.
     */
    private static final String KEY_PROMOTIONS = "PRO_Promotions";
    private static final String KEY_ID = "PRO_Id";
    private static final String KEY_SHO_ID = "PRO_SHO_Id";
    private static final String KEY_NAME = "PRO_Name";
    private static final String KEY_DATA_INIZIO = "PRO_Begin_Date";
    private static final String KEY_DATA_FINE = "PRO_Expiration_Date";
    private static final String KEY_TITOLO1 = "PRO_Title_1";
    private static final String KEY_TITOLO2 = "PRO_Title_2";
    private static final String KEY_DESCRIZIONE = "PRO_Description";
    private static final String KEY_CONDIZIONI = "PRO_Conditions";
    private static final String KEY_IMG_SMALL = "PRO_Bitmap_1";
    private static final String KEY_IMG_BIG = "PRO_Bitmap_2";
    /**
     * The two quantity keys are read as ints; the enabled, daily and weekday keys as booleans; all
     * other keys as strings.
     */
    private static final String KEY_QNT_MAX = "PRO_Quantity_Max";
    private static final String KEY_QNT_PRT = "PRO_Quantity_Printed";
    private static final String KEY_ENABLE = "PRO_Enabled";
    private static final String KEY_QNT_MAX_DAY = "PRO_Quantity_Max_Daily";
    private static final String KEY_DAY_1 = "PRO_Enabled_Weekday_1";
    private static final String KEY_DAY_2 = "PRO_Enabled_Weekday_2";
    private static final String KEY_DAY_3 = "PRO_Enabled_Weekday_3";
    private static final String KEY_DAY_4 = "PRO_Enabled_Weekday_4";
    private static final String KEY_DAY_5 = "PRO_Enabled_Weekday_5";
    private static final String KEY_DAY_6 = "PRO_Enabled_Weekday_6";
    private static final String KEY_DAY_7 = "PRO_Enabled_Weekday_7";
    private static final String KEY_SETTING = "PRO_Settings";
    
	// riferimenti classi
	private class_coupon coupon;
    /**
     * Last promotions array read; keeps its old value when a later response fails before reaching
     * it.
     */
    private JSONArray data_coupon = null;
    private String status_api = "";
    
    private MyApplication myApp = MyApplication.getInstance();
    private Context ctx = null;
    private Activity view;
    
    private UserFunctions APIFunction = null;
    
	// inizializzazione classe
	public coupon_parser(Context Ctx, Activity view){
		this.ctx = Ctx;
		this.view = view;
		}

	/**
	 * Creates a new UserFunctions on each call and returns the ListPromotion response unchanged; a
	 * null response makes parser return false.
	 */
	public JSONObject getJson(){
        // get json from api (through user functions class)
        APIFunction = new UserFunctions();
        return APIFunction.ListPromotion();
        }

	// estrazione dati e popolazione arraylist
	public Boolean parser(JSONObject json_coupon){
		Boolean result = false;
		String err = null;
		String desc = null;
        try {
        	if (json_coupon != null){
	            // estraggo esito e descrizione, se sono presenti
            	if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "analizzo il json: " + json_coupon);
                status_api = json_coupon.getString(KEY_ESITO);
                
                // Only errorCode "1" proceeds; any other value returns false and leaves myApp's
                // list as it was.
                if (status_api.equals("1")){
                	if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "status ok per il json: " + json_coupon);
                	
                	// resetto l'oggetto
		            data_coupon = null;
		            // estraggo il json
                	data_coupon = json_coupon.getJSONArray(KEY_PROMOTIONS);
                	
                	// faccio il loop e carico tutti i dati
		            List<class_coupon> coupon_list = new ArrayList<class_coupon>();
		            for(int k = 0; k < data_coupon.length(); k++){
		                JSONObject item = data_coupon.getJSONObject(k);
		                coupon = new class_coupon();
		                coupon.setPRO_Id(item.getString(KEY_ID));
		                coupon.setPRO_SHO_Id(item.getString(KEY_SHO_ID));
		                coupon.setPRO_Name(item.getString(KEY_NAME));
		                coupon.setPRO_Begin_Date(item.getString(KEY_DATA_INIZIO));
		                coupon.setPRO_Expiration_Date(item.getString(KEY_DATA_FINE));
		                coupon.setPRO_Title_1(item.getString(KEY_TITOLO1));
		                coupon.setPRO_Title_2(item.getString(KEY_TITOLO2));
		                coupon.setPRO_Description(item.getString(KEY_DESCRIZIONE));
		                coupon.setPRO_Conditions(item.getString(KEY_CONDIZIONI));
		                coupon.setPRO_Bitmap_1(item.getString(KEY_IMG_SMALL));
		                coupon.setPRO_Bitmap_2(item.getString(KEY_IMG_BIG));
		                // getInt and getBoolean throw JSONException when a value cannot be read as
		                // that type, which ends the parse with false.
		                coupon.setPRO_Quantity_Max(item.getInt(KEY_QNT_MAX));
		                coupon.setPRO_Quantity_Printed(item.getInt(KEY_QNT_PRT));
		                coupon.setPRO_Enabled(item.getBoolean(KEY_ENABLE));
		                coupon.setPRO_Quantity_Max_Daily(item.getBoolean(KEY_QNT_MAX_DAY));
		                coupon.setPRO_Enabled_Weekday_1(item.getBoolean(KEY_DAY_1));
		                coupon.setPRO_Enabled_Weekday_2(item.getBoolean(KEY_DAY_2));
		                coupon.setPRO_Enabled_Weekday_3(item.getBoolean(KEY_DAY_3));
		                coupon.setPRO_Enabled_Weekday_4(item.getBoolean(KEY_DAY_4));
		                coupon.setPRO_Enabled_Weekday_5(item.getBoolean(KEY_DAY_5));
		                coupon.setPRO_Enabled_Weekday_6(item.getBoolean(KEY_DAY_6));
		                coupon.setPRO_Enabled_Weekday_7(item.getBoolean(KEY_DAY_7));
		                coupon.setPRO_Settings(item.getString(KEY_SETTING));
		                coupon_list.add(coupon);}
		            
		            // lo carico sull'applicazione
		            myApp.setElenco_obj_promo(coupon_list);
                	
                	// tutto andato a buon fine
                	result = true;		
                	}
                else{
                // status diverso da 1 (corretto) - errore
        	        if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - coupon ", "errore per il json: " + json_coupon);
                	result = false;	}
                }
            else{
            // json null, imposto messaggio di errore
	            if (json_coupon != null) err = json_coupon.getString(KEY_ESITO);
	            if (json_coupon != null) desc = json_coupon.getString(KEY_DESC);
	            if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - coupon - json_error ","Errore: " + err + " descrizione: " + desc);
                result = false;	}
            }
        catch (JSONException e) {
            // Missing keys or unreadable values in any element end up here; the result stays false
            // and nothing is stored on myApp.
            e.printStackTrace();
            if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - coupon ", "errore per il json: " + json_coupon + " - dett: " + e.toString());
            result = false;
            }
        return result;
        }

	/**
	 * Needs view to contain R.id.gridView and myApp to hold a promotion list; it only reads that
	 * list and does not parse again.
	 */
	public void ShowElements(){
		if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "inizio visualizzazione");
		
		// popolo l'elenco
		final GridView gridView = (GridView) view.findViewById(R.id.gridView);
		// The adapter receives the list from myApp directly, so the grid reflects whatever the
		// last successful parser call stored.
		gridView.setAdapter(new Coupon_GridAdapter(ctx, myApp.getElenco_obj_promo()));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "Click dettaglio: " + position);
				
				// lancio la schermata di dettaglio
				Intent i = new Intent(ctx, com.brireno.mypromo.coupon_dettaglio.class);
		        // Passes the tapped cell's position as the int extra "pos"; for example, the third
		        // cell sends 2. The detail screen receives only this index, not the coupon itself.
		        i.putExtra("pos", position);
		        ctx.startActivity(i);
		        
				}});
		}
}
