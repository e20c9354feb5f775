package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.mypromo.utility.UserFunctions;

import mallserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the screen tests: the saved menu, a paired card, the home screen and its drawer. */
abstract class MallScreens extends MallTest {

    /** Saves the server's menu as the splash does (pref 3), so home_fragment can start. */
    void saveMenu() {
        // The menu is saved as its string form; if menu() answers null, toString throws here and
        // nothing is saved.
        myApp.savePreferences(3, new UserFunctions().menu().toString(), app);
    }

    /** Pairs the card as abbina does (pref 8); home_fragment then loads the customer. */
    void pair(String card) {
        myApp.savePreferences(8, card, app);
    }

    /** Registers a new customer on the server, pairs its card and answers its CLI_Id. */
    int pairNewCustomer() throws Exception {
        // The last argument is the registration date in the server's format. The first CLI_Clients
        // entry of the answer is the new customer.
        JSONObject c = new UserFunctions().registrati("Anna", "Verdi", "Via Po 1", "20100", "Milano", "MI",
                "3331112222", "anna.verdi@example.com", "F", "1", "1", "", "2015-03-01T10:00:00")
                .getJSONArray("CLI_Clients").getJSONObject(0);
        pair(c.getString("CLI_Card"));
        return c.getInt("CLI_Id");
    }

    void pairFirstCustomer() {
        pair(StubServer.FIRST_CARD);
    }

    /** Starts home_fragment and lets its loads and sliders finish. */
    home_fragment home() {
        // setup() runs create, start and resume, which start the loads; settle waits for them and
        // for what they post back.
        home_fragment h = Robolectric.buildActivity(home_fragment.class).setup().get();
        settle();
        return h;
    }

    /** Taps the drawer item at that position, as MenuAdapter_L's item view does. */
    void drawer(home_fragment h, int position) {
        ((RecyclerView) h.findViewById(R.id.left_drawer)).getChildAt(position).performClick();
        // getChildAt above counts only the rows laid out, so a position past them gives null and
        // the click throws.
        settle();
    }

    /**
     * The fragment the drawer put in content_frame last.
     */
    Fragment shown(home_fragment h) {
        return h.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The activity started last, checked for its class. */
    Intent started(Class<?> screen) {
        // Each call takes the next intent off the queue, so an intent is checked only once. With
        // none left, i is null and the next line throws.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Starts the activity that was started last, as Android would, and lets its loads finish. */
    <T extends Activity> T follow(Class<T> screen) {
        // The recorded intent is passed on, so the new screen gets the extras the app set.
        T a = Robolectric.buildActivity(screen, started(screen)).setup().get();
        settle();
        return a;
    }

    /** Swipes the pager to that page and answers the page's view. */
    static View page(ViewPager pager, int position) {
        // false skips the smooth scroll, so the page is placed at once; idle lets the layout pass
        // run.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Neighbouring pages are children too; the shown one is the child whose left edge equals
        // the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("page " + position + " not shown");
    }

    static AlertDialog dialog() {
        // Null until a dialog has been created.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses that button of the latest dialog and lets what it starts finish. */
    void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The view showing that text (a button, an item) under root. */
    static View withText(View root, String text) {
        // Depth-first: the first match in child order wins, and any TextView subclass, such as a
        // Button, can match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
