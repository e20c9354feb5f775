/*
 * Fetches the menu definition and converts each element of its menu array into a class_menu built
 * from the identifier and testo values, then stores the list on the shared MyApplication. It
 * follows the same getJson-then-parser sequence as the other parsers but uses different response
 * keys: success is esito equal to "1", and the error code key is code_err.
 */
package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brireno.mypromo.classi.class_menu;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class menu_parser {

	// indici dell'array json
    private static final String KEY_ESITO = "esito";
    private static final String KEY_DESC = "err_desc";
    private static final String KEY_CODE = "code_err";
    private static final String KEY_MENU = "menu";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_TESTO = "testo";
    
	// riferimenti classi
	private class_menu menu;
    /**
     * Holds the last menu array read; a later parse that fails before reaching it leaves the
     * earlier array in place.
     */
    private JSONArray data_menu = null;
    private String status_api = "";
    
    private MyApplication myApp = MyApplication.getInstance();
    private Context ctx = null;
    private Activity view;
    
    private UserFunctions APIFunction = null;
    
	// inizializzazione classe
	public menu_parser(Context Ctx, Activity view){
		this.ctx = Ctx;
		this.view = view;
		}

	/**
	 * Returns the UserFunctions.menu() response unchanged through a fresh UserFunctions instance;
	 * parser treats a null response as failure.
	 */
	public JSONObject getJson(){
        // get json from api (through user functions class)
        APIFunction = new UserFunctions();
        return APIFunction.menu();
        }

	// estrazione dati e popolazione arraylist
	public Boolean parser(JSONObject json_menu){
		Boolean result = false;
		String err = null;
		String desc = null;
        try {
        	if (json_menu != null){
	            // estraggo esito e descrizione, se sono presenti
            	if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - menu ", "analizzo il json: " + json_menu);
                status_api = json_menu.getString(KEY_ESITO);
                
                // Any esito other than "1" returns false and keeps myApp's previous menu list.
                if (status_api.equals("1")){
                	if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - menu ", "status ok per il json: " + json_menu);
                	
                	// resetto l'oggetto
		            data_menu = null;
		            // estraggo il json
                	data_menu = json_menu.getJSONArray(KEY_MENU);
                	
                	// faccio il loop e carico tutti i dati
		            List<class_menu> menu_list = new ArrayList<class_menu>();
		            for(int k = 0; k < data_menu.length(); k++){
		                JSONObject sub_menu = data_menu.getJSONObject(k);
		                // The constructor takes identifier first, then testo.
		                menu = new class_menu(sub_menu.getString(KEY_IDENTIFIER), sub_menu.getString(KEY_TESTO));
		            	menu_list.add(menu);}
		            
		            // lo carico sull'applicazione
		            myApp.setElenco_obj_menu(menu_list);
                	
                	// tutto andato a buon fine
                	result = true;		
                	}
                else{
                // status diverso da 1 (corretto) - errore
        	        if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - menu ", "errore per il json: " + json_menu);
                	result = false;	}
                }
            else{
            // json null, imposto messaggio di errore
	            if (json_menu != null) err = json_menu.getString(KEY_CODE);
	            if (json_menu != null) desc = json_menu.getString(KEY_DESC);
	            if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - menu - json_error ","Errore: " + err + " descrizione: " + desc);
                result = false;	}
            }
        catch (JSONException e) {
            // JSON errors from any element or from the top-level keys return false; the stack
            // trace is printed even when DEBUG is off, while the log line appears only in debug.
            e.printStackTrace();
            if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - menu ", "errore per il json: " + json_menu + " - dett: " + e.toString());
            result = false;
            }
        return result;
        }
}
