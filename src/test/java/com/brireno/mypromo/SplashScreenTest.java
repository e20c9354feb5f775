/*
 * Starts SplashScreen and follows where it goes. On a first start it loads the menu and opens the
 * wizard. When pref 5 holds "1" it opens home instead. With no network, or a server that does not
 * answer and no saved menu, it shows the no-connection dialog. There, retry asks again and back
 * finishes the splash without opening any screen.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.wizard.wizard;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTest {

    private SplashScreen start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Moves the main looper's clock 1.1 seconds ahead, so work the splash posts with a shorter
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    @Test
    public void firstStartLoadsTheMenuAndOpensTheWizard() {
        SplashScreen splash = start();
        waitFor(splash::isFinishing);
        assertEquals(wizard.class.getName(), started().getComponent().getClassName());
        // The stub server's menu has nine items, the same nine drawer positions (0 to 8) the menu
        // tests tap.
        assertEquals(9, myApp.getElenco_obj_menu().size());
    }

    @Test
    public void laterStartOpensHome() {
        // With pref 5 set to "1" the splash opens home instead of the wizard.
        myApp.savePreferences(5, "1", app);
        SplashScreen splash = start();
        waitFor(splash::isFinishing);
        assertEquals(home_fragment.class.getName(), started().getComponent().getClassName());
    }

    /** No network: the dialog's retry asks again, back closes the splash. */
    @Test
    public void offlineStartOffersRetryOrBack() {
        offline();
        // Confirms NetworkUtil already sees the network taken away before the splash starts.
        assertEquals("2", NetworkUtil.getConnectivityStatusString(app));
        SplashScreen splash = start();
        waitFor(() -> dialog() != null);
        AlertDialog first = dialog();
        assertEquals(app.getString(R.string.no_connection_title), title(first));
        assertEquals("Riprova", first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Indietro", first.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retrying while still offline brings up a new dialog; waiting for a different instance
        // tells it from the first.
        waitFor(() -> dialog() != first);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(splash::isFinishing);
        // Back finishes the splash without starting any screen.
        assertNull(started());
    }

    /** Online but the server answers nothing and no menu is saved: the same dialog, no screen opened. */
    @Test
    public void silentServerAtStartShowsTheNoConnectionDialog() throws Exception {
        serverSilent();
        SplashScreen splash = start();
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.no_connection_title), title(dialog()));
        // Unlike back, the dialog here leaves the splash running with nothing started.
        assertTrue(!splash.isFinishing() && started() == null);
    }
}
