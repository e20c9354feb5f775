/*
 * Checks MyApplication's static helpers on dates built from the current clock. CheckDate compares
 * a date with now against an interval. AlarmDate gives whole hours between now and two hours
 * before a date, and RemoveHtml turns markup into spaces. CheckDay reads one weekday flag of a
 * coupon.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import com.brireno.mypromo.classi.class_coupon;
import com.brireno.mypromo.utility.MyApplication;


import org.junit.Test;

public class MyApplicationTest extends MallTest {

    /** A date as the server writes it, minutes from now as the app reads the clock (Robolectric's, in this host). */
    private static String inMinutes(long minutes) {
        Time t = new Time();
        t.setToNow();
        t.set(t.toMillis(false) + minutes * 60000);
        return t.format("%Y-%m-%dT%H:%M:%S");
    }

    @Test
    public void checkDateTellsAFutureDateOrAGapWiderThanTheInterval() {
        // With interval 0 only the direction counts: a day ahead is true, a day behind false.
        assertTrue(MyApplication.CheckDate(inMinutes(24 * 60), 0));
        assertFalse(MyApplication.CheckDate(inMinutes(-24 * 60), 0));
        // With 3600, two hours ahead or behind passes and half an hour ahead does not, which fits
        // the interval being in seconds.
        assertTrue(MyApplication.CheckDate(inMinutes(120), 3600));
        assertTrue(MyApplication.CheckDate(inMinutes(-120), 3600));
        assertFalse(MyApplication.CheckDate(inMinutes(30), 3600));
        // An empty date gives false rather than an exception.
        assertFalse(MyApplication.CheckDate("", 3600));
    }

    @Test
    public void alarmDateIsTwoHoursBeforeTheExpiry() {
        // 50 h 30 min ahead less two hours is 48.5, cut to 48; 5 h 30 min past gives 3, so the gap
        // is taken without sign (5.5 - 2 = 3.5, cut to 3). A text that is no date gives 0.
        assertEquals(48, MyApplication.AlarmDate(inMinutes(50 * 60 + 30)));
        assertEquals(3, MyApplication.AlarmDate(inMinutes(-(5 * 60 + 30))));
        assertEquals(0, MyApplication.AlarmDate("domani"));
    }

    @Test
    public void removeHtmlBlanksTagsEntitiesAndACutTag() {
        // Each tag and each entity becomes one space: </b>, &amp; and &nbsp; give the three spaces
        // between "20%" and "più".
        assertEquals(" Sconto  20%   più ", MyApplication.RemoveHtml("<p>Sconto <b>20%</b>&amp;&nbsp;più</p>"));
        // a text cut inside a tag, and a tag broken by a line end
        assertEquals(" Ciao mondo", MyApplication.RemoveHtml("class=\"x\">Ciao<br\nmondo"));
    }

    @Test
    public void checkDayReadsThatWeekdaysFlag() {
        // Each day 1 to 7 is the only flag set in turn; asking 0 or 8, outside the range, gives
        // false.
        for (int day = 1; day <= 7; day++) {
            class_coupon c = new class_coupon();
            c.setPRO_Enabled_Weekday_1(day == 1);
            c.setPRO_Enabled_Weekday_2(day == 2);
            c.setPRO_Enabled_Weekday_3(day == 3);
            c.setPRO_Enabled_Weekday_4(day == 4);
            c.setPRO_Enabled_Weekday_5(day == 5);
            c.setPRO_Enabled_Weekday_6(day == 6);
            c.setPRO_Enabled_Weekday_7(day == 7);
            for (int asked = 0; asked <= 8; asked++)
                assertEquals(day + "/" + asked, asked == day, MyApplication.CheckDay(asked, c));
        }
    }
}
