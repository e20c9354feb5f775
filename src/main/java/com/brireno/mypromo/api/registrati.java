/*
 * Sends registration data through UserFunctions.registrati, stores the returned client JSON, hands
 * it to client_parser and then tells the user whether registration worked. onPreExecute shows a
 * progress dialog, and with no connection it replaces the activity layout with a no-connection
 * screen and cancels. doInBackground sets status_api to "1" only when the parser accepts the
 * reply. onPostExecute reads that flag to show either the welcome dialog, which opens
 * home_fragment, or a failure dialog.
 */
package com.brireno.mypromo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.home_fragment;
import com.brireno.mypromo.parser_api.client_parser;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.utility.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class registrati extends AsyncTask<String, String, String>{

    // Elementi del json di esito del servizio post reg
    private static final String KEY_ESITO = "esito";
    private static final String KEY_CODE = "code_err";
    private static final String KEY_DESC = "err_desc";

    // Progress Dialog
    ProgressDialog pDialog;

    // id dell'ogetto cliente locale
    private static final int Pjson_clients = 7;
    private static final int PTOKEN = 6;

    Context ctx = null;
    String status_api = "";
    String online = "";
    MyApplication myApp = MyApplication.getInstance();
    Activity view;

    public registrati(Context Ctx, Activity view){
        ctx = Ctx;
        this.view = view;
    }

    @Override
    protected void onPreExecute(){
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage(ctx.getResources().getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        online = NetworkUtil.getConnectivityStatusString(ctx);
        if (online.equals("2")) {
            view.setContentView(R.layout.no_connection);
            Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();
            cancel(true);
        }
    }

    @Override
    protected String doInBackground(String... args){

        UserFunctions userFunction = new UserFunctions();
        try{
            JSONObject json = null;
            try{
                // invio dei dati di registrazione
                json = userFunction.registrati(args[0],args[1],args[2],args[3],args[4],args[5],args[6],args[7],args[8],args[9],args[10],args[11],args[12]);
                if (myApp.DEBUG) Log.d("dati", args[0] + " - " + args[1] + " - "+ args[2] + " - "+ args[3] + " - "+ args[4] + " - "+ args[5] + " - "+ args[6] + " - "+ args[7] + " - "+ args[8] + " - "+ args[9] + " - " + args[10] + " - "+ args[11] + " - "+ args[12]);
            }catch (Exception e){
                Log.e("[prenota] - json_error", "Could not parse malformed JSON: " + e.toString());
            }
            // The reply is saved to preference slot 7 before parsing, so it is stored even when
            // the parser rejects it.
            if (json != null && !json.toString().equals("")){
                if (myApp.DEBUG) Log.d("json_pre", json.toString());
                myApp.savePreferences(Pjson_clients,json.toString(),ctx);
                client_parser client = new client_parser(ctx, view);
                // A rejected reply cancels the task, so only onCancelled runs: the progress dialog
                // closes and no failure dialog appears.
                Boolean reg_stato = client.parser(json);
                if(!reg_stato) {
                    Log.e("[prenota] - json_error", "Errore: " + json.getString(KEY_CODE) + " descrizione: " + json.getString(KEY_DESC));
                    cancel(true);
                }
                else status_api = "1";
            }
        } catch (JSONException e) {
            // A JSONException, for example a missing code_err or err_desc while logging a
            // rejection, is only logged; status_api stays empty and onPostExecute shows the
            // failure dialog.
            e.printStackTrace();
            Log.e("[prenota] - json_error ", "errore generale: " + e.toString());
        }
        return null;
    }

    @Override
    protected void onCancelled (){
        // Only the progress dialog is closed here, because the offline message was already shown
        // in onPreExecute.
        Log.d("[prenota] - analisi", "si è verificato un problema");
        pDialog.dismiss();
    }

    /**
     * Apre la nuova attività se il json è stato recuperato e compilato
     * dopo che la pDialog si è chiusa
     **/
    @Override
    protected void onPostExecute(String file_url) {
        // status_api stays empty when the reply was null or empty, which leads to the failure
        // dialog.
        if(status_api.equals("1")){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        // The welcome dialog can be left only through OK, which stores the
                        // client's card from MyApplication in preference slot 8, opens
                        // home_fragment and finishes this activity.
                        myApp.savePreferences(8, myApp.getCliente().getCLI_Card(), ctx);
                        dialog.dismiss();
                        Intent i = new Intent();
                        i.setClass(ctx.getApplicationContext(), home_fragment.class);
                        ctx.startActivity(i);
                        view.finish();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(R.string.reg_ok).setTitle(R.string.welcome)
                .setPositiveButton(R.string.ok, dialogClickListener).setCancelable(false).show();
        }
        else{
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case AlertDialog.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            // The retry button only closes the dialog and leaves the activity open, so the user
            // can submit again.
            builder.setMessage(R.string.reg_ko)
                    .setPositiveButton(R.string.riprova, dialogClickListener).setCancelable(false).show();
        }
        // chiudiamo il dialog
        pDialog.dismiss();
    }

}
