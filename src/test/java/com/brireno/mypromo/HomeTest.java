/*
 * Robolectric tests for the home screen, run against the stub server's mall data. They cover the
 * drawer menu, the news, coupon and shop sliders, the centre info, pull-to-refresh, the
 * back-button sequence, a server that never answers, and starting without a saved menu.
 */
package com.brireno.mypromo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen. */
public class HomeTest extends MallScreens {

    @Test
    public void homeShowsTheServersMenuTheSlidersAndTheCentre() {
        saveMenu();
        home_fragment h = home();

        // the toolbar's navigation button opens the drawer with the server's menu
        DrawerLayout drawer = (DrawerLayout) h.findViewById(R.id.drawer_layout);
        ViewGroup toolbar = (ViewGroup) h.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is the navigation button that opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView menu = (RecyclerView) h.findViewById(R.id.left_drawer);
        // The server's menu has 9 entries, from Home to Esci.
        assertEquals(9, menu.getChildCount());
        assertEquals("Home", text(menu.getChildAt(0), R.id.menu_testo));
        assertEquals("Esci", text(menu.getChildAt(8), R.id.menu_testo));

        ViewPager news = (ViewPager) h.findViewById(R.id.viewpager);
        assertEquals(3, news.getAdapter().getCount());
        assertEquals("Nuova apertura: Profumeria Iris", text(page(news, 2), R.id.newsPagerTitolo));

        ViewPager coupons = (ViewPager) h.findViewById(R.id.viewpagerCoupon);
        assertEquals(7, coupons.getAdapter().getCount());
        View coupon = page(coupons, 3);
        assertEquals("Cover a metà prezzo", text(coupon, R.id.couponPagerTitolo));
        coupon.performClick();
        // Tapping coupon page 3 opens that coupon's detail with pos 3.
        assertEquals(3, started(coupon_dettaglio.class).getIntExtra("pos", -1));

        // 6 shops, 4 a page: the second page shows the last two in its first two cells
        ViewPager shops = (ViewPager) h.findViewById(R.id.viewpager2);
        // 6 shops at 4 a page gives 2 pages.
        assertEquals(2, shops.getAdapter().getCount());
        View second = page(shops, 1);
        assertEquals("Sport Vetta", text(second, R.id.shopCellNome1));
        assertEquals("Profumeria Iris", text(second, R.id.shopCellNome2));
        // The unused cells are made INVISIBLE, not GONE, so the filled cells keep their places in
        // the grid.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.shopCell3).getVisibility());
        second.findViewById(R.id.shopCell2).performClick();
        // Cell 2 on page 2 is shop 4 + 1 = 5.
        assertEquals(5, started(shop_dettaglio.class).getIntExtra("pos", -1));

        assertTrue(shadowOf((WebView) h.findViewById(R.id.orari)).getLastLoadDataWithBaseURL().data
                .contains("<b>Negozi</b>: lun-dom 9:00-21:00"));
        assertEquals("+39 02 0000 0000", text(h, R.id.infop));
        assertEquals("info@shopcenter.example", text(h, R.id.mail));
        assertEquals("Shop Center, Via del Commercio 1, 20100 Milano (MI)", text(h, R.id.indirizzo));
    }

    @Test
    public void pullToRefreshReloadsTheDataAndTheSliders() {
        saveMenu();
        home_fragment h = home();
        List<?> oldNews = myApp.getElenco_obj_news();
        PagerAdapter oldSlider = ((ViewPager) h.findViewById(R.id.viewpager)).getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) h.findViewById(R.id.layout_lista);
        // Mimics the refresh gesture, so the test can check that the spinner stops afterwards.
        swipe.setRefreshing(true);

        ((home) h.getSupportFragmentManager().findFragmentByTag("home")).onRefresh();
        // Runs the main-looper work due within the next 500 ms, then lets the reload finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();

        // A refresh replaces the news list instead of filling the old one in place.
        assertNotSame(oldNews, myApp.getElenco_obj_news());
        assertEquals(3, myApp.getElenco_obj_news().size());
        assertNotSame(oldSlider, ((ViewPager) h.findViewById(R.id.viewpager)).getAdapter());
        // The spinner stops once the reload is done.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenExitsOnTheSecondPress() {
        saveMenu();
        home_fragment h = home();
        // Starts from the coupon page, so back has a page to leave.
        drawer(h, 1);
        DrawerLayout drawer = (DrawerLayout) h.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);

        // The first press only closes the drawer.
        h.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(h) instanceof coupon);

        // The second press returns to home and warns with a toast.
        h.onBackPressed();
        settle();
        assertTrue(shown(h) instanceof home);
        assertEquals(h.getString(R.string.exit_press_back_twice_message), ShadowToast.getTextOfLatestToast());
        assertFalse(h.isFinishing());

        // A press while home is already showing finishes the activity.
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }

    @Test
    public void withTheServerSilentAndNothingSavedHomeStopsWaiting() throws Exception {
        saveMenu();
        // The server accepts requests but answers nothing, and no copy is saved.
        serverSilent();
        home_fragment h = home();
        // The progress dialog must be dismissed instead of waiting forever.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ViewPager) h.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void withoutTheMenuHomeGoesBackToTheSplash() {
        // finish() in onCreate: Android goes straight to onDestroy, so only create() is run
        home_fragment h = Robolectric.buildActivity(home_fragment.class).create().get();
        // Without a saved menu, home finishes and opens the splash screen.
        assertTrue(h.isFinishing());
        started(SplashScreen.class);
    }
}
