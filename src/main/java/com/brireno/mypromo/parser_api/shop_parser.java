/*
 * Fetches a shop JSON object through UserFunctions, turns its "negozi" array into class_shop
 * objects, and stores two forms of them on the MyApplication singleton: a flat list and the same
 * shops split into groups of four. ShowElements then binds the flat list to a GridView and opens
 * shop_dettaglio with the tapped cell position. The code needs getJson, then parser returning
 * true, then ShowElements, because the grid reads its data from myApp and not from this object.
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
import com.brireno.mypromo.adapter.thumb_shop_adapter;
import com.brireno.mypromo.classi.class_shop;
import com.brireno.mypromo.shop_dettaglio;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brireno.mypromo.utility.MyApplication.DEBUG;

public class shop_parser {
    private JSONArray data_shop = null;
    /**
     * Last built shop, reassigned on every loop pass.
     */
    private class_shop shop;
    private String status_api = "";

    private MyApplication myApp = null;

    private Context ctx = null;
    private Activity view;

    //caricamento api
    private UserFunctions APIFunction = null;

    //per parser json - dati
    private static final String KEY_ID = "post_id";
    private static final String KEY_NOME = "nome";
    private static final String KEY_LOGO = "logo";
    private static final String KEY_IMG = "immagine";
    private static final String KEY_TESTO = "testo";

    //per parser json - errori
    private static final String KEY_NEGOZI = "negozi";
    private static final String KEY_DESC = "err_desc";
    private static final String KEY_CODE = "code_err";
    private static final String KEY_ESITO = "esito";

    //***********************************************

    //CONTRUTTORE
    public shop_parser(Context Ctx, Activity view) {
        this.myApp = MyApplication.getInstance();
        this.ctx = Ctx;
        this.view = view;
    }

    /**
     * Builds a new UserFunctions on each call and returns whatever its negozi() method gives back;
     * a null result makes parser return false.
     */
    public JSONObject getJson() {
        //get classe API
        this.APIFunction = new UserFunctions();

        //-------------------API recupero dati------------------------------------------
        JSONObject json = APIFunction.negozi();
        //------------------------------------------------------------------------------
        return json;
    }

    /**
     * Returns true only for a non-null object with esito "1" whose whole "negozi" array converts;
     * otherwise both lists stored in myApp stay as they were.
     */
    public Boolean parser(JSONObject json_shop) {

        Boolean successful = false;
        try {
            if (json_shop != null) {
                //analizza json Shop
                if (DEBUG) Log.d("[DEBUG_PARSER] - shop ", "analizzo il json: " + json_shop);

                // Only esito is read before the check; no page count is stored here.
                this.status_api = json_shop.getString(KEY_ESITO);

                if (status_api.equals("1")) {
                    if (DEBUG)
                        Log.d("[DEBUG_PARSER] - shop ", "status ok per il json: " + json_shop);

                    data_shop = null;
                    data_shop = json_shop.getJSONArray(KEY_NEGOZI);

                    List<class_shop> shop_list = new ArrayList<class_shop>();              //lista semplice di tutti gli shop
                    List<class_shop> shop_list_home = new ArrayList<class_shop>();         //lista di appoggio
                    // Each inner list is one cell of up to four shops; the last cell may hold
                    // fewer.
                    List<List<class_shop>> shop_list_home_big = new ArrayList<List<class_shop>>();   //lista di liste [4 per cella]

                    for (int k = 0; k < data_shop.length(); k++) {
                        JSONObject item = data_shop.getJSONObject(k);

                        // The array index k is passed as the first argument next to the parsed
                        // post_id; a non-numeric post_id throws NumberFormatException, which the
                        // JSONException handler below does not catch.
                        shop = new class_shop(k,
                                Integer.parseInt(item.getString(KEY_ID)),
                                item.getString(KEY_NOME),
                                item.getString(KEY_LOGO),
                                item.getString(KEY_IMG),
                                item.getString(KEY_TESTO));

                        // Each shop object goes into both the flat list and the current group, so
                        // the two stored lists share the same instances.
                        shop_list.add(shop);            //tutti
                        shop_list_home.add(shop);       //parziale

                        // Closes a group after every fourth shop, at k = 3, 7, 11 and so on; with
                        // 10 shops this stores indexes 0-3 and 4-7, and 8-9 wait for the check
                        // after the loop.
                        if (((k % 4) == 3) && (k != 0)) {
                            shop_list_home_big.add(shop_list_home);
                            shop_list_home = new ArrayList<class_shop>();
                        }
                    }
                    // Adds the trailing partial group; skipped when the count is a multiple of
                    // four, so no empty group is stored, and an empty array gives an empty list of
                    // groups.
                    if (shop_list_home.size() > 0)
                        shop_list_home_big.add(shop_list_home);

                    // Both lists are published together, only after the whole array converts.
                    myApp.setElenco_obj_shop(shop_list);
                    myApp.setElenco_obj_shop_home(shop_list_home_big);

                    if (DEBUG)
                        Log.d("[DEBUG_PARSER] - shop ", "lista di liste: " + myApp.getElenco_obj_shop_home());

                    successful = true;
                } else {
                    if (DEBUG)
                        Log.e("[DEBUG_PARSER] - shop ", "errore per il json: " + json_shop);
                }
            } else {
                // Runs only for a null argument: it logs in debug builds and returns false.
                String error_code = null;
                String error_desc = null;

                if (json_shop != null)
                    error_code = json_shop.getString(KEY_ESITO);
                if (json_shop != null)
                    error_desc = json_shop.getString(KEY_DESC);

                if (DEBUG)
                    Log.e("[DEBUG_PARSER] - shop - json_error ", "Errore: " + error_code + " descrizione: " + error_desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DEBUG)
                Log.e("[DEBUG_PARSER] - shop ", "errore per il json: " + json_shop + " - dett: " + e.toString());
        }
        return successful;
    }


    /**
     * Needs a prior successful parser call, since the adapter gets myApp's flat list; the
     * constructor's activity layout must contain R.id.gridView.
     */
    public void ShowElements() {
        if (DEBUG) Log.d("[DEBUG_PARSER] - shop ", "inizio visualizzazione");

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new thumb_shop_adapter(ctx, myApp.getElenco_obj_shop()));

        // Implement On Item click listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                if (DEBUG)
                    Log.d("[DEBUG_PARSER] - shop ", "Click dettaglio: " + myApp.getElenco_obj_shop().get(position).getId());

                Intent i = new Intent(ctx, shop_dettaglio.class);
                // The grid position, for example 5 for the sixth shop, goes to shop_dettaglio as
                // the int extra "pos".
                i.putExtra("pos", position);
                ctx.startActivity(i);

            }
        });
    }

}
