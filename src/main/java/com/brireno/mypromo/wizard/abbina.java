/*
 * Validates a 13-digit code and a surname typed into two fields, and hands them to
 * get_json_from_api for a server lookup. onCreate also shows a styled HTML banner and formatted
 * help text. abbinasrv checks the input. On success it resets the field colours and calls
 * CheckConnection; on failure it marks the fields red. The facebook, youtube and instagram methods
 * take a View argument, the shape used for layout click handlers, and open external links.
 * Analytics tracking starts in onStart and stops in onStop, both gated by the same
 * MyApplication.ANALYTICS flag.
 */
package com.brireno.mypromo.wizard;

import android.content.ComponentName;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.R;
import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.utility.MyApplication;

public class abbina extends ActionBarActivity {
    MyApplication myApp = MyApplication.getInstance();
    /**
     * Passed unchanged as the fifth constructor argument of get_json_from_api in CheckConnection.
     */
    private static final int Pjson_clients = 7;
    TextView carta, cognome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abbina);
        // The action bar is set up only when the layout actually contains the toolbar; the logo
        // takes the place of the title, which is set to empty.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setLogo(R.drawable.logo2);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        carta = (TextView)findViewById(R.id.editCarta);
        cognome = (TextView)findViewById(R.id.editCognome);

        WebView webview = (WebView) findViewById(R.id.webView);
        // The body comes from R.string.specialcard and is inserted without escaping, so any markup
        // in that resource is rendered as HTML under this inline style.
        String summary = "<html>"+"\n<head>"+"\n<style type=\"text/css\">"+"\nbody {"+
                "\n    font-size: 50px;"+"\n    background-color: #f5f5f5;"+"\n    color: #8d429c;"+
                "\n    font-weight: bold;" +
                "    line-height: 40px;" +
                "}"+"\n</style>"+"\n</head>"+
                "\n<body>"+getResources().getString(R.string.specialcard)+"</body></html>";
        // With a null base URL the page loads as about:blank, so relative links inside the
        // resource text have nothing to resolve against.
        webview.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);

        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText(Html.fromHtml(getString(R.string.txt_abbina)));
    }
    public void facebook(View view) {
        Intent fb_intent;
        try{
            // getPackageInfo throws when the package is not installed, which sends control to the
            // catch block and the web address instead of the app URI.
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
            // If the launch intent comes back null, setComponent below throws a
            // NullPointerException, which the same catch handles by opening the web address.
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
    /**
     * For Home this returns true after navigating up on API 11 and later, or after finishing the
     * activity on older versions; every other item returns the superclass result.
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
    public void abbinasrv(View v) {
        String code = carta.getText().toString();
        // Accepts exactly 13 ASCII digits and a surname of at least four characters. For example,
        // code 1234567890123 with surname Rossi passes and CheckConnection receives the 12
        // characters 123456789012. A 12-digit code, or a surname such as Rox, takes the error
        // branch instead.
        if(code.matches("[0-9]{13}") && !(cognome.getText().toString().equals("")) && cognome.getText().toString().length() > 3) {
            // Setting black here clears any red left by an earlier failed attempt.
            carta.setTextColor(Color.BLACK);
            cognome.setTextColor(Color.BLACK);
            carta.setHintTextColor(Color.BLACK);
            cognome.setHintTextColor(Color.BLACK);
            // the last digit of the card code is not sent
            CheckConnection(code.substring(0,code.length()-1));
        }
        else {
            Toast toast = Toast.makeText(abbina.this, R.string.data_incorect, Toast.LENGTH_SHORT);
            toast.show();
            carta.setTextColor(Color.RED);
            cognome.setTextColor(Color.RED);
            carta.setHintTextColor(Color.RED);
            cognome.setHintTextColor(Color.RED);
        }
    }


    public void CheckConnection (String barcode)
    {
        Log.d("recyclerView", "fino a checkConn ok");
        // Sends three strings: the shortened code, an empty second value and the surname read
        // again from the field. This activity is passed as both of the first two constructor
        // arguments.
        new get_json_from_api(this, this, null, false, Pjson_clients, null).execute(barcode,"",cognome.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart; the same flag gates activityStop in onStop, so start and stop
        // calls stay paired.
        if (MyApplication.ANALYTICS)
            EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (MyApplication.ANALYTICS)
            EasyTracker.getInstance(this).activityStop(this);
    }
}
