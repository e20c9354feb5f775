package com.brireno.mypromo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_centro;
import com.brireno.mypromo.home_fragment;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.wizard.wizard;

/**
 * Startup task: it asks get_json_from_api to load the menu and waits off the UI thread until the
 * shared MyApplication state reports success or failure. It then opens the wizard on first launch
 * and the home screen otherwise. The String parameters and the result are not used.
 */
public class splash extends AsyncTask<String,String,String> {

    private ProgressDialog pDialog;
    private Context ctx=null;
    private MyApplication myApp = MyApplication.getInstance();
    private Activity view;
    /**
     * Menu type passed to get_json_from_api. The wait in doInBackground reads the menu list that
     * this request fills.
     */
    private static final int JSON_MENU_TYPE = 3;
    private static final int PREF_FIRST_TIME = 5;
    private String stato_json ="";
    private String status_api="";
    private class_centro orario;
    private String online="";
    /**
     * Forwarded unchanged to the menu request and to every retried splash task.
     */
    private Boolean splash_2=false;
    private boolean local;

    private String myData ="";

    public splash(Context Ctx, Activity view, Boolean splash_passo_2) {
        this.ctx = Ctx;
        this.view = view;
        this.splash_2 = splash_passo_2;
    }

    @Override
    protected void onPreExecute() {
        // A status of "2" cancels the task before any request is made. doInBackground and
        // onPostExecute are then skipped, and onCancelled shows the retry dialog.
        online = NetworkUtil.getConnectivityStatusString(ctx);
        //verifico se il device è connesso alla rete altrimenti blocco tutto
        if (online.equals("2")) {
            //annullo il task, verrà mostrato il messaggio di nessuna connessione
            cancel(true);
        }
        else {
            // This runs as a separate task and reports back only through the MyApplication flags
            // polled in doInBackground. It must set either the success state with a non-null menu
            // or the failure state, or this task never finishes.
            new get_json_from_api(ctx, view, null, splash_2,  JSON_MENU_TYPE, null).execute();
        }
    }

    /**
     * Attende in background che il menu sia caricato o che il caricamento fallisca
     * */
    protected String doInBackground(String... args) {

        // Reset to null so the loop runs. After the loop, myData is always either "fatto" or
        // "errore", which onPostExecute relies on.
        myData = null;
        // Polls without pausing. The loop ends only when one of the two conditions below holds.
        while (myData==null)
        {
            // Success is tested first, so if the success and failure flags are both set the result
            // is "fatto".
            if (myApp.getStato_json() == 1  && myApp.getElenco_obj_menu()!=null)
                myData = "fatto";
            else
            if (myApp.getStato_fallimento_json() == -1)
                myData = "errore";
        }

        // The outcome travels in myData, not in the returned value.
        return null;
    }

    /**
     * Runs on the UI thread in place of onPostExecute when the task was cancelled in onPreExecute.
     */
    @Override
    protected void onCancelled() {
        //finestra di dialogo generata in caso di nesssuna connessione internet del device
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //rilancio questo stesso task per ricollegarmi al server

                        splash splash = new splash(ctx, view, splash_2);
                        // A new instance is needed because an AsyncTask can execute only once.
                        splash.execute();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //chiudo l'attività corrente
                        view.finish();

                        dialog.dismiss();
                        break;
                }
            }
        };

        //finestra di dialogo generata in caso di nesssuna connessione internet del device
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
                .setPositiveButton(R.string.riprova, dialogClickListener)
                .setNegativeButton(R.string.indietro, dialogClickListener).show();

        //Popup message
        Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();

    }


    /**
     * Al termine del task apre il wizard o la home, oppure mostra l'errore di connessione
     * **/
    protected void onPostExecute(String file_url) {

        // myData is non-null here because doInBackground exits only after assigning it.
        Log.d("data",myData);
        //se è andata in errore
        if (myData.equals("errore")){

            //finestra di dialogo generata in caso di nesssuna connessione internet del device
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //rilancio questo stesso task per ricollegarmi al server

                            splash splash = new splash(ctx, view, splash_2);
                            // Same retry as in onCancelled: a fresh task, since this one has
                            // already run.
                            splash.execute();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //chiudo l'attività corrente
                            view.finish();

                            dialog.dismiss();
                            break;
                    }
                }
            };

            //finestra di dialogo generata in caso di nesssuna connessione internet del device
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
                    .setPositiveButton(R.string.riprova, dialogClickListener)
                    .setNegativeButton(R.string.indietro, dialogClickListener).show();

            //Popup message
            Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_SHORT).show();


        }
        else{

            //prelevo la preferences se è al primo avvio
            String first_time = myApp.GetPreferences(PREF_FIRST_TIME, ctx);
            // An empty stored value counts as the first launch, which sends the user to the wizard
            // instead of home.
            if (first_time.equals("")) {
                Intent i = new Intent(ctx, wizard.class);
                ctx.startActivity(i);
                //chiudo la finestra corrente
                view.finish();

            } else {

                Time now = new Time();
                try
                {
                    // The image caches are cleared on every launch after the first, before the
                    // home screen opens.
                    now.setToNow();
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                    // Stored only if both clears succeed, since an exception skips this line. The
                    // value is local time: a four-digit year, then two-digit month, day, hour,
                    // minute and second.
                    myApp.setLast_clear_cache(now.format("%Y-%m-%dT%H:%M:%S"));

                }
                catch (Exception e)
                {
                    // A failure is only logged, and the home screen still opens below.
                    Log.d("error date splash","errore set data aggiornamento " + e.getMessage());
                }
                //passo alla home fragment
                Intent i = new Intent(ctx, home_fragment.class);
                ctx.startActivity(i);
                //chiudo la finestra corrente
                view.finish();

            }

        }
    }

}
