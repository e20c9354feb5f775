/*
 * Fetches one customer record by card number, copies it field by field into a class_client stored
 * on the shared MyApplication, and then checks that record against a surname the user typed. The
 * expected order is getJson(card), then parser on its result, then ShowElements. ShowElements
 * reads only the client held by MyApplication, so it depends on a client already being stored
 * there, as a successful parser call does. On a match it saves preferences, sets result 2 on the
 * calling Activity, opens the home screen, starts a further background request and closes the
 * Activity; otherwise it shows an alert.
 */
package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.brireno.mypromo.R;
import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.classi.class_client;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class client_parser {

	// indici dell'array json
    private static final String KEY_ESITO = "errorCode";
    private static final String KEY_DESC = "errorMessage";
    /**
     * Name of the array holding the client record; only its first element is ever read.
     */
    private static final String KEY_CLIENTS = "CLI_Clients";
    private static final String KEY_SYS_ID = "CLI_SYS_Id";
    private static final String KEY_ID = "CLI_Id";
    private static final String KEY_CARD = "CLI_Card";
    private static final String KEY_FAMILY_CARD = "CLI_Family_Card";
    private static final String KEY_FIRST_NAME = "CLI_First_Name";
    private static final String KEY_LAST_NAME = "CLI_Last_Name";
    private static final String KEY_ADDRESS = "CLI_Address";
    private static final String KEY_STREET_NUMBER = "CLI_Street_Number";
    private static final String KEY_POSTAL_CODE = "CLI_Postal_Code";
    private static final String KEY_CITTA = "CLI_City";
    private static final String KEY_PLACE = "CLI_Place";
    private static final String KEY_DISTRICT = "CLI_District";
    private static final String KEY_COUNTRY = "CLI_Country";
    private static final String KEY_PHONE = "CLI_Phone";
    private static final String KEY_MOBILE_PHONE = "CLI_Mobile_Phone";
    private static final String KEY_EMAIL = "CLI_Email";
    private static final String KEY_GENERE = "CLI_Gender";
    private static final String KEY_STAFF = "CLI_Staff";
    private static final String KEY_BIRTH_DATE = "CLI_Birth_Date";
    private static final String KEY_BIRTH_PLACE = "CLI_Birth_Place";
    private static final String KEY_FISCAL_CODE = "CLI_Fiscal_Code";
    private static final String KEY_AGREEMENT_1 = "CLI_Agreement_1";
    private static final String KEY_AGREEMENT_2 = "CLI_Agreement_2";
    private static final String KEY_AGREEMENT_3 = "CLI_Agreement_3";
    private static final String KEY_NOTES = "CLI_Notes";
    private static final String KEY_INFORMATIONS = "CLI_Informations";
    private static final String KEY_CARD_STATUS = "CLI_Card_Status";
    private static final String KEY_SUBSCRIPTION_DATE = "CLI_Substription_Date";
    private static final String KEY_MODIFIED_DATE = "CLI_Modified_Date";
    private static final String KEY_PRINTED_TODAY = "CLI_Printed_Today";
    private static final String KEY_PLAYED_TODAY = "CLI_Played_Today";
    private static final String KEY_ENABLE = "CLI_Enabled";
    private static final String KEY_EXTRA1 = "CLI_Extra1";
    private static final String KEY_EXTRA2 = "CLI_Extra2";
    private static final String KEY_EXTRA3 = "CLI_Extra3";
    private static final String KEY_EXTRA4 = "CLI_Extra4";
    private static final String KEY_EXTRA5 = "CLI_Extra5";
    /**
     * Read from the client item itself, not from the top-level object, even though it lacks the
     * CLI_ prefix.
     */
    private static final String KEY_SYSTEM = "SYS_System";
    private static final String KEY_COUPONS = "COU_Coupons";

    /**
     * Passed unchanged to the get_json_from_api constructor in ShowElements.
     */
    private static final int Pjson_coupon_booked = 10;
    /**
     * First argument to savePreferences when a match is confirmed, stored with the value "1".
     */
    private static final int Pjson_first = 5;

    
	// riferimenti classi
	private class_client cliente;
    /**
     * Keeps the last client array read by parser; it is overwritten only when the status is "1",
     * and otherwise keeps its earlier value.
     */
    private JSONArray data_coupon = null;
    /**
     * Raw errorCode of the last response read; a null response leaves the earlier value in place.
     */
    private String status_api = "";
    
    /**
     * Shared application singleton: parser writes the client into it and ShowElements reads it
     * back, so the two calls communicate only through this object.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private Context ctx = null;
    /**
     * Activity that receives setResult(2) and is finished on a match; ctx is used for intents,
     * dialogs and preferences instead.
     */
    private Activity view;
    
    private UserFunctions APIFunction = null;
    
	// inizializzazione classe
	public client_parser(Context Ctx, Activity view){
		this.ctx = Ctx;
		this.view = view;
		}

	/**
	 * Builds a new UserFunctions on each call and returns its GetClient response for the card as
	 * is; a null response makes parser return false.
	 */
	public JSONObject getJson(String card){
        // get json from api (through user functions class)
        APIFunction = new UserFunctions();
        return APIFunction.GetClient(card);
        }

	// estrazione dati e popolazione arraylist
	public Boolean parser(JSONObject json_coupon){
		// Starts false, so every path except a complete copy of the client returns false.
		Boolean result = false;
		String err = null;
		String desc = null;
        try {
        	if (json_coupon != null){
	            // estraggo esito e descrizione, se sono presenti
            	if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - client ", "analizzo il json: " + json_coupon);
                // getString throws JSONException if errorCode is absent, and the catch turns that
                // into false.
                status_api = json_coupon.getString(KEY_ESITO);
                
                // Only the exact string "1" counts as success; for example "0" takes the else
                // branch and returns false without touching the stored client.
                if (status_api.equals("1")){
                	if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - client ", "status ok per il json: " + json_coupon);
                	
                	// resetto l'oggetto
		            data_coupon = null;
		            // estraggo il json
                	data_coupon = json_coupon.getJSONArray(KEY_CLIENTS);
                	// Only index 0 is used, even if several clients come back; an empty array
                	// throws here and the method returns false.
                	JSONObject item = data_coupon.getJSONObject(0);
                	
                	// lo carico sulla classe
		            cliente = new class_client();
		            // Each get call throws on a missing key. Because myApp.setCliente runs only
		            // after the last field is read, a response lacking, say, CLI_Email leaves the
		            // previously stored client unchanged.
		            cliente.setCLI_Id(item.getInt(KEY_ID));
		            cliente.setCLI_SYS_Id(item.getInt(KEY_SYS_ID));
		            cliente.setCLI_Card(item.getString(KEY_CARD));
		            cliente.setCLI_Family_Card(item.getString(KEY_FAMILY_CARD));
		            cliente.setCLI_First_Name(item.getString(KEY_FIRST_NAME));
		            cliente.setCLI_Last_Name(item.getString(KEY_LAST_NAME));
		            cliente.setCLI_Address(item.getString(KEY_ADDRESS));
		            cliente.setCLI_Street_Number(item.getString(KEY_STREET_NUMBER));
		            cliente.setCLI_Postal_Code(item.getString(KEY_POSTAL_CODE));
		            cliente.setCLI_City(item.getString(KEY_CITTA));
		            cliente.setCLI_Place(item.getString(KEY_PLACE));
		            cliente.setCLI_District(item.getString(KEY_DISTRICT));
		            cliente.setCLI_Country(item.getString(KEY_COUNTRY));
		            cliente.setCLI_Phone(item.getString(KEY_PHONE));
		            cliente.setCLI_Mobile_Phone(item.getString(KEY_MOBILE_PHONE));
		            cliente.setCLI_Email(item.getString(KEY_EMAIL));
		            cliente.setCLI_Gender(item.getString(KEY_GENERE));
		            cliente.setCLI_Staff(item.getString(KEY_STAFF));
		            cliente.setCLI_Birth_Date(item.getString(KEY_BIRTH_DATE));
		            cliente.setCLI_Birth_Place(item.getString(KEY_BIRTH_PLACE));
		            cliente.setCLI_Fiscal_Code(item.getString(KEY_FISCAL_CODE));
		            cliente.setCLI_Agreement_1(item.getString(KEY_AGREEMENT_1));
		            cliente.setCLI_Agreement_2(item.getString(KEY_AGREEMENT_2));
		            cliente.setCLI_Agreement_3(item.getString(KEY_AGREEMENT_3));
		            cliente.setCLI_Notes(item.getString(KEY_NOTES));
		            cliente.setCLI_Informations(item.getString(KEY_INFORMATIONS));
		            cliente.setCLI_Card_Status(item.getString(KEY_CARD_STATUS));
		            cliente.setCLI_Substription_Date(item.getString(KEY_SUBSCRIPTION_DATE));
		            cliente.setCLI_Modified_Date(item.getString(KEY_MODIFIED_DATE));
		            cliente.setCLI_Printed_Today(item.getString(KEY_PRINTED_TODAY));
		            cliente.setCLI_Played_Today(item.getString(KEY_PLAYED_TODAY));
		            cliente.setCLI_Enabled(item.getString(KEY_ENABLE));
		            cliente.setCLI_Extra1(item.getString(KEY_EXTRA1));
		            cliente.setCLI_Extra2(item.getString(KEY_EXTRA2));
		            cliente.setCLI_Extra3(item.getString(KEY_EXTRA3));
		            cliente.setCLI_Extra4(item.getString(KEY_EXTRA4));
		            cliente.setCLI_Extra5(item.getString(KEY_EXTRA5));
		            cliente.setSYS_System(item.getString(KEY_SYSTEM));
                	
		            // lo carico sull'applicazione
		            myApp.setCliente(cliente);
                	
                	// tutto andato a buon fine
                	result = true;		
                	}
                else{
                // status diverso da 1 (corretto) - errore
        	        if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - client ", "errore per il json: " + json_coupon);
                	result = false;	}
                }
            else{
            // json null, imposto messaggio di errore
	            if (json_coupon != null) err = json_coupon.getString(KEY_ESITO);
	            if (json_coupon != null) desc = json_coupon.getString(KEY_DESC);
	            if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - client - json_error ","Errore: " + err + " descrizione: " + desc);
                // A null response also yields false and leaves the stored client as it was.
                result = false;	}
            }
        catch (JSONException e) {
            // JSON errors from missing keys, unreadable values or an empty array land here; the
            // partly filled cliente field is kept but never handed to myApp.
            e.printStackTrace();
            if (myApp.DEBUG) Log.e("[DEBUG_PARSER] - client ", "errore per il json: " + json_coupon + " - dett: " + e.toString());
            result = false;
            }
        return result;
        }

	/**
	 * Precondition: myApp already holds a client and cognome is not null, since both are
	 * dereferenced right away, including in the debug log below.
	 */
	public void ShowElements(String cognome){
		if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - client ", "inizio visualizzazione");
		if (myApp.DEBUG) Log.d("[DEBUG_PARSER] - check cognome ", myApp.getCliente().getCLI_Last_Name().toLowerCase() + " - " + cognome.toLowerCase());
		
		// informo che può agganciare (finchè ho le informazioni va avanti, altrimenti mostro msgbox)
		if (myApp.getCliente().getCLI_Id() != 0 && (myApp.getCliente().getCLI_Last_Name().toLowerCase().matches(Pattern.quote(cognome.toLowerCase()) + ".*"))){
			// informo che può agganciare (finchè ho le informazioni va avanti, altrimenti mostro msgbox)
			Log.d("abbina", "vanno bene cognome e codice");
			
			// salvo il cliente tra le preferences
			myApp.savePreferences(Pjson_first, "1", ctx);
			// Saves the matched client's card under preference 8, after the value "1" under
			// Pjson_first.
			myApp.savePreferences(8, myApp.getCliente().getCLI_Card(), ctx);
			
			// setto l'ok per l'abbinamento e lancio il parsing dei coupon
			view.setResult(2);
			
			// visualizzo il main menu
	    	Intent viewIntent = new Intent();
	    	// The setResult(2) above reaches the caller only once view.finish() runs at the end of
	    	// this branch.
	    	viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	// NEW_TASK lets ctx start the activity even when it is not itself an Activity;
        	// CLEAR_TOP closes any activities above an existing home_fragment instance.
        	viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	viewIntent.setClass(ctx.getApplicationContext(), com.brireno.mypromo.home_fragment.class);
        	ctx.startActivity(viewIntent);
        	
        	// lancio l'aggancio del client e dei coupon
        	new get_json_from_api(ctx, view, null, true, Pjson_coupon_booked, null).execute();
        	
        	// chiudo la tela corrente
        	view.finish();
			}
		else {
			// errore in uno dei campi, mostro un msg box
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				// Only a positive button is attached, so the dialog is simply dismissed and this
				// Activity stays open for another attempt.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							dialog.dismiss();
							break;
						}}};
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(R.string.abbina_message)
			.setTitle(R.string.abbina_title)
			.setPositiveButton(R.string.ok, dialogClickListener)
			.show();}
		}
}
