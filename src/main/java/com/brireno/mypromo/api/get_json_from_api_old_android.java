/*
 * Loads five data sets in a fixed order (news, shops, centre hours, coupons, booked coupons) on a
 * background thread and hands each JSON object to its own parser. onPreExecute first shows a
 * blocking progress dialog, unless the task runs under the splash screen, and checks connectivity.
 * When offline it uses the copies stored in preferences, but only if all five are saved; otherwise
 * it cancels. When online, each fetched object is cached in preferences under its numeric key, and
 * a null or empty fetch falls back to the cached copy. On cancellation the user may retry, which
 * starts a fresh task with the same arguments, and the shared failure flag in MyApplication is set
 * to -1.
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
import com.brireno.mypromo.parser_api.centro_parser;
import com.brireno.mypromo.parser_api.coupon_parser;
import com.brireno.mypromo.parser_api.news_parser;
import com.brireno.mypromo.parser_api.prenotati_coupon_parser;
import com.brireno.mypromo.parser_api.shop_parser;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Arguments passed to execute are ignored and the result is always null; outcomes are reported
 * only through the parsers, through cancellation and through the failure flag in MyApplication.
 */
public class get_json_from_api_old_android extends AsyncTask<String, String, String> {

    /**
     * Used for the dialogs, string resources and every preference read or write, so it must be a
     * context that can show dialogs.
     */
    private Context ctx = null;
    private MyApplication myApp = MyApplication.getInstance();
    private ProgressDialog pDialog;
    private String status_api = "", online = "";
    private String data_update = "";
    /**
     * When true, neither the progress dialog nor the retry dialog is created, so pDialog stays
     * null and every dismiss call is guarded by this flag.
     */
    private Boolean splash = false;
    /**
     * Reused by all five sections in turn; each section overwrites it before calling its parser.
     */
    private JSONObject json_api = null;
    private JSONArray data_coupon = null;

    private SwipeRefreshLayout swipeLayout;

    /**
     * Holds the result of the latest parser call and is cleared to null between sections.
     */
    private Boolean stato_json;
    private Activity view;
    private int type;

    private boolean next_task = false;

    /**
     * Set only in onPreExecute, when offline with all five cached strings present; it makes every
     * section read from preferences instead of the network.
     */
    private boolean local;

    news_parser news = null;
    shop_parser shop = null;
    centro_parser centro = null;
    coupon_parser coupon = null;
    prenotati_coupon_parser coupon_prenotati = null;

    private GoogleMap mMap;

    /**
     * Preference slot numbers, one per section; the same numbers appear in the debug tags (#: 1,
     * 2, 4, 6, 11).
     */
    private static final int Pjson_news = 1;
    private static final int Pjson_shop = 2;
    private static final int Pjson_orari = 4;
    private static final int Pjson_coupon = 6;
    private static final int Pjson_coupon_prenotati = 11;


    /**
     * Only stores references; the work starts when execute is called. swipeLayout may be null,
     * since every use checks it.
     */
    public get_json_from_api_old_android(Context Ctx, Activity view, SwipeRefreshLayout swipeLayout, Boolean splash) {
        this.ctx = Ctx;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.splash = splash;

        if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api: old", "inizializzo");
    }

    @Override
    protected void onPreExecute() {

        if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api: old", "onPreExecute");

        // The dialog is not cancelable, so the screen stays blocked until onPostExecute or
        // onCancelled dismisses it.
        if (splash == false) {

            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: old", " new progressbar ");

            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage(ctx.getResources().getString(R.string.loading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        online = NetworkUtil.getConnectivityStatusString(ctx);
        // "2" = nessuna connessione
        if (online.equals("2")) {
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api : old", "offline");

            // Offline mode needs every section, so all five cached strings must be non-empty; if
            // any one is missing the task cancels instead of showing partial data.
            if (!myApp.GetPreferences(Pjson_news, ctx).equals("") && myApp.GetPreferences(Pjson_news, ctx) != null
                    && !myApp.GetPreferences(Pjson_shop, ctx).equals("") && myApp.GetPreferences(Pjson_shop, ctx) != null
                    && !myApp.GetPreferences(Pjson_coupon, ctx).equals("") && myApp.GetPreferences(Pjson_coupon, ctx) != null
                    && !myApp.GetPreferences(Pjson_orari, ctx).equals("") && myApp.GetPreferences(Pjson_orari, ctx) != null
                    && !myApp.GetPreferences(Pjson_coupon_prenotati, ctx).equals("") && myApp.GetPreferences(Pjson_coupon_prenotati, ctx) != null) {
                local = true;
            } else {
                if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api : old", "offline senza json locale");
                // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, which
                // shows the retry dialog.
                cancel(true);
            }
        }
    }

    @Override
    protected String doInBackground(String... args) {
        if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api : old", "chiamo UserFunction");

        // Section 1 of 5. Every section repeats one pattern: build the parser, obtain JSON (the
        // stored copy in local mode, otherwise a fresh copy with the stored one as fallback),
        // parse it, and cancel if the parser returns false.
        news = new news_parser(ctx, view);
        if (local) {
            try {
                json_api = new JSONObject(myApp.GetPreferences(Pjson_news, ctx));
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 1", "uso json locale: " + json_api);
            } catch (Throwable tx) {
                stato_json = false;
                if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_news, ctx));
            }
        } else {
            // Online path: the parser supplies fresh JSON, which is checked before it is trusted.
            json_api = news.getJson();
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 1", "uso json online: " + json_api);
            // A null or empty fetch falls back to the last copy saved under the same key, so a
            // network failure still shows earlier data when it exists.
            if (json_api == null || json_api.toString().equals("")) {
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 1", "errore nel json online");
                try {
                    json_api = new JSONObject(myApp.GetPreferences(Pjson_news, ctx));
                    if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 1", "non va il json online quindi uso il locale: " + json_api);
                } catch (Throwable tx) {
                    stato_json = false;
                    if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_news, ctx));
                }
            } else {
                // Only a good fetch is saved, so a later offline run can switch to local mode for
                // this section.
                myApp.savePreferences(Pjson_news, json_api.toString(), ctx);
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 1", "salvo json online: " + json_api);
            }
        }
        stato_json = news.parser(json_api);
        // Cancelling only marks the task; nothing here checks isCancelled, so the following
        // sections still run, and onCancelled replaces onPostExecute at the end.
        if (!stato_json) cancel(true);

        // Cleared so that only the next section's catch blocks or its parser call can set it.
        stato_json = null;

        // Section 2: shops, stored under key 2.
        shop = new shop_parser(ctx, view);
        if (local) {
            try {
                json_api = new JSONObject(myApp.GetPreferences(Pjson_shop, ctx));
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 2", "uso json locale: " + json_api);
            } catch (Throwable tx) {
                stato_json = false;
                if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_shop, ctx));
            }
        } else {
            json_api = shop.getJson();
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 2", "uso json online: " + json_api);
            if (json_api == null || json_api.toString().equals("")) {
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 2", "errore nel json online");
                try {
                    json_api = new JSONObject(myApp.GetPreferences(Pjson_shop, ctx));
                    if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 2", "non va il json online quindi uso il locale: " + json_api);
                } catch (Throwable tx) {
                    stato_json = false;
                    if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_shop, ctx));
                }
            } else {
                myApp.savePreferences(Pjson_shop, json_api.toString(), ctx);
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 2", "salvo json online: " + json_api);
            }
        }
        stato_json = shop.parser(json_api);
        if (!stato_json) cancel(true);

        stato_json = null;

        // Section 3: centre data under key 4; this parser is also given the map field.
        centro = new centro_parser(ctx, view, mMap);
        if (local) {
            try {
                json_api = new JSONObject(myApp.GetPreferences(Pjson_orari, ctx));
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 4", "uso json locale: " + json_api);
            } catch (Throwable tx) {
                stato_json = false;
                if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_orari, ctx));
            }
        } else {
            json_api = centro.getJson();
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 4", "uso json online: " + json_api);
            if (json_api == null || json_api.toString().equals("")) {
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 4", "errore nel json online");
                try {
                    json_api = new JSONObject(myApp.GetPreferences(Pjson_orari, ctx));
                    if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 4", "non va il json online quindi uso il locale: " + json_api);
                } catch (Throwable tx) {
                    stato_json = false;
                    if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_orari, ctx));
                }
            } else {
                myApp.savePreferences(Pjson_orari, json_api.toString(), ctx);
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 4", "salvo json online: " + json_api);
            }
        }
        stato_json = centro.parser(json_api);
        if (!stato_json) cancel(true);

        stato_json = null;

        // Section 4: coupons, stored under key 6.
        coupon = new coupon_parser(ctx, view);
        if (local) {
            try {
                json_api = new JSONObject(myApp.GetPreferences(Pjson_coupon, ctx));
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 6", "uso json locale: " + json_api);
            } catch (Throwable tx) {
                stato_json = false;
                if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_coupon, ctx));
            }
        } else {
            json_api = coupon.getJson();
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 6", "uso json online: " + json_api);
            if (json_api == null || json_api.toString().equals("")) {
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 6", "errore nel json online");
                try {
                    json_api = new JSONObject(myApp.GetPreferences(Pjson_coupon, ctx));
                    if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 6", "non va il json online quindi uso il locale: " + json_api);
                } catch (Throwable tx) {
                    stato_json = false;
                    if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_coupon, ctx));
                }
            } else {
                myApp.savePreferences(Pjson_coupon, json_api.toString(), ctx);
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 6", "salvo json online: " + json_api);
            }
        }
        stato_json = coupon.parser(json_api);
        if (!stato_json) cancel(true);

        stato_json = null;

        // Section 5: booked coupons, stored under key 11; its parser result is the one
        // onPostExecute sees.
        coupon_prenotati = new prenotati_coupon_parser(ctx, view);
        if (local) {
            try {
                json_api = new JSONObject(myApp.GetPreferences(Pjson_coupon_prenotati, ctx));
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 11", "uso json locale: " + json_api);
            } catch (Throwable tx) {
                stato_json = false;
                if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_coupon_prenotati, ctx));
            }
        } else {
            json_api = coupon_prenotati.getJson();
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 11", "uso json online: " + json_api);
            if (json_api == null || json_api.toString().equals("")) {
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 11", "errore nel json online");
                try {
                    json_api = new JSONObject(myApp.GetPreferences(Pjson_coupon_prenotati, ctx));
                    if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 11", "non va il json online quindi uso il locale: " + json_api);
                } catch (Throwable tx) {
                    stato_json = false;
                    if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_coupon_prenotati, ctx));
                }
            } else {
                myApp.savePreferences(Pjson_coupon_prenotati, json_api.toString(), ctx);
                if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api #: 11", "salvo json online: " + json_api);
            }
        }
        stato_json = coupon_prenotati.parser(json_api);
        if (!stato_json) cancel(true);

        // The return value is unused; onPostExecute works from the fields.
        return null;
    }

    /**
     * Runs on the UI thread after any cancel call, either from onPreExecute (offline with no full
     * cache) or after a parser returned false.
     */
    protected void onCancelled() {
        if (MyApplication.DEBUG) Log.e("[DEBUG_ASYNC_OLD] - get_json_from_api - json_error", "si è verificato un problema");

        if (splash == false) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Retry builds a new instance because an AsyncTask can be executed
                            // only once.
                            new get_json_from_api_old_android(ctx, view, swipeLayout, splash).execute();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Going back closes the calling activity as well as the dialog.
                            view.finish();
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title).setPositiveButton(R.string.riprova, dialogClickListener).setNegativeButton(R.string.indietro, dialogClickListener).show();

            Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();

            // pDialog exists only when splash is false, which is why this dismiss sits inside the
            // same block.
            pDialog.dismiss();
        }
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
        // make_slider polls this value, and -1 makes it stop waiting and cancel itself.
        myApp.setStato_fallimento_json(-1);
    }

    /**
     * Runs only when no cancel call was made; stato_json then holds the booked-coupon parser's
     * result.
     */
    protected void onPostExecute(String file_url) {
        if (stato_json == true) {
            if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api", "Il parser è andato ok");
        }

        // Mirrors onPreExecute: the dialog was created only outside the splash screen.
        if (splash == false) {
            pDialog.dismiss();
        }
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
        if (MyApplication.DEBUG) Log.d("[DEBUG_ASYNC_OLD] - get_json_from_api: old", "termino");
    }
}
