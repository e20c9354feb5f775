/*
 * Tests the coupon-expiry broadcast receiver. One test posts two notices and checks that the first
 * one's tap opens the coupon page in home_fragment, and that opening that page cancels the notice.
 * The other test checks that an alarm without a coupon id posts no notice but shows a toast.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.brireno.mypromo.utility.AlarmReceiver;
import com.brireno.mypromo.utility.UserFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlarmReceiverTest extends AppTest {

    /**
     * Robolectric's notification manager, inspected through its shadow.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void expiryNoticeOpensTheCouponPageAndIsCleared() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class)
                .putExtra("alarm_message", "Caffè omaggio").putExtra("coupon_id", "101"));
        // a second notice leaves the first one's tap on its own coupon
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class)
                .putExtra("alarm_message", "Sconto moda").putExtra("coupon_id", "102"));
        // The notification id is the coupon id, so the notice for 102 is posted beside the one for
        // 101 instead of replacing it.
        Notification n = shadowOf(notifications()).getNotification(101);
        assertEquals("Coupon in scadenza!", shadowOf(n).getContentTitle().toString());
        assertTrue(shadowOf(n).getContentText().toString().contains("Caffè omaggio"));
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        // The pending intent stores a stack of intents, and the last one is the screen actually
        // shown.
        Intent tap = stack[stack.length - 1];
        assertEquals(home_fragment.class.getName(), tap.getComponent().getClassName());
        assertEquals("coupon", tap.getStringExtra("page"));
        // The coupon id arrives as the string extra 101 but travels on as the int extra pos.
        assertEquals(101, tap.getIntExtra("pos", -1));
        assertEquals("on", tap.getStringExtra("push"));

        // the menu the splash saved when the app last started
        myApp.savePreferences(3, new UserFunctions().menu().toString(), app);
        // Building home_fragment from the tap intent must show the coupon fragment under the tag
        // coupon.
        home_fragment home = Robolectric.buildActivity(home_fragment.class, tap).setup().get();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("coupon");
        assertTrue(page != null && page.isAdded());
        GridView coupons = (GridView) page.getView().findViewById(R.id.gridView);
        // The coupon grid fills asynchronously.
        waitFor(() -> coupons.getAdapter() != null);
        // The notice disappears once its page is open.
        assertNull(shadowOf(notifications()).getNotification(101));
    }

    @Test
    public void alarmWithoutCouponPostsNothing() {
        // With no coupon_id extra, only a toast is shown.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("alarm_message", "Caffè omaggio"));
        assertEquals(0, shadowOf(notifications()).size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
