/*
 * Fetches a news JSON object through UserFunctions, turns its "news" array into class_news objects
 * stored on the MyApplication singleton, and shows that stored list in a ListView. The code needs
 * this call order: getJson, then parser with its result, then ShowElements only after parser
 * returns true, because ShowElements reads the list from myApp and not from this object. The
 * MyApplication instance is the shared state: parser writes the page count and the news list
 * there, and the adapter uses whatever list it holds. Tapping a row opens news_dettaglio with the
 * row position as the "pos" extra.
 */
package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.adapter.NewsAdapter;
import com.brireno.mypromo.classi.class_news;
import com.brireno.mypromo.news_dettaglio;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brireno.mypromo.utility.MyApplication.DEBUG;

public class news_parser {

    //***********************************************
    //**********Parametri**********************
    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    //arraylist per il parser e le variabili di appoggio
    private JSONArray data_news = null;
    /**
     * Holds the most recently built item and is reassigned on every loop pass, so after parser it
     * refers to the last entry.
     */
    private class_news news;
    /**
     * Raw "esito" value of the last parsed response; only the exact string "1" counts as success.
     */
    private String status_api = "";

    private MyApplication myApp = null;

    private Context ctx = null;
    private Activity view;

    //caricamento api
    private UserFunctions APIFunction = null;

    //per parser json - dati
    private static final String KEY_ID = "post_id";
    private static final String KEY_TITOLO = "titolo";
    private static final String KEY_DATA = "datainizio";
    private static final String KEY_IMG_SMALL = "mobile_img_thumb";
    private static final String KEY_IMG_BIG = "mobile_img_normal";
    private static final String KEY_TESTO = "testo";

    //per parser json - errori
    private static final String KEY_NEWS = "news";
    private static final String KEY_PAGINA = "pagina";
    private static final String KEY_DESC = "err_desc";
    private static final String KEY_CODE = "code_err";
    private static final String KEY_ESITO = "esito";

    //***********************************************

    //CONTRUTTORE
    public news_parser(Context Ctx, Activity view) {
        this.myApp = MyApplication.getInstance();
        this.ctx = Ctx;
        this.view = view;
    }

    /**
     * Builds a new UserFunctions on each call and returns whatever its news() method gives back; a
     * null result makes parser return false.
     */
    public JSONObject getJson() {
        //get classe API
        this.APIFunction = new UserFunctions();

        //-------------------API recupero dati------------------------------------------
        JSONObject json = APIFunction.news();
        //------------------------------------------------------------------------------
        return json;
    }

    /**
     * Returns true only when the object is non-null, esito is "1" and every entry of "news"
     * converts; on any other path the news list held by myApp is left as it was.
     */
    public Boolean parser(JSONObject json_news) {

        Boolean successful = false;
        try {
            if (json_news != null) {
                //analizza json News
                if (DEBUG) Log.d("[DEBUG_PARSER] - news ", "analizzo il json: " + json_news);

                this.status_api = json_news.getString(KEY_ESITO);
                // Read before the status check, so the page count is stored even for a non-success
                // esito, and a response without "pagina" throws here and yields false.
                myApp.setNum_news(json_news.getInt(KEY_PAGINA));

                // Any other esito, for example "0", skips the list rebuild and returns false.
                if (status_api.equals("1")) {
                    if (DEBUG)
                        Log.d("[DEBUG_PARSER] - news ", "status ok per il json: " + json_news);

                    data_news = null;
                    data_news = json_news.getJSONArray(KEY_NEWS);

                    List<class_news> news_list = new ArrayList<class_news>();

                    // An empty array still succeeds and stores an empty list.
                    for (int k = 0; k < data_news.length(); k++) {
                        JSONObject item = data_news.getJSONObject(k);

                        // post_id is read as a string and converted; a non-numeric value throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch, so it reaches the caller.
                        news = new class_news(Integer.parseInt(item.getString(KEY_ID)),
                                item.getString(KEY_TITOLO),
                                item.getString(KEY_IMG_SMALL),
                                item.getString(KEY_IMG_BIG),
                                item.getString(KEY_TESTO),
                                item.getString(KEY_DATA)                                );
                        news_list.add(news);
                    }

                    // The list is published only after the whole array converts, so a bad entry
                    // midway leaves the previous list in place.
                    myApp.setElenco_obj_news(news_list);

                    successful = true;
                } else {
                    if (DEBUG)
                        Log.e("[DEBUG_PARSER] - news ", "errore per il json: " + json_news);
                }
            } else {
                // This branch runs only for a null argument; it logs in debug builds and returns
                // false.
                String error_code = null;
                String error_desc = null;

                if (json_news != null)
                    error_code = json_news.getString(KEY_ESITO);
                if (json_news != null)
                    error_desc = json_news.getString(KEY_DESC);

                if (DEBUG)
                    Log.e("[DEBUG_PARSER] - news - json_error ", "Errore: " + error_code + " descrizione: " + error_desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DEBUG)
                Log.e("[DEBUG_PARSER] - news ", "errore per il json: " + json_news + " - dett: " + e.toString());
        }
        return successful;
    }


    public void ShowElements() {
        if (DEBUG) Log.d("[DEBUG_PARSER] - news ", "inizio visualizzazione");

        List<class_news> Data = new ArrayList<>();

        // Takes the list stored by the last successful parser call.
        Data = myApp.getElenco_obj_news();

        // Looks up newsListView in the activity passed to the constructor, so that activity's
        // layout must contain it.
        ListView newsListView = (ListView) view.findViewById(R.id.newsListView);
        NewsAdapter adapter = new NewsAdapter(ctx, Data);
        newsListView.setAdapter(adapter);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (DEBUG) Log.d("[DEBUG_PARSER] - news ", "Click dettaglio: " + position);

                Intent i = new Intent();
                i.setClass(ctx.getApplicationContext(), news_dettaglio.class);

                Bundle b = new Bundle();
                // The position is the row index within the list handed to the adapter, for example
                // 0 for the first news item, and news_dettaglio receives it as the int extra
                // "pos".
                b.putInt("pos", position);
                i.putExtras(b);

                ctx.startActivity(i);
            }
        });


    }

}
