/*
 * Collects a registration form, validates its required fields and sends the values to registrati
 * as thirteen strings, after a connectivity check and a confirmation dialog. onCreate looks up all
 * widgets once. The two radio groups write the shared fields sesso and eta through listeners, so
 * those hold the last selection when the form is sent. registra runs CheckMust before
 * CheckConnection, while reload calls CheckConnection directly. CheckConnection shows either a
 * retry dialog that calls it again, or a confirm dialog whose Yes button builds the argument list
 * from the current state of every widget.
 */
package com.brireno.mypromo.wizard;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.api.registrati;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class registrazione extends ActionBarActivity {
    EditText nome, cognome, indirizzo, cap, provincia, cell, mail, citta;
    CheckBox privacy_1, privacy_2, fascia1, fascia2, fascia3, inter1, inter2, inter3, inter4, inter5, inter6, inter7, inter8, inter9;
    TextView nomelbl, cognomelbl, indirizzolbl, caplbl, provincialbl, celllbl, maillbl, cittalbl;
    RadioGroup radioGroup_sex, radioGroup_eta;
    /**
     * Both start empty and change only through the radio listeners, so an untouched group sends an
     * empty string.
     */
    String sesso = "", eta = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrazione);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setLogo(R.drawable.logo2);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        nome = (EditText)findViewById(R.id.nome);
        cognome = (EditText)findViewById(R.id.cognome);
        indirizzo =(EditText)findViewById(R.id.indirizzo);
        cap = (EditText)findViewById(R.id.cap);
        provincia = (EditText)findViewById(R.id.provincia);
        cell = (EditText)findViewById(R.id.mobile);
        mail = (EditText)findViewById(R.id.mail);
        citta = (EditText) findViewById(R.id.citta);
        privacy_1 = (CheckBox) findViewById(R.id.agreement_1);
        privacy_2 = (CheckBox) findViewById(R.id.agreement_2);
        fascia1 = (CheckBox) findViewById(R.id.fascia1);
        fascia2 = (CheckBox) findViewById(R.id.fascia2);
        fascia3 = (CheckBox) findViewById(R.id.fascia3);
        inter1 = (CheckBox) findViewById(R.id.inter1);
        inter2 = (CheckBox) findViewById(R.id.inter2);
        inter3 = (CheckBox) findViewById(R.id.inter3);
        inter4 = (CheckBox) findViewById(R.id.inter4);
        inter5 = (CheckBox) findViewById(R.id.inter5);
        inter6 = (CheckBox) findViewById(R.id.inter6);
        inter7 = (CheckBox) findViewById(R.id.inter7);
        inter8 = (CheckBox) findViewById(R.id.inter8);
        inter9 = (CheckBox) findViewById(R.id.inter9);
        nomelbl = (TextView) findViewById(R.id.nomelbl);
        cognomelbl = (TextView) findViewById(R.id.cognomelbl);
        indirizzolbl = (TextView) findViewById(R.id.indirizzolbl);
        caplbl = (TextView) findViewById(R.id.caplbl);
        provincialbl = (TextView) findViewById(R.id.provincialbl);
        celllbl = (TextView) findViewById(R.id.mobilelbl);
        maillbl = (TextView) findViewById(R.id.maillbl);
        cittalbl = (TextView) findViewById(R.id.cittalbl);

        radioGroup_sex = (RadioGroup) findViewById(R.id.rdg_sex);
        radioGroup_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves sesso unchanged, unlike the age listener, which falls back
                // to 0.
                if (checkedId == R.id.radioMale)
                    sesso = "M";
                else if (checkedId == R.id.radioFemale)
                    sesso = "F";
            }
        });
        radioGroup_eta = (RadioGroup) findViewById(R.id.rdg_eta);
        radioGroup_eta.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the four buttons to 1 to 4. Any other id, such as the -1 a RadioGroup
                // reports when its selection is cleared, sets 0.
                if (checkedId == R.id.radio1)
                    eta = "1";
                else if (checkedId == R.id.radio2)
                    eta = "2";
                else if (checkedId == R.id.radio3)
                    eta = "3";
                else if (checkedId == R.id.radio4)
                    eta = "4";
                else
                    eta = "0";
            }
        });
        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText(Html.fromHtml(getString(R.string.txt_registra)));
        // Builds the same styled page as abbina: the specialcard string goes into the body
        // unescaped and is loaded with a null base URL.
        WebView webview = (WebView) findViewById(R.id.webView);
        String summary = "<html>"+"\n<head>"+"\n<style type=\"text/css\">"+"\nbody {"+
                "\n    font-size: 50px;"+"\n    background-color: #f5f5f5;"+
                "\n    color: #8d429c;"+"\n    font-weight: bold;" +
                "    line-height: 40px;" +
                "}"+"\n</style>"+"\n</head>"+
                "\n<body>"+getResources().getString(R.string.specialcard)+"</body></html>";
        webview.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
    }

    /**
     * CheckMust always runs in full first so that every missing field is marked. Only when it
     * returns true do the connectivity check and confirmation start.
     */
    public void registra(View v) {
        if(CheckMust() == true)
            CheckConnection();
        else
            Toast.makeText(registrazione.this, "Inserisci tutti i dati obbligatori", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same behaviour as in abbina: Home navigates up on API 11 and later or finishes the activity
     * otherwise and returns true, while other items return the superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemreturn = true;
        switch (item.getItemId()){
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    NavUtils.navigateUpFromSameTask(this);
                else
                    finish();
                break;
            default: itemreturn = super.onOptionsItemSelected(item);
                break;
        }
        return itemreturn;
    }
    /**
     * Starts the connectivity check and confirmation directly, without running CheckMust first.
     */
    public void reload(View v) {
        CheckConnection();
    }
    /**
     * Opens one dialog per call. With no connection it shows a toast plus a retry dialog;
     * otherwise it asks for confirmation, and nothing is sent until Yes is pressed.
     */
    public void CheckConnection () {
        // "2" means no connection is available
        if (NetworkUtil.getConnectivityStatusString(this).equals("2")) {
            Toast.makeText(registrazione.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            // Yes calls CheckConnection again, which tests connectivity afresh. While still
            // offline each retry opens a new retry dialog, and once a connection is back the
            // confirmation dialog appears instead.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            CheckConnection();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(registrazione.this);
            builder.setMessage("Attualmente non c'è connessione. Riprovare?").setPositiveButton("Si", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Logged only when MyApplication.DEBUG is set. Its layout differs from
                            // the arguments passed below: it leaves out citta and adds a separator
                            // after interessi=. Check the execute call, not this log line, to see
                            // what is sent.
                            if (MyApplication.DEBUG) Log.d("TEST", nome.getText().toString()+" - "+
                                            cognome.getText().toString()+" - "+
                                            indirizzo.getText().toString() +" - "+
                                            cap.getText().toString()+" - "+
                                            provincia.getText().toString()+" - "+
                                            cell.getText().toString() +" - "+
                                            mail.getText().toString() +" - "+
                                            sesso + " - "+
                                            (privacy_1.isChecked() ?"1" : "0") +" - "+
                                            (privacy_2.isChecked() ?"1" : "0")+" - "+
                                            "fasciaEta=" + eta +";figli1="+
                                            (fascia1.isChecked()?"1":"0") +";figli2="+
                                            (fascia2.isChecked()?"1":"0") +";figli3="+
                                            (fascia3.isChecked()?"1":"0") +";interessi="+
                                            " - "+ (inter1.isChecked()?"1":"0")+
                                            (inter2.isChecked()?"1":"0")+
                                            (inter3.isChecked()?"1":"0")+
                                            (inter4.isChecked()?"1":"0")+
                                            (inter5.isChecked()?"1":"0")+
                                            (inter6.isChecked()?"1":"0")+
                                            (inter7.isChecked()?"1":"0")+
                                            (inter8.isChecked()?"1":"0")+
                                            (inter9.isChecked()?"1":"0")+
                                            " - "+ getCurrentTimeStamp()
                            );
                            // Argument order: nome, cognome, indirizzo, cap, citta, provincia,
                            // cell, mail, sesso, the two privacy flags as 1 or 0, a profile
                            // string, then the timestamp. With varargs, position alone identifies
                            // each value. In the profile string, eta 2 with only fascia1, inter1
                            // and inter3 checked gives
                            // fasciaEta=2;figli1=1;figli2=0;figli3=0;interessi=101000000, one
                            // digit per interest in order 1 to 9.
                            new registrati(registrazione.this, registrazione.this).execute(
                                    nome.getText().toString(),
                                    cognome.getText().toString(),
                                    indirizzo.getText().toString(),
                                    cap.getText().toString(),
                                    citta.getText().toString(),
                                    provincia.getText().toString(),
                                    cell.getText().toString(),
                                    mail.getText().toString(),
                                    sesso,
                                    (privacy_1.isChecked() ?"1" : "0"),
                                    (privacy_2.isChecked() ?"1" : "0"),
                                    "fasciaEta=" + eta +";figli1="+
                                            (fascia1.isChecked()?"1":"0") +";figli2="+
                                            (fascia2.isChecked()?"1":"0") +";figli3="+
                                            (fascia3.isChecked()?"1":"0") +";interessi="+
                                            (inter1.isChecked()?"1":"0")+
                                            (inter2.isChecked()?"1":"0")+
                                            (inter3.isChecked()?"1":"0")+
                                            (inter4.isChecked()?"1":"0")+
                                            (inter5.isChecked()?"1":"0")+
                                            (inter6.isChecked()?"1":"0")+
                                            (inter7.isChecked()?"1":"0")+
                                            (inter8.isChecked()?"1":"0")+
                                            (inter9.isChecked()?"1":"0"),
                                    getCurrentTimeStamp());
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            // The Yes button of this dialog is the only path to registrati; No just dismisses it
            // and leaves the form as filled.
            AlertDialog.Builder builder = new AlertDialog.Builder(registrazione.this);
            builder.setMessage("Stai per inviare la tua iscrizione, Confermi?").setPositiveButton("Si", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }
    /**
     * Returns a local timestamp shaped like yyyy-MM-ddTHH:mm:ss. It formats the date and the time
     * with two SimpleDateFormat instances in the default time zone and locale, then joins them
     * with a literal T, adding no zone offset. If formatting throws, it returns null, and
     * CheckConnection passes that null on as the last registrati argument.
     */
    public static String getCurrentTimeStamp(){
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = dateFormat.format(new Date());
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
            String currentTime = dateFormat2.format(new Date());
            return currentDate+"T"+currentTime;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Tests every required field without stopping at the first failure, so all missing ones turn
     * red in one pass, and returns false if any check fails. Only an exactly empty string counts
     * as missing, so a field holding spaces passes. This method only ever sets red and never
     * restores the original colours.
     */
    public boolean CheckMust(){
        Boolean ret=true;
        // Each failed check colours the hint, the typed text and the matching label, so the field
        // stays red even after the user starts typing into it.
        if(nome.getText().toString().equals("")){
            nome.setHintTextColor(Color.RED);
            nome.setTextColor(Color.RED);
            nomelbl.setTextColor(Color.RED);
            ret = false;
        }
        if(cognome.getText().toString().equals("")){
            cognome.setHintTextColor(Color.RED);
            cognome.setTextColor(Color.RED);
            cognomelbl.setTextColor(Color.RED);
            ret = false;
        }
        if(citta.getText().toString().equals("")){
            citta.setHintTextColor(Color.RED);
            citta.setTextColor(Color.RED);
            cittalbl.setTextColor(Color.RED);
            ret = false;
        }
        if(indirizzo.getText().toString().equals("")){
            indirizzo.setHintTextColor(Color.RED);
            indirizzo.setTextColor(Color.RED);
            indirizzolbl.setTextColor(Color.RED);
            Log.d("test", "sadas");
            ret = false;
        }
        if(cap.getText().toString().equals("")){
            cap.setHintTextColor(Color.RED);
            cap.setTextColor(Color.RED);
            caplbl.setTextColor(Color.RED);
            ret = false;
        }
        if(provincia.getText().toString().equals("")){
            provincia.setHintTextColor(Color.RED);
            provincia.setTextColor(Color.RED);
            provincialbl.setTextColor(Color.RED);
            ret = false;
        }
        if(cell.getText().toString().equals("")){
            cell.setHintTextColor(Color.RED);
            cell.setTextColor(Color.RED);
            celllbl.setTextColor(Color.RED);
            ret = false;
        }
        if(mail.getText().toString().equals("")){
            mail.setHintTextColor(Color.RED);
            mail.setTextColor(Color.RED);
            maillbl.setTextColor(Color.RED);
            ret = false;
        }
        // privacy_1 is the only checkbox that blocks sending; privacy_2, fascia and inter boxes
        // and both radio groups are optional. Its own text is overwritten with the mandatory-field
        // message, which nothing in this class puts back.
        if(!(privacy_1.isChecked())){
            privacy_1.setTextColor(Color.RED);
            privacy_1.setText("Campo obbligatorio");
            ret = false;
        }

        return ret;
    }
    /**
     * Same links as in abbina: when getPackageInfo throws because the app is missing, the catch
     * falls back to the web address.
     */
    public void facebook(View view) {
        Intent fb_intent;
        try{
            getPackageManager().getPackageInfo( "com.facebook.katana", 0 );
            fb_intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "fb://profile/100000000000000" ) );
        }
        catch( Exception e )
        {
            fb_intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/ExamplePage" ) );
        }
        startActivity(fb_intent);
    }
    public void youtube (View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
        startActivity(intent);
    }
    public void instagram (View view) {
        Intent insta_intent;
        try{
            getPackageManager().getPackageInfo( "com.instagram.android", 0 );
            // A null launch intent makes setComponent throw, and the catch below handles that too
            // by opening the web address in a plain ACTION_VIEW intent.
            insta_intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            insta_intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
            insta_intent.setData(Uri.parse("http://instagram.com/examplepage"));
        }
        catch( Exception e )
        {
            insta_intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://instagram.com/examplepage" ) );
        }
        startActivity(insta_intent);
    }
}
