/*
 * Presses a wizard's buttons by calling their handlers directly and checks what each one starts. A
 * cancelled registration leaves the wizard open. The three social buttons start intents carrying
 * their page addresses. A pairing that comes back with result 2 closes the wizard. A second wizard
 * shows that skipping opens home and finishes.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brireno.mypromo.wizard.abbina;
import com.brireno.mypromo.wizard.registrazione;
import com.brireno.mypromo.wizard.wizard;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WizardTest extends AppTest {

    @Test
    public void buttonsOpenTheirScreensAndPages() {
        wizard w = Robolectric.buildActivity(wizard.class).setup().get();
        w.registra(null);
        Intent reg = started();
        assertEquals(registrazione.class.getName(), reg.getComponent().getClassName());
        // A registration that comes back cancelled leaves the wizard open for another choice.
        shadowOf(w).receiveResult(reg, Activity.RESULT_CANCELED, null);
        assertFalse(w.isFinishing());
        w.facebook(null);
        assertEquals("https://www.facebook.com/ExampleMall", started().getDataString());
        w.youtube(null);
        assertEquals("https://www.youtube.com/channel/UCexampleChannelId000000", started().getDataString());
        w.instagram(null);
        assertEquals("http://instagram.com/examplestore", started().getDataString());
        w.abbina(null);
        Intent pair = started();
        assertEquals(abbina.class.getName(), pair.getComponent().getClassName());
        // a card paired (result 2) closes the wizard
        shadowOf(w).receiveResult(pair, 2, null);
        assertTrue(w.isFinishing());

        // A new wizard is needed because the first one has finished.
        wizard w2 = Robolectric.buildActivity(wizard.class).setup().get();
        // Skipping opens home and finishes the wizard, so it is not left behind home.
        w2.salta(null);
        assertEquals(home_fragment.class.getName(), started().getComponent().getClassName());
        assertTrue(w2.isFinishing());
    }
}
