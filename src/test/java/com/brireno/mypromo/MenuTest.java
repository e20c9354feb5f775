/*
 * Drives home_fragment's drawer with the menu saved and, mostly, the first card paired. Positions
 * 0 to 4 swap the fragment in content_frame and close the drawer. Positions 5 to 7 start
 * activities, and position 8 logs out behind a confirmation dialog. The card-code fragment shows
 * nothing until a card is paired, then the card and surname.
 */
package com.brireno.mypromo;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.wizard.abbina;
import com.brireno.mypromo.wizard.registrazione;
import com.brireno.mypromo.wizard.wizard;

import mallserver.StubServer;

import org.junit.Test;

/** The drawer menu and the card code. */
public class MenuTest extends MallScreens {

    @Test
    public void eachMenuItemOpensItsScreen() {
        saveMenu();
        pairFirstCustomer();
        home_fragment h = home();
        DrawerLayout drawer = (DrawerLayout) h.findViewById(R.id.drawer_layout);

        // Position i must show a fragment whose tag and class simple name are both fragments[i],
        // so this array follows the drawer's order.
        String[] fragments = {"home", "coupon", "marchi", "informazioni", "appcode"};
        for (int pos = 0; pos < fragments.length; pos++) {
            // Reopened each round because choosing a fragment closes the drawer, as the last
            // assertion in the loop checks.
            drawer.openDrawer(GravityCompat.START);
            drawer(h, pos);
            Fragment f = shown(h);
            assertEquals(fragments[pos], f.getTag());
            assertEquals(fragments[pos], f.getClass().getSimpleName());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        Class<?>[] activities = {trovaci.class, abbina.class, registrazione.class};
        // Positions 5 to 7 start activities; pos - 5 indexes the expected classes.
        for (int pos = 5; pos < 8; pos++) {
            drawer(h, pos);
            started(activities[pos - 5]);
        }
    }

    @Test
    public void logoutAsksThenClearsTheSavedDataAndOpensTheWizard() {
        saveMenu();
        pairFirstCustomer();
        home_fragment h = home();

        drawer(h, 8);
        assertEquals(h.getString(R.string.logout_message), message(dialog()));
        // The negative button only dismisses: the card stays saved in pref 8 and the home screen
        // keeps running.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertEquals(StubServer.FIRST_CARD, myApp.GetPreferences(8, app));
        assertFalse(h.isFinishing());

        drawer(h, 8);
        press(DialogInterface.BUTTON_POSITIVE);
        // A confirmed logout blanks each of these slots, the saved menu (3) and the paired card
        // (8) among them.
        for (int pref : new int[]{3, 5, 7, 8, 11})
            assertEquals("", MyApplication.getInstance().GetPreferences(pref, app));
        Intent i = started(wizard.class);
        // The wizard is started with CLEAR_TOP and home finishes, so the logged-out home stays
        // closed.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(h.isFinishing());
    }

    @Test
    public void cardCodeShowsThePairedCardAndSurname() {
        saveMenu();
        home_fragment h = home();
        drawer(h, 4);                           // no card paired: no code to show
        assertEquals("", text(shown(h).getView(), R.id.codice));

        pairFirstCustomer();
        // A new home screen is built because the paired card is read when home_fragment starts.
        h = home();
        drawer(h, 4);
        assertEquals(StubServer.FIRST_CARD, text(shown(h).getView(), R.id.codice));
        assertEquals(StubServer.FIRST_LAST_NAME, text(shown(h).getView(), R.id.cognome));
    }
}
