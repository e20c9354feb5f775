/*
 * Background task that loads one client record as JSON and decides whether to move on to
 * home_fragment. onPreExecute picks the source: when the connectivity string is "2", it uses the
 * JSON cached in preference slot Pjson_clients if present, otherwise it cancels the task. Any
 * other status string makes doInBackground call UserFunctions.GetClient(args[0]) and cache a
 * non-empty reply in that slot. The first entry of CLI_Clients is mapped field by field onto a
 * class_client and stored on MyApplication. Every failure sets stato_json to "1", which
 * onPostExecute turns into a retry/back dialog. Otherwise a client with a nonzero id marks
 * Pjson_first and opens home_fragment.
 */
package com.brireno.mypromo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_client;
import com.brireno.mypromo.home_fragment;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.utility.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class client_from_Json extends AsyncTask<String, String, String> {
    private Context ctx = null;
    private MyApplication myApp = MyApplication.getInstance();

    private ProgressDialog pDialog;
    private boolean local;
    /**
     * Preference slot numbers passed to MyApplication's get/save methods.
     */
    private static final int Pjson_first = 5;
    private static final int Pjson_clients = 7;
    private Activity view;
    /**
     * "1" marks any load or parse failure; onPostExecute reads it on the UI thread after
     * doInBackground has run.
     */
    private String stato_json = "";
    private String status_api = "";
    private class_client cliente;
    private String online = "";
    private String data_update = "";
    private SwipeRefreshLayout swipeLayout;
    /**
     * When true, no progress dialog is created and onCancelled shows no alert, so every pDialog
     * use is guarded by !splash.
     */
    private Boolean splash = false;
    /**
     * Saved in doInBackground so the retry button in onPostExecute can rerun with the same
     * arguments.
     */
    private String[] args;
    // JSON Node names
    private static final String KEY_ESITO				= "errorCode";
    private static final String KEY_DESC				= "errorMessage";
    private static final String KEY_CLIENTS				= "CLI_Clients";
    // table client fields
    private static final String KEY_ID					= "CLI_Id";
    private static final String KEY_SYS_ID				= "CLI_SYS_Id";
    private static final String KEY_CARD				= "CLI_Card";
    private static final String KEY_FAMILY_CARD			= "CLI_Family_Card";
    private static final String KEY_FIRST_NAME			= "CLI_First_Name";
    private static final String KEY_LAST_NAME			= "CLI_Last_Name";
    private static final String KEY_GENERE				= "CLI_Gender";
    private static final String KEY_ADDRESS				= "CLI_Address";
    private static final String KEY_STREET_NUMBER		= "CLI_Street_Number";
    private static final String KEY_POSTAL_CODE			= "CLI_Postal_Code";
    private static final String KEY_CITTA				= "CLI_City";
    private static final String KEY_PLACE				= "CLI_Place";
    private static final String KEY_COUNTRY				= "CLI_Country";
    private static final String KEY_BIRTH_DATE			= "CLI_Birth_Date";
    private static final String KEY_BIRTH_PLACE			= "CLI_Birth_Place";
    private static final String KEY_FISCAL_CODE			= "CLI_Fiscal_Code";
    private static final String KEY_EMAIL				= "CLI_Email";
    private static final String KEY_PHONE				= "CLI_Phone";
    private static final String KEY_MOBILE_PHONE		= "CLI_Mobile_Phone";
    private static final String KEY_AGREEMENT_1			= "CLI_Agreement_1";
    private static final String KEY_AGREEMENT_2			= "CLI_Agreement_2";
    private static final String KEY_AGREEMENT_3			= "CLI_Agreement_3";
    private static final String KEY_INFORMATIONS		= "CLI_Informations";
    private static final String KEY_PRINTED_TODAY		= "CLI_Printed_Today";
    private static final String KEY_PLAYED_TODAY		= "CLI_Played_Today";
    private static final String KEY_SUBSCRIPTION_DATE	= "CLI_Substription_Date";
    private static final String KEY_MODIFIED_DATE		= "CLI_Modified_Date";
    private static final String KEY_CARD_STATUS			= "CLI_Card_Status";
    private static final String KEY_NOTES				= "CLI_Notes";
    private static final String KEY_STAFF				= "CLI_Staff";
    private static final String KEY_ENABLE				= "CLI_Enabled";
    private static final String KEY_COUPONS				= "COU_Coupons";
    private static final String KEY_EXTRA1				= "CLI_Extra1";
    private static final String KEY_EXTRA2				= "CLI_Extra2";
    private static final String KEY_EXTRA3				= "CLI_Extra3";
    private static final String KEY_EXTRA4				= "CLI_Extra4";
    private static final String KEY_EXTRA5				= "CLI_Extra5";
    private static final String KEY_DISTRICT			= "CLI_District";

    private static final String KEY_SYSTEM				= "SYS_System";


    public client_from_Json(Context Ctx, Activity view, SwipeRefreshLayout swipeLayout, Boolean splash) {
        this.ctx = Ctx;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.splash = splash;
    }

    /**
     * Before starting background thread
     * Show Progress Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Non-cancelable, so the user cannot dismiss it while the task runs; it is closed in
        // onPostExecute or onCancelled.
        if(!splash){
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage(ctx.getResources().getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        //------- recupero modalita caricamento dati -------//
        online = NetworkUtil.getConnectivityStatusString(ctx);

        // local starts false, so any status other than "2" reads from the network. With "2" and an
        // empty cache, cancel(true) here means doInBackground does not run and AsyncTask calls
        // onCancelled instead of onPostExecute.
        if(online.equals("2")) {

            if (!myApp.GetPreferences(Pjson_clients, ctx).equals("") && myApp.GetPreferences(Pjson_clients, ctx) != null) {
                local = true;
            } else
                cancel(true);
        }
    }

    @Override
    protected String doInBackground(String... args) {

        JSONObject json = null;
        UserFunctions userFunction = new UserFunctions();
        this.args = args;

        if (local) {
            try{
                // If the cached text does not parse, json stays null and the failure flag is set.
                json = new JSONObject(myApp.GetPreferences(Pjson_clients, ctx));
            } catch (Throwable tx) {
                stato_json = "1";
                Log.e("[client] - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_clients, ctx));
            }
        }else{
            Log.d("args", args[0]);
            json = userFunction.GetClient(args[0]);
            Log.d("client", String.valueOf(json));

            // Only a non-null, non-empty reply overwrites the cached copy, so a failed fetch never
            // wipes the last good one.
            if (json != null && !json.toString().equals("")) {
                myApp.savePreferences(Pjson_clients, json.toString(), ctx);
            } else {
                stato_json = "1";
                Log.e("[menu] - json_error", "Errore" );

                // Falls back to the cached copy so cliente can still be filled, but stato_json is
                // already "1", so the retry dialog still appears.
                try{
                    json = new JSONObject(myApp.GetPreferences(Pjson_clients, ctx));
                } catch (Throwable tx) {
                    stato_json = "1";
                    Log.e("[client] - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_clients, ctx));
                }
            }
        }


        try {
            JSONArray json_array;
            JSONObject item;
            //------- recupero informazioni del cliente  ---------///
            if(json != null){
                // getString throws JSONException when errorCode is missing, which the catch below
                // turns into a failure.
                status_api = json.getString(KEY_ESITO);
                // Only errorCode "0" is treated as success; any other value flags a failure and
                // leaves cliente unset.
                if(status_api.equals("0")){
                    json_array = json.getJSONArray(KEY_CLIENTS);
                    // Only the first client is read. An empty array throws JSONException, as does
                    // any getInt/getString below whose key is missing, so one absent field aborts
                    // the whole mapping before setCliente.
                    item = json_array.getJSONObject(0);
                    cliente = new class_client();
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

                    // Published on the app singleton; onPostExecute reads it back through
                    // getCliente to decide on navigation.
                    myApp.setCliente(cliente);

                }else{
                    stato_json = "1";
                    Log.e("[client] - json_error ", "errore nel json: " + json.toString());
                }
            }else{
                String error_code = (json != null) ? json.getString("errorCode") : null;
                String error_message = (json != null) ? json.getString("errorMessage") : null;
                Log.e("[client] - json_error ", "Errore: " + error_code + " descrizione: " + error_message);
            }

        } catch (JSONException e) {
            stato_json = "1";
            e.printStackTrace();
            Log.e("[client] - json_error ", "errore generale: " + e.toString());
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // Reached through the cancel(true) in onPreExecute.
        Log.e("[client] - analisi", "si è verificato un problema");
        if(!splash) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // A new instance is created because an AsyncTask can be executed only
                            // once.
                            new client_from_Json(ctx, view, swipeLayout, splash).execute();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // Back closes the hosting activity.
                            view.finish();
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
                    .setPositiveButton(R.string.riprova, dialogClickListener)
                    .setNegativeButton(R.string.indietro, dialogClickListener).show();

            Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();

            // pDialog exists only when splash is false, which is why it is dismissed inside this
            // guard.
            pDialog.dismiss();
        }
        // The swipe spinner is stopped in every case so a pull-to-refresh never stays stuck.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }

    }

    /**
     * After completing background task
     * Dismiss the progress dialog
     */
    @Override
    protected void onPostExecute(String file_url) {

        //---------- controllo esito recuperi ---------//

        if(stato_json.equals("1")){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Retries with the arguments saved in doInBackground, which repeats
                            // the same request.
                            new client_from_Json(ctx, view, swipeLayout, splash).execute(args);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            view.finish();
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
                    .setPositiveButton(R.string.riprova, dialogClickListener)
                    .setNegativeButton(R.string.indietro, dialogClickListener).show();

            Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }else {
            // Only a client with a nonzero id moves the flow on; otherwise the task just closes
            // its dialog and spinner.
            if(myApp.getCliente().getCLI_Id() != 0) {
                // Writes "1" to slot Pjson_first before leaving, recording that a client load
                // succeeded.
                myApp.savePreferences(Pjson_first, "1", ctx);
                //---------- carico la pagina successiva -------------///
                Intent i = new Intent();
                // Explicit intent to the home_fragment class, built from the application context;
                // the current activity is finished right after so it leaves the back stack.
                i.setClass(ctx.getApplicationContext(), home_fragment.class);
                ctx.startActivity(i);
                view.finish();
            }

        }

        //--------------------------------------------------//
        if(!splash) {
            // Dismissed after navigation starts, in both the success and failure paths.
            pDialog.dismiss();
        }
        if(swipeLayout != null){
            swipeLayout.setRefreshing(false);
        }
    }
}
