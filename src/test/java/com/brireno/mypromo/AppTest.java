package com.brireno.mypromo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** MallTest with the few steps the flow tests share. */
public abstract class AppTest extends MallTest {

    /**
     * The latest alert dialog of the whole run, which may belong to an earlier screen; tests
     * compare it with one saved before.
     */
    protected AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected CharSequence title(AlertDialog d) {
        return shadowOf(d).getTitle();
    }

    protected Intent started() {
        // Consumes the intent, so the next call gives the following start.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A screen showing the layout, to host a load as the app's fragments do. */
    protected Activity screen(int layout) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(layout);
        return a;
    }

    /**
     * FINISHED is set only after onPostExecute, so the task's results are already in place.
     */
    protected <T extends AsyncTask<String, ?, ?>> T run(T task, String... args) {
        task.execute(args);
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task;
    }
}
