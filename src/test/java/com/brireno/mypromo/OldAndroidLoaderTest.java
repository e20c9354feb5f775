/*
 * Runs get_json_from_api_old_android against the stub server for the customer of the first card.
 * Each load clears MyApplication's lists first, so the checks see only what that run filled. An
 * online load fills every list and saves a copy in each of the SAVED slots. Offline, a full set of
 * copies is reloaded; a blanked copy makes the task fail with state -1 and the no-connection
 * dialog.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brireno.mypromo.api.get_json_from_api_old_android;
import com.brireno.mypromo.parser_api.client_parser;
import com.brireno.mypromo.utility.UserFunctions;

import mallserver.StubServer;

import org.junit.Before;
import org.junit.Test;

/** The old Android loader: news, shops, hours, coupons and the paired customer's booked coupons in one task. */
public class OldAndroidLoaderTest extends AppTest {

    /**
     * The preference slots the loader saves its copies in and reads back when offline.
     */
    private static final int[] SAVED = {1, 2, 4, 6, 11};

    @Before
    public void paired() {
        // Fills the customer from the first card so the loader has someone whose booked coupons it
        // can fetch.
        assertTrue(new client_parser(app, null).parser(new UserFunctions().GetClient(StubServer.FIRST_CARD)));
    }

    private void load() {
        // Cleared so the checks that follow see what this run loaded, not what an earlier one
        // left.
        myApp.setElenco_obj_news(null);
        myApp.setElenco_obj_shop(null);
        myApp.setCentro(null);
        myApp.setElenco_obj_promo(null);
        myApp.setElenco_obj_promo_prenotati(null);
        Activity screen = screen(R.layout.home);
        run(new get_json_from_api_old_android(screen, screen, null, false));
    }

    private void assertLoaded() {
        // Counts from the stub server's data: 3 news, 6 shops, 7 promotions.
        assertEquals(3, myApp.getElenco_obj_news().size());
        assertEquals(6, myApp.getElenco_obj_shop().size());
        assertNotNull(myApp.getCentro().getIndirizzo());
        assertEquals(7, myApp.getElenco_obj_promo().size());
        assertNotNull(myApp.getElenco_obj_promo_prenotati());
    }

    @Test
    public void loadsEverythingAndOfflineReloadsTheSavedCopies() {
        load();
        assertLoaded();
        for (int type : SAVED) assertFalse("copy " + type, myApp.GetPreferences(type, app).isEmpty());
        offline();
        load();
        assertLoaded();
        // Offline with every copy present, no dialog is left showing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void offlineWithACopyMissingCancelsWithTheDialog() {
        load();
        offline();
        // Blanking slot 11 leaves one copy missing, which is enough to make the offline load fail.
        myApp.savePreferences(11, "", app);
        load();
        assertEquals(-1, myApp.getStato_fallimento_json());
        // The news list cleared before the run stays null.
        assertNull(myApp.getElenco_obj_news());
        assertEquals(app.getString(R.string.no_connection_title), title(dialog()));
    }
}
