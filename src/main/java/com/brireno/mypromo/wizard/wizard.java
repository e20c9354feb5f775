/*
 * Runs the wizard screen. It shows a styled string resource in a transparent WebView, starts a
 * menu_from_Json task, and handles button taps. The registra and abbina handlers start child
 * activities with request code 1, and any of them returning result code 2 closes the wizard. The
 * Facebook and Instagram handlers open the installed app when the package is found and otherwise
 * fall back to a browser URL.
 */
package com.brireno.mypromo.wizard;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brireno.mypromo.R;
import com.brireno.mypromo.api.menu_from_Json;
import com.brireno.mypromo.home_fragment;

public class wizard extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard);

        final WebView webview_ass = (WebView) findViewById(R.id.webView_ass);
        // LOAD_NO_CACHE makes the WebView ignore any cached copy and load fresh content every
        // time.
        webview_ass.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The string resource is inserted into the body without escaping, so any markup in it is
        // rendered as HTML.
        String htmlContent_ass= "<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                "body {\n" +
                "    font-size: 40px;\n" +
                "    background: transparent;\n" +
                "    color: #8d429c;\n" +
                "    font-weight: bold;" +
                "    line-height: 40px;" +
                "    margin-left: 15px;" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>"+getResources().getString(R.string.wizard_associa)+"</body>" +
                "</html>";
        webview_ass.setBackgroundColor(Color.TRANSPARENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {webview_ass.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);}

        // Transparency and the software layer are set again once the page finishes, so they still
        // apply after loading.
        webview_ass.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                webview_ass.setBackgroundColor(Color.TRANSPARENT);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {webview_ass.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);}
            }
        });
        // The base and history URLs are null, and the inline HTML is decoded as UTF-8.
        webview_ass.loadDataWithBaseURL(null, htmlContent_ass, "text/html", "UTF-8", null);

        // The task is given the application, this activity, null, true and an empty string.
        new menu_from_Json    (this.getApplication (),this,null,true,"").execute();
        
    }



    public void registra(View v)
    {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), registrazione.class);
        // onActivityResult checks only the result code, so request code 1 is never inspected.
        startActivityForResult(i,1);
    }

    public void salta(View v)
    {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), home_fragment.class);
        startActivity(i);
        // Finishing removes the wizard from the back stack, so pressing back on the home screen
        // does not return here.
        finish();
    }

    public void abbina(View v)
    {
        Intent i = new Intent();
        i.setClass(getApplicationContext(), abbina.class);
        startActivityForResult(i,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 2 from a child activity closes the wizard
        if (resultCode == 2) {
            finish ( );
        }
    }

    public void facebook( View v ) {
        Intent facebook_intent;
        try {
        // getPackageInfo throws when the app is not installed, and the catch then builds the web
        // URL intent instead.
        getPackageManager().getPackageInfo("com.facebook.katana", 0);
        facebook_intent = new Intent(	Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001")	);
        }catch (Exception e) {facebook_intent = new Intent(	Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleMall")	);}
        startActivity(facebook_intent);
    }

    public void youtube( View v ) {
        Intent intent = new Intent(	Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000"));
        startActivity(intent);
    }

    public void instagram( View v ) {
        Intent insta_intent;
        final String insta_user = "examplestore";
        try{
            getPackageManager().getPackageInfo("com.instagram.android", 0);
            insta_intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            // The launch intent is pointed at the app's URL handler component, with the profile
            // URL as its data.
            insta_intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
            insta_intent.setData(Uri.parse("http://instagram.com/" + insta_user));
        }catch (Exception e) {insta_intent =  new Intent(Intent.ACTION_VIEW,Uri.parse("http://instagram.com/" + insta_user));}
        startActivity(insta_intent);

    }

}
