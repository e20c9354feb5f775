/*
 * Robolectric tests for coupons: the grid, booking from the detail screen, the server's refusals,
 * failures with retry, and booking without a paired card. openCoupon reaches a coupon through
 * drawer entry 1 and its grid. prenota taps the book button and returns the dialog that follows.
 * Booking tests pair a new customer first, because the expiry alarm and the button swap depend on
 * a paired card.
 */
package com.brireno.mypromo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brireno.mypromo.utility.AlarmReceiver;
import com.brireno.mypromo.utility.UserFunctions;
import com.brireno.mypromo.wizard.wizard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The coupon grid, booking a coupon and a booked coupon. */
public class CouponTest extends MallScreens {

    /** Opens the coupon screen from the drawer and taps that coupon in its grid. */
    coupon_dettaglio openCoupon(home_fragment h, int position) {
        // Drawer entry 1 is the coupon grid.
        drawer(h, 1);
        GridView grid = (GridView) h.findViewById(R.id.gridView);
        // The position doubles as the id passed to the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return follow(coupon_dettaglio.class);
    }

    /** Taps prenota and answers the dialog shown. */
    AlertDialog prenota(Activity detail) {
        detail.findViewById(R.id.btn_prenota).performClick();
        // Lets the booking request finish and its answer dialog appear.
        settle();
        return dialog();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void couponGridShowsThePromotionsAndATapOpensThatCoupon() {
        saveMenu();
        home_fragment h = home();
        // The home screen's Vedi tutte link leads to the same coupon fragment as the drawer.
        withText(h.getWindow().getDecorView(), "Vedi tutte").performClick();
        settle();
        assertEquals("coupon", shown(h).getTag());
        GridView grid = (GridView) h.findViewById(R.id.gridView);
        // The stub server lists 7 promotions.
        assertEquals(7, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(2, null, grid);
        assertEquals("Segnalibro in regalo", text(item, R.id.couponTitolo));

        grid.performItemClick(item, 2, 2);
        Intent i = shadowOf(app).peekNextStartedActivity();
        assertEquals(2, i.getIntExtra("pos", -1));
        coupon_dettaglio d = follow(coupon_dettaglio.class);
        assertEquals("Un segnalibro con ogni libro", text(d, R.id.testo));
        assertEquals("Fino a esaurimento scorte.", text(d, R.id.cond));
    }

    @Test
    public void bookingShowsEachAnswerAndOnOkSwapsTheButtonsAndSetsTheExpiryAlarm() throws Exception {
        saveMenu();
        pairNewCustomer();
        home_fragment h = home();

        coupon_dettaglio d = openCoupon(h, 1);                   // 102, bookable
        assertEquals(View.VISIBLE, visibility(d, R.id.btn_prenota));
        // Taken before booking, so the expected trigger time can only be slightly early.
        long now = System.currentTimeMillis();
        AlertDialog ok = prenota(d);
        assertEquals(d.getString(R.string.prenota_title), shadowOf(ok).getTitle().toString());
        // A successful booking hides the book button and shows the booked one.
        assertEquals(View.GONE, visibility(d, R.id.btn_prenota));
        assertEquals(View.VISIBLE, visibility(d, R.id.btn_prenotato));
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // expiring in 20 days: the notice comes in 22 hours
        assertEquals(now + 22 * 3600_000L, alarm.getTriggerAtMs(), 120_000);
        Intent notice = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), notice.getComponent().getClassName());
        assertEquals("-20% sulla nuova collezione", notice.getStringExtra("alarm_message"));
        assertEquals("1", notice.getStringExtra("coupon_id"));
        // OK only closes the dialog, because the buttons were already swapped before it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ok.isShowing());

        // the booked list was reloaded: the coupon opens as booked
        d = openCoupon(h, 1);
        assertEquals(View.GONE, visibility(d, R.id.btn_prenota));
        // prenota is called directly because its button is now hidden.
        d.prenota(null);
        settle();
        assertEquals(" hai già prenotato questo coupon", message(dialog()));

        // Coupon 2 is sold out and coupon 4 has expired. Each refusal arrives as a message
        // beginning with a space.
        assertEquals(" coupon esauriti, non ne restano da prenotare", message(prenota(openCoupon(h, 2))));
        assertEquals(" promozione scaduta", message(prenota(openCoupon(h, 4))));
        // Refusals carry a different title from the success dialog.
        assertEquals(d.getString(R.string.prenota_btn_title), shadowOf(dialog()).getTitle().toString());

        // the later bookings leave the first coupon's expiry alarm in place
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> "-20% sulla nuova collezione".equals(
                        shadowOf(a.operation).getSavedIntent().getStringExtra("alarm_message"))));
    }

    @Test
    public void bookingWithoutNetworkOrAnswerShowsTheNoConnectionDialogRiprovaBooksAndIndietroLeaves() throws Exception {
        saveMenu();
        pairNewCustomer();
        home_fragment h = home();
        coupon_dettaglio d = openCoupon(h, 1);
        offline();
        AlertDialog a = prenota(d);
        // Booking offline shows the no-connection message.
        assertEquals(d.getString(R.string.no_connection_message), message(a));
        // The failed attempt leaves the book button in place.
        assertEquals(View.VISIBLE, visibility(d, R.id.btn_prenota));
        online();
        // Back online, Riprova repeats the booking, which now succeeds.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(d.getString(R.string.prenota_title), shadowOf(dialog()).getTitle().toString());

        // the server answers nothing: Riprova, once it answers, books
        d = openCoupon(h, 0);
        // The server accepts the request but answers nothing, which ends in the same dialog as
        // being offline.
        serverSilent();
        assertEquals(d.getString(R.string.no_connection_message), message(prenota(d)));
        // Points the app back at the stub server before retrying.
        System.setProperty("mypromo.server", server.base());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(d.getString(R.string.prenota_title), shadowOf(dialog()).getTitle().toString());
        // After the retry the buttons swap as for a first-time success.
        assertEquals(View.GONE, visibility(d, R.id.btn_prenota));

        offline();
        prenota(d = openCoupon(h, 3));
        // Indietro closes the detail screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(d.isFinishing());
    }

    @Test
    public void aCouponMissingFromTheListShowsNoConnectionAndReloadKeepsIt() {
        saveMenu();
        home();
        // Position 99 is beyond the 7 coupons.
        Intent missing = new Intent(app, coupon_dettaglio.class).putExtra("pos", 99);
        coupon_dettaglio d = Robolectric.buildActivity(coupon_dettaglio.class, missing).setup().get();
        // Without a coupon the detail layout is not built, so the button is missing.
        assertNull(d.findViewById(R.id.btn_prenota));
        AlertDialog first = dialog();
        d.reload(null);
        // reload opens a new dialog instead of reusing the first one.
        assertNotSame(first, dialog());
        assertEquals(d.getString(R.string.no_connection_message), message(dialog()));
        assertNull(d.findViewById(R.id.btn_prenota));
    }

    @Test
    public void withoutAPairedCardPrenotaOffersPairing() {
        saveMenu();
        home_fragment h = home();
        coupon_dettaglio d = openCoupon(h, 0);
        AlertDialog ask = prenota(d);
        // Without a paired card, the server is never asked and no alarm is set.
        assertEquals(d.getString(R.string.prenota_btn_message), message(ask));
        // The positive button offers pairing.
        assertEquals(d.getString(R.string.associatxt), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting starts the pairing wizard and closes the detail screen.
        started(wizard.class);
        assertTrue(d.isFinishing());
    }

    @Test
    public void aBookedCouponShowsAsBookedAndPrenotaGetsTheAlreadyBookedAnswer() throws Exception {
        saveMenu();
        int customer = pairNewCustomer();
        // Books coupon 101 directly on the stub server, outside the app.
        new UserFunctions().Prenota(Integer.toString(customer), "101");
        home();

        // Opens the booked-coupon detail screen for position 0.
        Intent booked = new Intent(app, coupon_dettaglio_promo.class).putExtra("pos", 0);
        coupon_dettaglio_promo p = Robolectric.buildActivity(coupon_dettaglio_promo.class, booked).setup().get();
        assertEquals("Un caffè gratis con la colazione", text(p, R.id.testo));
        assertEquals(View.GONE, visibility(p, R.id.btn_prenota));
        assertEquals(View.VISIBLE, visibility(p, R.id.btn_prenotato));

        // Passes the hidden button as the view, the way a click would.
        p.prenota(p.findViewById(R.id.btn_prenota));
        settle();
        assertEquals(" hai già prenotato questo coupon", message(dialog()));
    }
}
