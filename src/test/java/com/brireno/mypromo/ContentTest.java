/*
 * Robolectric tests for the content screens, run against the stub server's mall data. They check
 * the shop grid and shop detail, the news slider and news detail, the centre info page with its
 * full-hours page, and the map screen. Each test saves the menu first, opens home, and then
 * navigates by drawer entry, slider page or text label.
 */
package com.brireno.mypromo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

/** Shops, news, centre info and find us. */
public class ContentTest extends MallScreens {

    /**
     * Reads the toolbar title, which the detail screens set to the item's name.
     */
    static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Returns the HTML last given to the WebView through loadDataWithBaseURL.
     */
    static String web(View root, int id) {
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void shopGridShowsTheShopsAndATapOpensThatShop() {
        saveMenu();
        home_fragment h = home();
        // Drawer entry 2 is the shop grid.
        drawer(h, 2);
        GridView grid = (GridView) h.findViewById(R.id.gridView);
        // The stub server lists 6 shops.
        assertEquals(6, grid.getAdapter().getCount());
        // getView with a null convertView builds the cell for shop 3 directly.
        View item = grid.getAdapter().getView(3, null, grid);
        assertEquals("Elettronica Volta", text(item, R.id.shopnome));

        // The position and the id are both 3, and the detail intent carries that position as pos.
        grid.performItemClick(item, 3, 3);
        // peek leaves the intent queued so the detail screen can still be opened from it.
        assertEquals(3, shadowOf(app).peekNextStartedActivity().getIntExtra("pos", -1));
        shop_dettaglio s = follow(shop_dettaglio.class);
        assertEquals("Elettronica Volta", title(s));
        assertEquals("Telefonia, informatica ed elettrodomestici con assistenza in sede.", text(s, R.id.testo).trim());
    }

    @Test
    public void aTapOnTheNewsSliderOpensThatNews() {
        saveMenu();
        home_fragment h = home();
        // A tap on slider page 1 opens news 1.
        page((ViewPager) h.findViewById(R.id.viewpager), 1).performClick();
        assertEquals(1, shadowOf(app).peekNextStartedActivity().getIntExtra("pos", -1));
        news_dettaglio n = follow(news_dettaglio.class);
        assertEquals("Laboratori per bambini", title(n));
        // The detail screen shows the date as day/month/year.
        assertEquals("14/02/2015", text(n, R.id.data));
        assertEquals("Ogni domenica pomeriggio in piazza centrale, ingresso libero.", text(n, R.id.testo).trim());
    }

    @Test
    public void centreInfoShowsHoursInfoPointMailAddressAndTheFullHours() {
        saveMenu();
        home_fragment h = home();
        // Drawer entry 3 is the centre info page.
        drawer(h, 3);
        View info = shown(h).getView();
        // Opening hours reach the WebView as HTML with the sector names in bold.
        assertTrue(web(info, R.id.orari).contains("<b>Ipermercato</b>: lun-dom 8:30-22:00"));
        assertEquals("+39 02 0000 0000", text(info, R.id.infop));
        assertEquals("info@shopcenter.example", text(info, R.id.mail));
        assertEquals("Shop Center, Via del Commercio 1, 20100 Milano (MI)", text(info, R.id.indirizzo));

        withText(info, "Tutti gli orari").performClick();
        settle();
        // The full-hours page is swapped in under the tag informazioni_parco.
        assertEquals("informazioni_parco", shown(h).getTag());
        String hours = web(shown(h).getView(), R.id.orari);
        // The detail page combines a string resource with the server's sections, each a heading
        // followed by a paragraph.
        assertTrue(hours.contains(h.getString(R.string.orariparco_dett)));
        assertTrue(hours.contains("<h3>Ristorazione</h3><p>Tutti i giorni: 9:00 - 23:00</p>"));
    }

    @Test
    public void findUsShowsTheCentreOnTheMapAndItsInfoWindowStartsNavigation() {
        saveMenu();
        home_fragment h = home();
        withText(h.getWindow().getDecorView(), "Come raggiungerci").performClick();
        trovaci t = follow(trovaci.class);

        GoogleMap map = ((SupportMapFragment) t.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The map shows exactly one marker, the centre.
        assertEquals(1, map.getMarkers().size());
        Marker centre = map.getMarkers().get(0);
        assertEquals("Shop Center", centre.getTitle());
        assertEquals("Via del Commercio 1, 20100 Milano (MI)", centre.getSnippet());
        // The 1e-9 tolerance means the coordinates must pass through unrounded.
        assertEquals(45.4642, centre.getPosition().latitude, 1e-9);
        assertEquals(9.19, centre.getPosition().longitude, 1e-9);
        // The camera is centred on the marker's latitude.
        assertEquals(45.4642, map.getCameraTarget().latitude, 1e-9);

        // The info window is the app's own layout, with title and snippet views.
        View window = map.getInfoWindowAdapter().getInfoContents(centre);
        assertEquals("Shop Center", text(window, R.id.title));
        assertEquals("Via del Commercio 1, 20100 Milano (MI)", text(window, R.id.snippet));

        map.getOnInfoWindowClickListener().onInfoWindowClick(centre);
        Intent go = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // The longitude is printed with four decimals, so 9.19 becomes 9.1900, while 45.4642
        // already has four.
        assertEquals("google.navigation:q=45.4642,9.1900", go.getDataString());
    }
}
