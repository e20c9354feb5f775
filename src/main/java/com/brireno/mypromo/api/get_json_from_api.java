/*
 * Loads one JSON data set, chosen by an integer type code, and hands it to the parser for that
 * code. The data comes either from a network call made through that parser or from the copy last
 * saved in the app preferences. onPreExecute shows a blocking progress dialog unless in splash
 * mode; when the connectivity check reports offline, it either switches to the saved copy or
 * cancels the task if there is none. doInBackground fetches, caches and parses the data, and a
 * failed parse cancels the task, so onCancelled runs instead of onPostExecute and offers a retry.
 * On success onPostExecute asks the parser to show its elements, using lists held in the shared
 * MyApplication instance.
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
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.brireno.mypromo.R;
import com.brireno.mypromo.parser_api.booked_coupon_parser;
import com.brireno.mypromo.parser_api.centro_parser;
import com.brireno.mypromo.parser_api.client_parser;
import com.brireno.mypromo.parser_api.coupon_parser;
import com.brireno.mypromo.parser_api.menu_parser;
import com.brireno.mypromo.parser_api.news_parser;
import com.brireno.mypromo.parser_api.prenotati_coupon_parser;
import com.brireno.mypromo.parser_api.shop_parser;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only type 7 reads the String parameters, and doInBackground returns null on every path, so the
 * result is carried in the fields instead.
 */
public class get_json_from_api extends AsyncTask<String, String, String> {
    /*gestione progressbar*/
    private ProgressDialog pDialog;
    /*contesto applicazione*/
    private Context ctx = null;
    /*controllore principale*/
    private MyApplication myApp = MyApplication.getInstance();
    /*stato della chiamata*/
    private String status_api = "";
    /*stato connessione*/
    private String online = "";
    /*data aggiornamento*/
    private String data_update = "";
    /*se true non mostra progressbar e dialog*/
    private Boolean splash = false;
    /*json restituito dalle API*/
    private JSONObject json_api = null;
    private JSONArray data_coupon = null;
    /**
     * Only the parser matching type is created, in doInBackground, and onPostExecute reuses that
     * same instance on the UI thread; the others stay null.
     */
    news_parser news = null;
    shop_parser shop = null;
    menu_parser menu = null;
    centro_parser centro = null;
    coupon_parser coupon = null;
    client_parser client = null;
    booked_coupon_parser coupon_booked = null;
    prenotati_coupon_parser coupon_prenotati = null;
    /*esito del parser*/
    private Boolean stato_json;

    /*uso del json salvato in locale*/
    private boolean local;

    /**
     * Set when a type 7 call passes "home" as its second argument; onPostExecute then starts a
     * type 10 load instead of showing the client.
     */
    Boolean stato_code = false;
    /**
     * Taken from the third argument of a type 7 call and passed to client.ShowElements.
     */
    String cognome = "";
    /**
     * Picks the parser and the preferences slot the JSON is cached under; the switches handle
     * codes 1, 2, 3, 4, 6, 7, 10 and 11.
     */
    private int type;
    private Activity view;
    private SwipeRefreshLayout swipeLayout;
    private GoogleMap mMap;

    /**
     * swipeLayout and mMap may be null; mMap is only given to the type 4 parser and checked before
     * showing it.
     */
    public get_json_from_api(Context Ctx, Activity view, SwipeRefreshLayout swipeLayout, Boolean splash, int type, GoogleMap mMap) {
        this.ctx = Ctx;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.splash = splash;
        this.type = type;

        this.mMap = mMap;

        if (myApp.DEBUG) {
            Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "inizializzo");
        }
    }


    @Override
    protected void onPreExecute() {

        if (!splash) {
            if (myApp.DEBUG) {
                Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, " new progressbar ");
            }

            // The dialog is only created when splash is false, which is why every later dismiss is
            // guarded by the same check.
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage(ctx.getResources().getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        //controllo che sia operativa la rete
        this.online = NetworkUtil.getConnectivityStatusString(ctx);

        // The status string "2" is the value this code treats as offline, as its log line says.
        if (this.online.equals("2")) {//controllo lo stato della rete
            if (myApp.DEBUG) {
                Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "offline");
            }
            // With no cached copy, the task is cancelled before the background step, so
            // onCancelled runs and shows the retry dialog.
            if (myApp.GetPreferences(type, ctx).equals("") || myApp.GetPreferences(type, ctx) == null) {

                this.cancel(true);
                if (myApp.DEBUG) {
                    Log.e("[DEBUG_ASYNC] - get_json_from_api #: " + type, "offline senza json locale");
                }
            } else {
                // Makes doInBackground skip the network call and read the cached copy instead.
                local = true;
                if (myApp.DEBUG) {
                    Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "offline con json locale: " + myApp.GetPreferences(type, ctx));
                }

            }



        }
    }


    @Override
    protected String doInBackground(String... args) {

        if (myApp.DEBUG) {
            Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "chiamo UserFunction");
        }

        // The parser is built here, off the UI thread, before either source of JSON is chosen.
        switch (type) {
            case 1:
                news = new news_parser(ctx, view);
                break;
            case 2:
                shop = new shop_parser(ctx, view);
                break;
            case 3:
                menu = new menu_parser(ctx, view);
                break;
            case 4:
                centro = new centro_parser(ctx, view, mMap);
                break;
            case 6:
                coupon = new coupon_parser(ctx, view);
                break;
            case 7:
                client = new client_parser(ctx, view);
                break;
            case 10:
                coupon_booked = new booked_coupon_parser(ctx, view);
                break;
            case 11:
                coupon_prenotati = new prenotati_coupon_parser(ctx, view);
                break;
        }

        if (local) {
            try {
                // If the cached text is not valid JSON, json_api stays null and the parser below
                // receives null.
                json_api = new JSONObject(myApp.GetPreferences(type, ctx));

                if (myApp.DEBUG) {
                    Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "uso json locale: " + this.json_api);
                }
            } catch (Throwable e) {
                // This false is overwritten by the parser call below, so the parser's own result
                // decides whether the task is cancelled.
                stato_json = false;
                if (myApp.DEBUG) {
                    Log.e("[DEBUG_ASYNC] - get_json_from_api - json_error" + type, "Could not parse malformed JSON: " + myApp.GetPreferences(type, ctx));
                }
            }
        } else {
            switch (type) {
                case 1:
                    json_api = news.getJson();
                    break;
                case 2:
                    json_api = shop.getJson();
                    break;
                case 3:
                    json_api = menu.getJson();
                    break;
                case 4:
                    json_api = centro.getJson();
                    break;
                case 6:
                    json_api = coupon.getJson();
                    break;
                case 7:

                    // Type 7 needs all three arguments: args[0] goes to getJson, args[1] selects
                    // the home flow, and a non-empty args[2] becomes cognome.
                    if (args[1].equals("home")) {
                        stato_code = true;
                    }
                    if (!args[2].equals("")) {
                        cognome = args[2];
                    }

                    json_api = client.getJson(args[0]);
                    break;
                case 10:
                    json_api = coupon_booked.getJson();
                    break;
                case 11:
                    json_api = coupon_prenotati.getJson();
                    break;
            }

            if (myApp.DEBUG) {
                Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "uso json online: " + json_api);
            }

            // Only a non-empty response overwrites the cache, so a failed fetch leaves the last
            // good copy in place for the fallback below.
            if (json_api != null && !json_api.toString().equals("")) {
                myApp.savePreferences(type, json_api.toString(), ctx);

                if (myApp.DEBUG) {
                    Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "salvo json online: " + json_api);
                }
            } else {
                if (myApp.DEBUG) {
                    Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "errore nel json online");
                }
                try {
                    // Fallback to the cached copy when the online call gave nothing usable.
                    json_api = new JSONObject(myApp.GetPreferences(type, ctx));

                    if (myApp.DEBUG) {
                        Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "non va il json online quindi uso il locale: " + json_api);
                    }
                } catch (Throwable e) {
                    stato_json = false;
                    if (myApp.DEBUG) {
                        Log.e("[DEBUG_ASYNC] - get_json_from_api - json_error" + type, "Could not parse malformed JSON: " + myApp.GetPreferences(type, ctx));
                    }
                }
            }
        }

        switch (type) {
            case 1:
                stato_json = news.parser(json_api);
                break;
            case 2:
                stato_json = shop.parser(json_api);
                break;
            case 3:
                stato_json = menu.parser(json_api);
                break;
            case 4:
                stato_json = centro.parser(json_api);
                break;
            case 6:
                stato_json = coupon.parser(json_api);
                break;
            case 7:
                stato_json = client.parser(json_api);
                break;
            case 10:
                stato_json = coupon_booked.parser(json_api);
                break;
            case 11:
                stato_json = coupon_prenotati.parser(json_api);
                break;
        }


        // After cancel, AsyncTask calls onCancelled instead of onPostExecute once this method
        // returns.
        if (!stato_json)//se si è verificato un problema nel json
        {
            this.cancel(true);
        }
        return null;

    }

    @Override
    protected void onCancelled() {


        if (myApp.DEBUG) {
            Log.e("[DEBUG_ASYNC] - get_json_from_api - json_error" + type, "si è verificato un problema");
        }

        // In splash mode a failure is silent: only the refresh indicator and the failure flag
        // below are reset.
        if (!splash) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            // Retry builds a new task with the same settings because an AsyncTask
                            // instance can run only once.
                            new get_json_from_api(ctx, view, swipeLayout, splash, type, mMap).execute();

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:

                            // The back button closes the calling activity.
                            view.finish();
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            builder.setMessage(R.string.no_connection_message)
                    .setTitle(R.string.no_connection_title).setPositiveButton(R.string.riprova, dialogClickListener)
                    .setNegativeButton(R.string.indietro, dialogClickListener).show();

            Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();

            //CHIUDO LA PROGRESSBAR
            pDialog.dismiss();
        }
        // Cleared on both outcomes, here and in onPostExecute, so the swipe spinner never stays
        // on.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }

        // Records the failure in MyApplication as -1 for code that reads that shared state.
        myApp.setStato_fallimento_json(-1);

    }

    @Override
    protected void onPostExecute(String file_url) {
        // onPostExecute only runs when the task was not cancelled, which happens only when
        // stato_json is true.
        if (stato_json) {//se è andato tutto ok
            if (myApp.DEBUG) {
                Log.d("[DEBUG_ASYNC] - get_json_from_api" + type, "Il parser è andato ok");
            }

            if (!splash) {
                switch (type) {
                    case 1:
                        // Elements are shown only when the parser has filled the matching list in
                        // MyApplication; an empty or null list shows nothing.
                        if (myApp.getElenco_obj_news() != null && myApp.getElenco_obj_news().size() > 0) {

                            news.ShowElements();
                        }
                        break;
                    case 2:
                        if (myApp.getElenco_obj_shop() != null && myApp.getElenco_obj_shop().size() > 0) {

                            shop.ShowElements();
                        }
                        break;
                    case 4:
                        Log.d("[DEBUG_ASYNC] - get_json_from_api", "mostro");
                        // The map part needs a GoogleMap, so a type 4 task built with a null map
                        // parses and caches the data but draws nothing.
                        if (mMap != null) {

                            centro.ShowElements();
                        }
                        break;
                    case 6:
                        if (myApp.getElenco_obj_promo() != null && myApp.getElenco_obj_promo().size() > 0) {

                            coupon.ShowElements();
                        }
                        break;
                    case 7:
                        // The client is shown only when MyApplication holds a client with a
                        // non-empty card value.
                        if (myApp.getCliente() != null && !myApp.getCliente().getCLI_Card().equals("")) {
                            if (!stato_code) {
                                client.ShowElements(cognome);
                            } else {
                                // Chained silent load: splash true, type 10 and no swipe or map,
                                // so it only fetches, caches and parses the booked coupons without
                                // a dialog or ShowElements.
                                new get_json_from_api(ctx, view, null, true, 10, null).execute();
                            }
                        }
                        break;
                    case 11:
                        if (myApp.getElenco_obj_promo_prenotati() != null && myApp.getElenco_obj_promo_prenotati().size() > 0) {

                            coupon_prenotati.ShowElements();
                        }
                        break;
                }


            } else {
                // In splash mode a successful type 3 parse bumps a counter in MyApplication, for
                // example from 0 to 1; other types in splash mode only cache and parse.
                if (type == 3) {
                    int st = myApp.getStato_json();
                    st++;
                    myApp.setStato_json(st);
                }
            }
        }

        // Closes the progress dialog opened in onPreExecute, again only when one was created.
        if (!splash) {                        //CHIUDO LA PROGRESSBAR
            pDialog.dismiss();
        }
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
        if (myApp.DEBUG) {
            Log.d("[DEBUG_ASYNC] - get_json_from_api #: " + type, "termino");
        }

    }

}
