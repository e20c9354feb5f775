/*
 * Books a coupon through UserFunctions.Prenota, reports the result to the user with dialogs and
 * updates the booking buttons of the hosting activity. The constructor looks up the two buttons,
 * and onPreExecute shows a progress dialog and cancels when there is no connection. doInBackground
 * calls the service with the arguments given to execute and extracts the booking status text into
 * stato_promo. onPostExecute picks one dialog from stato_json and the status prefix; on success it
 * swaps the buttons and starts get_json_from_api to reload the booked coupons. onCancelled offers
 * a retry that taps the booking button again.
 */
package com.brireno.mypromo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_client;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.utility.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * execute expects three strings: the first two go unchanged to Prenota and the third is the
 * premium flag.
 */
public class prenota_coupon_from_Json extends AsyncTask<String, String, String> {

    // Elementi del json in risposta a Prenota
    private static final String KEY_BOOKING = "PRO_Booking";
    /**
     * Here errorCode "0" means success, unlike the menu service in this package, where esito "1"
     * does.
     */
    private static final String KEY_ESITO = "errorCode";
    private static final String KEY_DESC = "errorMessage";
    /**
     * Read from the first element of the PRO_Booking array; the text begins with a numeric code
     * such as "0: OK", which onPostExecute matches.
     */
    private static final String KEY_STATO = "PRO_Status";

    // stato coupon
    private class_client cliente;
    /**
     * Looked up in the constructor; on success the first is hidden and the second shown, and the
     * retry buttons call performClick on the first.
     */
    TextView prenota = null;
    TextView prenotato = null;
    /**
     * Kept as a string: only the exact value "false" selects the standard booking message, and any
     * other text selects the premium one.
     */
    String premium = "false";

    // Progress Dialog
    private ProgressDialog pDialog;

    // id della sezione coupon locale
    private static final int Pjson_coupon_prenotati = 11;

    @SuppressWarnings("unused")
    private Context ctx = null;
    @SuppressWarnings("unused")
    private MyApplication myApp = MyApplication.getInstance();
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set to "1" when the reply is null or empty or errorCode is not "0"; onPostExecute checks it
     * before stato_promo.
     */
    private String stato_json = "";
    private String status_api = "";
    private String stato_promo = "";
    private boolean local;
    private String online = "";
    private String data_update = "";
    private Boolean splash = false;
    private Activity view;

    /**
     * view must be an activity whose current layout holds btn_prenota and btn_prenotato, since the
     * success and retry paths rely on both being found.
     */
    public prenota_coupon_from_Json(Context Ctx, Activity view){
        ctx = Ctx;
        this.view = view;
        prenota = (TextView) view.findViewById(R.id.btn_prenota);
        prenotato = (TextView) view.findViewById(R.id.btn_prenotato);
    }

    @Override
    protected void onPreExecute() {

            // There is no splash mode here, so the dialog is always shown and is closed in either
            // onCancelled or onPostExecute.
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage(ctx.getResources().getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        online = NetworkUtil.getConnectivityStatusString(ctx);
        // No connection cancels right away, so onCancelled runs in place of onPostExecute.
        if(online.equals("2")) {
            cancel(true);
        }
    }

    /**
     * prenotazione del coupon
     * */
    @Override
    protected String doInBackground(String... args) {

        UserFunctions userFunction = new UserFunctions();
        // A null or empty reply sets the failure flag, but the parsing block below still runs and
        // skips itself on null.
        JSONObject json = userFunction.Prenota(args[0],args[1]);
        // premium is set on the background thread, and onPostExecute reads it only after this
        // method has returned.
        premium = args[2];

        if(json != null && !json.toString().equals(""))
            Log.d("JSON",json.toString());
        else {
            stato_json = "1";
            Log.e("[menu] - json_error", "Errore");
        }

        try {
            if(json != null){
                //	arriva il json catturo la catena esito
                status_api = json.getString(KEY_ESITO);
                //	se tutto ok esamino il campo esito
                if(status_api.equals("0")){
                    // getJSONArray and getJSONObject(0) throw JSONException on a missing or empty
                    // array, and the catch below only logs it, leaving stato_json and stato_promo
                    // empty.
                    stato_promo = json.getJSONArray(KEY_BOOKING).getJSONObject(0).getString(KEY_STATO);
                }
                else {
                    stato_json = "1";
                    Log.e("[menu] - json_error ", "errore nel json: " + json.toString());
                }
            }
            else {
                Log.e("[menu] - json_error ", "Errore: " + (json != null ? json.getString(KEY_ESITO) : null) + " descrizione: " + (json != null ? json.getString(KEY_DESC) : null));
            }
        } catch (JSONException e) {
            // A JSON error does not cancel the task, so onPostExecute runs with both flags empty
            // and falls through to the generic not-booked dialog.
            e.printStackTrace();
            Log.e("[menu] - json_error ", "errore generale: " + e.toString());
        }
        return null;
    }

    @Override
    protected void onCancelled (){
        Log.e("[menu] - analisi", "si è verificato un problema");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case AlertDialog.BUTTON_POSITIVE:
                        // Retry simulates a tap on the booking button, so whatever listener it
                        // carries starts a new booking instead of this finished task running
                        // again.
                        prenota.performClick();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        view.finish();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
                .setPositiveButton(R.string.riprova, dialogClickListener)
                .setNegativeButton(R.string.indietro, dialogClickListener).show();
        Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();
        pDialog.dismiss();
    }

    /**
     * Mostra l'esito della prenotazione
     * e chiude la pDialog
     * **/
    @Override
    protected void onPostExecute(String file_url) {
        // Branch order matters. The failure flag is checked first, then the exact text "0: OK",
        // then the prefixes "1:", "2:" and "3:" via contains. A status holding two of them takes
        // the earlier branch, and any other "0:" text reaches the final generic message.
        if(stato_json.equals("1")){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case AlertDialog.BUTTON_POSITIVE:
                            prenota.performClick();
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            view.finish();
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
                    .setPositiveButton(R.string.riprova, dialogClickListener)
                    .setNegativeButton(R.string.indietro, dialogClickListener).show();
        }else if(stato_promo.equals("0: OK")){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case AlertDialog.BUTTON_POSITIVE:
                            // Pressing OK starts get_json_from_api for section 10, while the lines
                            // below have already started section 11 when the dialog appeared.
                            new get_json_from_api(ctx, view, null, true, 10, null).execute();
                            dialog.dismiss();
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            view.finish();
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(premium.equals("false")?R.string.prenota_message:R.string.premium_message).setTitle(R.string.prenota_title)
                    .setPositiveButton(R.string.ok, dialogClickListener).show();
                // The button swap and the reload of booked coupons happen at once, without waiting
                // for the user to press OK.
                prenota.setVisibility(View.GONE);
                prenotato.setVisibility(View.VISIBLE);
                // aggiorna l'elenco dei coupon
                new get_json_from_api(ctx, view, null, true, Pjson_coupon_prenotati, null).execute();
        }else if(stato_promo.contains("1:")){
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
            // Shows the server's text with the code removed and lowercased; for example "1: ABC"
            // becomes " abc", and the leading space is kept.
            builder.setMessage(stato_promo.replace("1:","").toLowerCase()).setTitle(R.string.prenota_btn_title)
                    .setPositiveButton(R.string.ok, dialogClickListener).show();
        }else if(stato_promo.contains("2:")){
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
            // Same handling as the "1:" branch, with "2:" removed from the message.
            builder.setMessage(stato_promo.replace("2:","").toLowerCase()).setTitle(R.string.prenota_btn_title)
                    .setPositiveButton(R.string.ok, dialogClickListener).show();
        }else if(stato_promo.contains("3:")){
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
            // Same handling again, with "3:" removed.
            builder.setMessage(stato_promo.replace("3:","").toLowerCase()).setTitle(R.string.prenota_btn_title)
                    .setPositiveButton(R.string.ok, dialogClickListener).show();
        }else{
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
            // Reached for any status not matched above, including the empty one left by a JSON
            // error.
            builder.setMessage(R.string.no_booked_message).setTitle(R.string.prenota_btn_title)
                    .setPositiveButton(R.string.ok, dialogClickListener).show();
        }
        // chiudiamo il dialog
        pDialog.dismiss();
    }

}
