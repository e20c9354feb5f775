/*
 * Loads the app's menu entries from a JSON document and hands them to MyApplication as a list of
 * class_menu items, running as an AsyncTask so the fetch stays off the UI thread. onPreExecute
 * chooses between the network and the copy stored in preference slot 3. doInBackground gets the
 * JSON, online first with the stored copy as fallback, saves fresh data and parses it.
 * onPostExecute or onCancelled then report the outcome. The fields local and stato_json carry that
 * choice and the failure flag between the callbacks, and when splash is true no progress dialog is
 * created and the retry dialog in onPostExecute is skipped.
 */
package com.brireno.mypromo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_menu;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class menu_from_Json extends AsyncTask<String, String, String> {

    // Elementi del json menu
    private static final String KEY_MENU = "menu";
    /**
     * Each element of the "menu" array must carry identifier and testo as strings; a missing key
     * raises JSONException, which cancels the whole task rather than skipping that entry.
     */
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_TESTO = "testo";

    // Elementi del json esito servizio
    private static final String KEY_ESITO = "esito";
    private static final String KEY_CODE = "code_err";
    private static final String KEY_DESC = "err_desc";

    // stato menu
    private class_menu menu;

    // Progress Dialog
    private ProgressDialog pDialog;

    // id della sezione menu locale
    private static final int Pjson_menu = 3;

    @SuppressWarnings("unused")
    private Context ctx = null;
    @SuppressWarnings("unused")
    private MyApplication myApp = MyApplication.getInstance();
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set to "1" when stored JSON cannot be parsed or esito is not "1"; onPostExecute uses it to
     * choose between the failure dialog and raising the load counter.
     */
    private String stato_json = "";
    private String status_api = "";
    /**
     * True only when onPreExecute found no connection but a stored menu JSON, which tells
     * doInBackground to skip the network call.
     */
    private boolean local;
    /**
     * The code treats the status "2" as no connection; a caller can pass "2" to force offline
     * mode, because onPreExecute only asks NetworkUtil again when it receives another value.
     */
    private String online = "";
    /**
     * With splash true pDialog is never created, so every dismiss below is guarded by the same
     * flag.
     */
    private Boolean splash = false;
    private Activity view;

    private JSONObject json_menu = null;

    private JSONArray data_menu = null;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    /**
     * Ctx must be able to host dialogs, since the progress, failure and retry dialogs are all
     * built from it; view is the activity finished when the user picks the back button.
     */
    public menu_from_Json(Context Ctx, Activity view, SwipeRefreshLayout swipeLayout, Boolean splash, String online){
        ctx = Ctx;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.splash = splash;
        this.online = online;
        Log.d("[DEBUG_ASYNC] - menu ", "inizializzo");
    }
    /**
     * Before starting background thread
     * Show Progress Dialog
     * */

    @Override
    protected void onPreExecute() {

        if(!splash) {
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage(ctx.getResources().getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        if(!online.equals("2"))
            online = NetworkUtil.getConnectivityStatusString(ctx);
        // Offline without a stored menu the task is cancelled, so onCancelled runs in place of
        // onPostExecute; with a stored menu the local flag routes doInBackground to that copy.
        if(online.equals("2")) {
            Log.d("[DEBUG_ASYNC] - menu ", "offline");
            if (myApp.GetPreferences(Pjson_menu,ctx).equals("") || myApp.GetPreferences(Pjson_menu,ctx) == null) {
                cancel(true);
                Log.d("[DEBUG_ASYNC] - menu ", "offline senza json locale");
            }
            else {
                local = true;
                Log.d("[DEBUG_ASYNC] - menu ", "offline con json locale: " + myApp.GetPreferences(Pjson_menu,ctx));
            }
        }
    }

    /**
     * Recupero i dati menu
     * */
    @Override
    protected String doInBackground(String... args) {
        Log.d("[DEBUG_ASYNC] - menu ", "chiamo UserFunction");
        UserFunctions userFunction_menu = new UserFunctions();

        // se siamo offline e abbiamo un json memorizzato lo uso
        if(local){
            // Stored text that is not valid JSON flags the failure and cancels; json_menu stays
            // null, so the parsing block below takes its else path.
            try {
                json_menu = new JSONObject(myApp.GetPreferences(Pjson_menu, ctx));
                Log.d("[DEBUG_ASYNC] - menu ", "uso json locale: "+ json_menu);
            } catch (Throwable t) {
                stato_json = "1";
                cancel(true);
                Log.e("[menu] - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_menu, ctx));
            }
        }
        // se siamo online interroghiamo il servizio
        else {
            // A non-empty response overwrites the stored copy so a later offline start sees this
            // menu; a null or empty response falls back to whatever is stored.
            json_menu = userFunction_menu.menu();
            Log.d("[DEBUG_ASYNC] - menu ", "uso json online: "+ json_menu);
            if(json_menu != null && !json_menu.toString().equals("")){
                // aggiorno in locale il json ricevuto
                myApp.savePreferences(Pjson_menu,json_menu.toString(),ctx);
                Log.d("[DEBUG_ASYNC] - menu ", "salvo json online: "+ json_menu);
            }
            else{
                Log.e("[menu] - json_error", "Errore");
                try {
                    json_menu = new JSONObject(myApp.GetPreferences(Pjson_menu, ctx));
                    Log.d("[DEBUG_ASYNC] - menu", "non va il json online quindi uso il locale: " + json_menu);
                } catch (Throwable t) {
                    stato_json = "1";
                    cancel(true);
                    Log.e("[coupon] - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_menu, ctx));
                }
            }
        }
        try {
            if(json_menu != null) {
                Log.d("[DEBUG_ASYNC] - menu ", "analizzo il json: "+ json_menu);
                // Only esito "1" counts as success. For example, a menu array of two objects
                // yields a two-item list passed to MyApplication, while any other esito flags
                // stato_json and passes no list at all.
                status_api = json_menu.getString(KEY_ESITO);
                // se l'esito è positivo compilo l'elenco delle voci di menu
                if (status_api.equals("1")) {
                    data_menu = null;
                    data_menu = json_menu.getJSONArray(KEY_MENU);
                    JSONObject sub_menu;
                    List<class_menu> menu_list= new ArrayList<>();
                    for(int k = 0; k < data_menu.length(); k++){
                        sub_menu = data_menu.getJSONObject(k);
                        menu = new class_menu(sub_menu.getString(KEY_IDENTIFIER),sub_menu.getString(KEY_TESTO));
                        menu_list.add(menu);
                    }
                    myApp.setElenco_obj_menu(menu_list);
                } else {
                    stato_json = "1";
                    Log.e("[menu] - json_error ", "errore nel json: " + json_menu.toString());
                }
            } else {
                Log.e("[menu] - json_error ", "Errore: " + (json_menu != null ? json_menu.getString(KEY_CODE) : null) + " descrizione: " + (json_menu != null ? json_menu.getString(KEY_DESC) : null));
                cancel(true);
            }
        } catch (JSONException e) {
            // Any missing key or wrong type, including a missing esito, ends here and cancels the
            // task, so onCancelled shows the no-connection dialog even if the network answered.
            e.printStackTrace();
            Log.e("[menu] - json_error ", "errore generale: " + e.toString());
            cancel(true);
        }
        return null;
    }

    @Override
    protected void onCancelled (){
        Log.e("[menu] - analisi", "si è verificato un problema");
        // Shown for every cancellation, whether offline without stored data or after a parse
        // failure; its only button finishes the activity, and no retry is offered here.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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
                .setNegativeButton(R.string.indietro, dialogClickListener).show();
        Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();
        // The progress dialog and the swipe-to-refresh spinner must be stopped here as well,
        // because onPostExecute does not run after a cancellation.
        if(!splash)
            pDialog.dismiss();
        if(swipeLayout != null)
            swipeLayout.setRefreshing(false);
    }

    /**
     * Mostra l'errore se il json non è stato recuperato,
     * altrimenti aggiorna lo stato dei json caricati
     * **/
    @Override
    protected void onPostExecute(String file_url) {
        // Reached only without cancellation, so stato_json is "1" here only when esito was not
        // "1".
        if(stato_json.equals("1")){
            if(!splash){
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case AlertDialog.BUTTON_POSITIVE:
                                // Retry starts a new task with the same arguments, because an
                                // AsyncTask instance can be executed only once.
                                new menu_from_Json(ctx, view, swipeLayout, splash, online).execute();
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
            }
            // The failure is recorded in MyApplication whether or not the dialog was shown.
            myApp.setStato_fallimento_json(-1);
        }else{
            // On success the shared counter in MyApplication rises by one, for example from 2 to
            // 3.
            int st = myApp.getStato_json();
            st += 1;
            myApp.setStato_json(st);
        }
        // chiudiamo il dialog
        if(!splash)
            pDialog.dismiss();
        if(swipeLayout != null)
            swipeLayout.setRefreshing(false);
        Log.d("[DEBUG_ASYNC] - menu ", "termino");
    }

}
