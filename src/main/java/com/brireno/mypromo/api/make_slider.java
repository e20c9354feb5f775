/*
 * Waits on a background thread until MyApplication holds the menu, non-empty news, shop and promo
 * lists, and the centre record. It then fills the home screen: three ViewPagers with news, shop
 * and coupon adapters, a WebView with the centre's hours, and text views with its info, mail and
 * address. It loads nothing itself and depends on data stored in MyApplication elsewhere. It stops
 * by cancelling when the failure flag is -1, or when every item is present but a list is empty. A
 * progress dialog blocks the screen throughout, and the swipe-refresh spinner is cleared at the
 * end.
 */
package com.brireno.mypromo.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.adapter.Coupon_ViewPagerAdapter_home;
import com.brireno.mypromo.adapter.News_ViewPagerAdapter_home;
import com.brireno.mypromo.adapter.Shops_ViewPagerAdapter_home;
import com.brireno.mypromo.classi.class_centro;
import com.brireno.mypromo.utility.MyApplication;

public class make_slider extends AsyncTask<String, String, String> {

    private Context ctx = null;
    private MyApplication myApp = MyApplication.getInstance();
    private ProgressDialog pDialog;
    /**
     * Loop sentinel: null while waiting, "fatto" once everything is ready, "errore" on failure.
     */
    private String myData = "";

    private SwipeRefreshLayout swipeLayout;
    private Activity view;

    private FragmentManager fm;


    /**
     * swipeLayout is used with no null check in onCancelled and onPostExecute, so it must not be
     * null.
     */
    public make_slider(Context Ctx, Activity view, SwipeRefreshLayout swipeLayout, FragmentManager fm) {
        this.ctx = Ctx;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.fm = fm;
    }

    @Override
    protected void onPreExecute() {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage(ctx.getResources().getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
        // Reset so the loop always checks the data at least once.
        myData = null;
        // attende che tutti i dati siano stati caricati
        while (myData == null) {
            // Ready only when the menu and centre exist and the news, shop and promo lists each
            // hold at least one item.
            if (myApp.getElenco_obj_menu() != null && myApp.getElenco_obj_news() != null && myApp.getElenco_obj_news().size() > 0 && myApp.getElenco_obj_shop() != null && myApp.getElenco_obj_shop().size() > 0 && myApp.getCentro() != null && myApp.getElenco_obj_promo() != null && myApp.getElenco_obj_promo().size() > 0) {
                myData = "fatto";
            }
            // un caricamento è fallito o ha dato un elenco vuoto: smetto di attendere
            else if (myApp.getStato_fallimento_json() == -1 || (myApp.getElenco_obj_menu() != null && myApp.getElenco_obj_news() != null && myApp.getElenco_obj_shop() != null && myApp.getCentro() != null && myApp.getElenco_obj_promo() != null)) {
                // Reaching this with every item non-null means one list is empty: for example,
                // with 3 news, 0 shops and 2 promos the first test fails and this one passes.
                myData = "errore";
                // Cancelling makes onCancelled run instead of onPostExecute, so the pagers and
                // centre views are left unfilled.
                cancel(true);
            }
        }

        return null;
    }

    /**
     * Clears both loading indicators so the screen is usable even though nothing was shown.
     */
    protected void onCancelled() {
        Log.e("[menu] - analisi", "si è verificato un problema");
        pDialog.dismiss();
        swipeLayout.setRefreshing(false);
    }

    /**
     * Runs only after the ready condition held, so every list and the centre record are present.
     */
    protected void onPostExecute(String file_url) {

        News_ViewPagerAdapter_home adapter;
        adapter = new News_ViewPagerAdapter_home(ctx);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        Shops_ViewPagerAdapter_home shops;
        shops = new Shops_ViewPagerAdapter_home(ctx);

        ViewPager viewPager2 = (ViewPager) view.findViewById(R.id.viewpager2);
        viewPager2.setAdapter(shops);

        Coupon_ViewPagerAdapter_home coupon;
        coupon = new Coupon_ViewPagerAdapter_home(ctx);

        ViewPager viewPagerCoupon = (ViewPager) view.findViewById(R.id.viewpagerCoupon);
        viewPagerCoupon.setAdapter(coupon);

        //imposto gli orari del centro
        WebView orari = (WebView) view.findViewById(R.id.orari);
        // Not null here, because the ready check in doInBackground required it.
        class_centro or = myApp.getCentro();
        // Below Jelly Bean the WebView background is set explicitly to fully transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            orari.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }
        orari.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Wraps the centre's hours HTML in a minimal page with a white background, no margins and
        // 15px text; the base URL points at the app's assets, so relative references resolve
        // there.
        orari.loadDataWithBaseURL("file:///android_asset/", "<html>\n" + "<head>\n" + "<style type=\"text/css\">\n" + "body {\n" + "    background-color: #FFFFFF;\n" + "    font-size:15px;\n" + "    margin: 0; padding: 0\n" + "}\n" + "</style>\n" + "</head>\n" + "<body>" + or.getRistretti() + "</body></html>", "text/html", "UTF-8", "null");

        TextView infop = (TextView) view.findViewById(R.id.infop);
        infop.setText(or.getInfo());

        TextView mail = (TextView) view.findViewById(R.id.mail);
        mail.setText(or.getMail());

        TextView indi = (TextView) view.findViewById(R.id.indirizzo);
        // Shown as "name, address" on one line.
        indi.setText(or.getNome_centro() + ", " + or.getIndirizzo());

        pDialog.dismiss();
        swipeLayout.setRefreshing(false);
    }
}
