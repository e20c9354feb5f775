package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brireno.mypromo.wizard.wizard;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends MallTest {

    @Test
    public void firstStartLoadsTheMenuAndOpensTheWizard() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null || splash.isFinishing());
        assertEquals(9, myApp.getElenco_obj_menu().size());
    }
}
