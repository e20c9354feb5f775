package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brireno.mypromo.wizard.registrazione;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegistrazioneTest extends AppTest {

    /** The required fields with their labels, in CheckMust's order. */
    private static final int[][] MUST = {{R.id.nome, R.id.nomelbl}, {R.id.cognome, R.id.cognomelbl},
            {R.id.citta, R.id.cittalbl}, {R.id.indirizzo, R.id.indirizzolbl}, {R.id.cap, R.id.caplbl},
            {R.id.provincia, R.id.provincialbl}, {R.id.mobile, R.id.mobilelbl}, {R.id.mail, R.id.maillbl}};

    private registrazione form(boolean filled) {
        registrazione r = Robolectric.buildActivity(registrazione.class).setup().get();
        if (filled) {
            String[] values = {"Anna", "Verdi", "Torino", "Via Po 1", "10100", "TO", "3331234567", "anna.verdi@example.com"};
            // Values follow MUST's order. The first agreement box is also required.
            for (int i = 0; i < MUST.length; i++) text(r, MUST[i][0]).setText(values[i]);
            ((CheckBox) r.findViewById(R.id.agreement_1)).setChecked(true);
        }
        return r;
    }

    private static TextView text(registrazione r, int id) {
        return (TextView) r.findViewById(id);
    }

    private void confirm() {
        AlertDialog confirm = dialog();
        assertEquals("Stai per inviare la tua iscrizione, Confermi?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once a new dialog has replaced the confirmation and it is not the progress
        // dialog.
        waitFor(() -> dialog() != confirm && !(dialog() instanceof android.app.ProgressDialog));
    }

    @Test
    public void emptyFormIsRefusedThenAFullFormRegistersAndOpensHome() {
        registrazione r = form(false);
        r.registra(null);
        // Only the first label is checked here; the next test covers each field.
        assertEquals(Color.RED, text(r, R.id.nomelbl).getCurrentTextColor());
        assertEquals("Inserisci tutti i dati obbligatori", ShadowToast.getTextOfLatestToast());
        // A refused form never reaches the confirmation dialog.
        assertNull(dialog());

        r = form(true);
        r.registra(null);
        confirm();
        assertEquals(app.getString(R.string.welcome), title(dialog()));
        // The card is saved only once the welcome is acknowledged.
        assertEquals("", myApp.GetPreferences(8, app));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(r::isFinishing);
        assertEquals(home_fragment.class.getName(), started().getComponent().getClassName());
        String card = myApp.GetPreferences(8, app);
        // A registered card is 12 digits starting with 2.
        assertTrue(card, card.matches("2\\d{11}"));
        assertEquals("Verdi", myApp.getCliente().getCLI_Last_Name());
        assertEquals(card, myApp.getCliente().getCLI_Card());
        // the customer's data stay out of the device log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("anna.verdi@example.com")));
    }

    @Test
    public void checkMustRefusesEachMissingFieldAndMarksOnlyIt() {
        assertTrue(form(true).CheckMust());
        for (int missing = 0; missing < MUST.length; missing++) {
            registrazione r = form(true);
            // Emptying one field must fail the check and mark only that field's label red.
            text(r, MUST[missing][0]).setText("");
            assertFalse(r.CheckMust());
            for (int i = 0; i < MUST.length; i++)
                assertEquals("field " + i + " with " + missing + " missing", i == missing,
                        text(r, MUST[i][1]).getCurrentTextColor() == Color.RED);
        }
        registrazione r = form(true);
        CheckBox privacy = (CheckBox) r.findViewById(R.id.agreement_1);
        privacy.setChecked(false);
        assertFalse(r.CheckMust());
        // The checkbox's own text becomes the warning.
        assertEquals("Campo obbligatorio", privacy.getText().toString());
        assertEquals(Color.RED, privacy.getCurrentTextColor());
    }

    @Test
    public void unansweredRegistrationSaysItFailedAndSavesNoCard() throws Exception {
        // Requests go to a closed port, so the form must stay open with no card saved.
        serverSilent();
        registrazione r = form(true);
        r.registra(null);
        confirm();
        assertEquals(app.getString(R.string.reg_ko), shadowOf(dialog()).getMessage().toString());
        assertEquals("", myApp.GetPreferences(8, app));
        assertFalse(r.isFinishing());
    }

    @Test
    public void offlineRegistrationAsksToRetryAndSendsNothing() {
        offline();
        registrazione r = form(true);
        r.registra(null);
        AlertDialog ask = dialog();
        assertEquals("Attualmente non c'è connessione. Riprovare?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retrying while still offline brings a new dialog; its negative button closes it.
        waitFor(() -> dialog() != ask);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog().isShowing());

        // the connection drops between the check and the confirmation: the wait ends
        online();
        r.registra(null);
        offline();
        // The positive button of the confirmation, pressed with the network already gone.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // back online, the no-connection screen's Riprova asks to confirm again
        online();
        ((ViewGroup) ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("Stai per inviare la tua iscrizione, Confermi?", shadowOf(dialog()).getMessage().toString());
        // Pref 7 stays empty, because nothing was sent.
        assertEquals("", myApp.GetPreferences(7, app));
    }
}
