package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.adapter.Coupon_GridAdapter_prenotati;
import com.brireno.mypromo.classi.class_coupon_prenotati;
import com.brireno.mypromo.coupon_dettaglio_promo;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brireno.mypromo.utility.MyApplication.DEBUG;

/**
 * Loads the coupons booked by the current client, stores them and their IDs on MyApplication, and
 * shows them in a grid or a "no promotions" text.
 */
public class prenotati_coupon_parser {
    private JSONArray data_coupon = null;
    private class_coupon_prenotati coupon;
    private String status_api = "";

    private MyApplication myApp = null;

    private Context ctx = null;
    private Activity view;

    //caricamento api
    private UserFunctions APIFunction = null;

	//per parser json - dati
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
	

    //per parser json - errori
    private static final String KEY_PROMOTIONS = "PRO_Promotions";
	private static final String KEY_DESC = "errorMessage";
	private static final String KEY_ESITO = "errorCode";

    //***********************************************

    //CONTRUTTORE
    public prenotati_coupon_parser(Context Ctx, Activity view) {
        this.myApp = MyApplication.getInstance();
        this.ctx = Ctx;
        this.view = view;
    }

    /**
     * Needs a client in MyApplication. Its CLI_Id is sent as a decimal string, for example 42
     * becomes "42".
     */
    public JSONObject getJson() {
        //get classe API
        this.APIFunction = new UserFunctions();

        //-------------------API recupero dati------------------------------------------
        JSONObject json = APIFunction.Booked(Integer.toString(myApp.getCliente().getCLI_Id()));
        //------------------------------------------------------------------------------
        return json;
    }

    public Boolean parser(JSONObject json_coupon) {

        Boolean successful = false;
        try {
            if (json_coupon != null) {
                //analizza json Coupon
                if (DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "analizzo il json: " + json_coupon);

                // In this response the status key is "errorCode". Success is the value "1",
                // whether the server sends it as a string or a number.
                this.status_api = json_coupon.getString(KEY_ESITO);
              
                if (status_api.equals("1")) {
                    if (DEBUG)
                        Log.d("[DEBUG_PARSER] - coupon ", "status ok per il json: " + json_coupon);

                    data_coupon = null;
                    data_coupon = json_coupon.getJSONArray(KEY_PROMOTIONS);

                      List<class_coupon_prenotati> coupon_list = new ArrayList<class_coupon_prenotati>();

                      //lista degli ID dei prenotati
                      List<String> lista_prenotati = new ArrayList<String>();

                      for (int k = 0; k < data_coupon.length(); k++) {
                          JSONObject item = data_coupon.getJSONObject(k);			  

                          coupon = new class_coupon_prenotati();
						  
						  coupon.setPRO_Id(item.getString(KEY_ID));
						  
						  lista_prenotati.add(item.getString(KEY_ID));

                          coupon.setPRO_SHO_Id(item.getString(KEY_SHO_ID));
                          coupon.setPRO_Name(item.getString(KEY_NAME));
                          coupon.setPRO_Begin_Date(item.getString(KEY_DATA_INIZIO));
                          coupon.setPRO_Expiration_Date(item.getString(KEY_DATA_FINE));
                          coupon.setPRO_Title_1(item.getString(KEY_TITOLO1));
                          coupon.setPRO_Title_2(item.getString(KEY_TITOLO2));
                          coupon.setPRO_Description(item.getString(KEY_DESCRIZIONE));
                          coupon.setPRO_Conditions(item.getString(KEY_CONDIZIONI));
                          // Image fields are stored as full addresses: the result of
                          // UserFunctions.server for the base path, followed by the file name from
                          // the item.
                          coupon.setPRO_Bitmap_1(UserFunctions.server("http://203.0.113.10/myPromo/Promo/Mall/") + item.getString(KEY_IMG_SMALL));
                          coupon.setPRO_Bitmap_2(UserFunctions.server("http://203.0.113.10/myPromo/Promo/Mall/") + item.getString(KEY_IMG_BIG));
                          // getInt and getBoolean throw JSONException when the value cannot be
                          // converted. getBoolean accepts only booleans or the strings
                          // "true"/"false". Any such item makes the whole call return false.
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

                          coupon_list.add(coupon);
                      }

                      // Both lists are stored only after every item has parsed. If an item fails,
                      // the coupon list and the ID list from the previous call both stay as they
                      // were.
                      myApp.setElenco_obj_promo_prenotati(coupon_list);
					  
					  //salva la lista degli ID dei prenotati
	                  myApp.setLista_prenotati(lista_prenotati);

                    successful = true;
                } else {
                    if (DEBUG)
                        Log.e("[DEBUG_PARSER] - coupon ", "errore per il json: " + json_coupon);
                }
            } else {
                String error_code = null;
                String error_desc = null;

                if (json_coupon != null)
                    error_code = json_coupon.getString(KEY_ESITO);
                if (json_coupon != null)
                    error_desc = json_coupon.getString(KEY_DESC);

                if (DEBUG)
                    Log.e("[DEBUG_PARSER] - coupon - json_error ", "Errore: " + error_code + " descrizione: " + error_desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DEBUG)
                Log.e("[DEBUG_PARSER] - coupon ", "errore per il json: " + json_coupon + " - dett: " + e.toString());
        }
        return successful;
    }


    public void ShowElements() {
        if (DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "inizio visualizzazione");

        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        TextView noprom = (TextView) view.findViewById(R.id.noprom);

        // A null or empty list hides the grid and shows the noprom text. The click listener is
        // attached only when there is something to click.
        if (myApp.getElenco_obj_promo_prenotati() != null && myApp.getElenco_obj_promo_prenotati().size() > 0) {

            gridView.setAdapter(new Coupon_GridAdapter_prenotati(ctx, myApp.getElenco_obj_promo_prenotati()));

            // Implement On Item click listener
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    if (DEBUG) Log.d("[DEBUG_PARSER] - coupon ", "Click dettaglio: " + position);

                    Intent i = new Intent(ctx, coupon_dettaglio_promo.class);
                    // The position is an index into getElenco_obj_promo_prenotati, which
                    // coupon_dettaglio_promo is expected to read unchanged.
                    i.putExtra("pos", position);
                    ctx.startActivity(i);

                }
            });

            gridView.setVisibility(View.VISIBLE);
            noprom.setVisibility(View.GONE);
        } else {
            //non ho promo da visualizzare
            gridView.setVisibility(View.GONE);
            noprom.setVisibility(View.VISIBLE);
        }
    }

}
