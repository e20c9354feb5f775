/*
 * Robolectric tests for the card-pairing screen, run against the stub server. pair fills the card
 * and surname fields and calls abbinasrv directly, and the server work finishes later, so the
 * tests wait for its effects. The tests cover a successful pairing, a surname the server rejects,
 * input refused before anything is sent, and client_parser's surname matching called on its own.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.brireno.mypromo.parser_api.client_parser;
import com.brireno.mypromo.utility.UserFunctions;
import com.brireno.mypromo.wizard.abbina;

import mallserver.StubServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AbbinaTest extends AppTest {

    /**
     * A card number as a customer types it, with the check digit appended. FIRST_CARD on its own
     * lacks the digit and is refused.
     */
    private static final String TYPED = StubServer.withCheckDigit(StubServer.FIRST_CARD);

    /**
     * This returns before the server answers. Callers use waitFor or settle before asserting on
     * the outcome.
     */
    private abbina pair(String card, String surname) {
        abbina a = Robolectric.buildActivity(abbina.class).setup().get();
        ((TextView) a.findViewById(R.id.editCarta)).setText(card);
        ((TextView) a.findViewById(R.id.editCognome)).setText(surname);
        // Called with a null view, as if the button had been pressed.
        a.abbinasrv(null);
        return a;
    }

    @Test
    public void knownCardAndSurnamePairOpenHomeAndLoadTheBookedCoupons() throws Exception {
        // a new customer with coupon 101 booked
        UserFunctions api = new UserFunctions();
        // Registers a fresh customer on the stub server and keeps the first entry of CLI_Clients.
        JSONObject c = api.registrati("Paola", "Galli", "Via Dante 2", "20100", "Milano", "MI", "3330001111",
                "paola.galli@example.com", "F", "1", "0", "", "2024-01-01T10:00:00").getJSONArray("CLI_Clients").getJSONObject(0);
        // Books coupon 101 beforehand, so the booked list loaded after pairing holds exactly that
        // id.
        api.Prenota(c.getString("CLI_Id"), "101");
        String card = c.getString("CLI_Card");

        // The card is typed with its check digit, yet the saved card checked below is the bare
        // number.
        abbina a = pair(StubServer.withCheckDigit(card), "Galli");
        waitFor(a::isFinishing);
        assertEquals(home_fragment.class.getName(), started().getComponent().getClassName());
        assertEquals(card, myApp.GetPreferences(8, app));
        assertEquals("1", myApp.GetPreferences(5, app));
        // A successful pairing returns result code 2 to whoever started the screen.
        assertEquals(2, shadowOf(a).getResultCode());
        // The booked list arrives after the screen closes, so the test waits for it to be
        // non-null.
        waitFor(() -> myApp.getElenco_obj_promo_booked() != null);
        assertEquals(List.of("101"), myApp.getElenco_obj_promo_booked());
    }

    @Test
    public void wrongSurnameShowsTheAbbinaDialog() {
        abbina a = pair(TYPED, "Rossini");
        // Waits until the latest dialog carries the pairing title, not merely until any dialog
        // appears.
        waitFor(() -> dialog() != null && app.getString(R.string.abbina_title).equals(title(dialog())));
        assertFalse(a.isFinishing());
        // An empty saved card means nothing was paired.
        assertEquals("", myApp.GetPreferences(8, app));
    }

    @Test
    public void badCardOrShortSurnameIsRefusedAndNotSent() {
        // There are four refused inputs: the card without its check digit, the first 12 typed
        // characters followed by x, a three-letter surname, and an empty surname.
        String[][] refused = {{StubServer.FIRST_CARD, "Bianchi"}, {TYPED.substring(0, 12) + "x", "Bianchi"},
                {TYPED, "Bia"}, {TYPED, ""}};
        for (String[] c : refused) {
            // Resetting the toasts makes each case check its own toast and not one left over from
            // the previous case.
            ShadowToast.reset();
            abbina a = pair(c[0], c[1]);
            // The message names the case, so a failure shows which input slipped through.
            assertEquals(c[0] + " " + c[1], app.getString(R.string.data_incorect), ShadowToast.getTextOfLatestToast());
            assertEquals(Color.RED, ((TextView) a.findViewById(R.id.editCarta)).getCurrentTextColor());
            assertEquals(Color.RED, ((TextView) a.findViewById(R.id.editCognome)).getCurrentTextColor());
        }
        settle();
        // No dialog at all, not even a progress dialog, shows that none of the refused inputs
        // reached the server.
        assertNull(dialog());
        assertEquals("", myApp.GetPreferences(7, app));
        // four letters are enough: sent
        abbina a = pair(TYPED, "Ross");
        // The surname field turns black again once the input is accepted.
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.editCognome)).getCurrentTextColor());
        // A progress dialog proves that the request went out.
        assertTrue(dialog() instanceof android.app.ProgressDialog);
        // Lets the pending request finish so that it cannot spill into the next test.
        settle();
    }

    /** client_parser.ShowElements: the surname typed must begin the customer's, in any case, taken literally. */
    @Test
    public void surnameMatchIsACaseFreeLiteralPrefix() throws Exception {
        JSONObject answer = new UserFunctions().GetClient(StubServer.FIRST_CARD);
        // Re-parsing the text gives a separate copy, so changing CLI_Id below leaves answer
        // untouched.
        JSONObject noId = new JSONObject(answer.toString());
        // With CLI_Id set to 0, even the correct surname must not pair.
        noId.getJSONArray("CLI_Clients").getJSONObject(0).put("CLI_Id", 0);
        // Mixed case matches, and so does the prefix Bian. Bianchini fails for being longer,
        // B.anchi fails because the dot is taken literally, and anchi fails because it is not at
        // the start.
        Object[][] cases = {{answer, "bIANCHI", true}, {answer, "Bian", true}, {answer, "Bianchini", false},
                {answer, "B.anchi", false}, {answer, "anchi", false}, {noId, "Bianchi", false}};
        for (Object[] c : cases) {
            abbina a = Robolectric.buildActivity(abbina.class).setup().get();
            client_parser p = new client_parser(a, a);
            // Keeping the earlier dialog lets the test prove that a failed match opens a new one.
            android.app.AlertDialog before = dialog();
            assertTrue(p.parser((JSONObject) c[0]));
            p.ShowElements((String) c[1]);
            boolean pairs = (Boolean) c[2];
            // Only a successful match finishes the activity.
            assertEquals((String) c[1], pairs, a.isFinishing());
            assertEquals(pairs ? StubServer.FIRST_CARD : "", myApp.GetPreferences(8, app));
            if (!pairs) assertTrue(dialog() != before && dialog().isShowing());
            // Clears the saved card so the next case starts unpaired.
            myApp.savePreferences(8, "", app);
        }
        settle();
    }
}
