/*
 * Tests get_json_from_api loading the shops, and its fallback to the copy saved under preference
 * key 2. An online load saves the server's answer. When the network is off or the server answers
 * nothing, the saved copy is used and left unchanged. With no copy saved, the load is cancelled:
 * the grid gets no adapter, the failure state is -1, and the no-connection dialog is shown.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.GridView;

import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.utility.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** get_json_from_api and its saved copy, with the shops (type 2) as the marchi page loads them. */
public class GetJsonFromApiTest extends AppTest {

    /**
     * The content type for shops, also used as the preference key of their saved copy.
     */
    private static final int SHOPS = 2;

    /** Loads the shops into a fresh shop grid; gives the grid. */
    private GridView load(Activity screen) {
        // Clearing the list makes each load start from nothing, so a leftover list cannot pass the
        // test.
        myApp.setElenco_obj_shop(null);
        // run waits until the task has finished.
        run(new get_json_from_api(screen, screen, null, false, SHOPS, null));
        return (GridView) screen.findViewById(R.id.gridView);
    }

    private void assertCancelledWithDialog(GridView grid) {
        assertNull(grid.getAdapter());
        assertEquals(-1, myApp.getStato_fallimento_json());
        assertEquals(app.getString(R.string.no_connection_title), title(dialog()));
    }

    @Test
    public void offlineLoadUsesTheLastSavedCopyElseCancelsWithTheDialog() {
        // The first load is online and saves the server's answer.
        assertEquals(6, load(screen(R.layout.shops)).getAdapter().getCount());
        String saved = myApp.GetPreferences(SHOPS, app);
        assertTrue(saved.contains("Bottega del Caff"));
        offline();
        // Offline, the 6 shops come from the saved copy, which stays the same.
        assertEquals(6, load(screen(R.layout.shops)).getAdapter().getCount());
        assertEquals(saved, myApp.GetPreferences(SHOPS, app));

        myApp.savePreferences(SHOPS, "", app);
        Activity screen = screen(R.layout.shops);
        assertCancelledWithDialog(load(screen));
        // The negative button closes the screen that hosted the load.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void silentServerFallsBackToTheSavedCopyElseCancels() throws Exception {
        JSONObject copy = new UserFunctions().negozi();
        // The saved copy is cut to the third shop alone, so 1 cell proves that the copy was used
        // rather than the server.
        JSONArray one = new JSONArray().put(copy.getJSONArray("negozi").get(2));
        myApp.savePreferences(SHOPS, copy.put("negozi", one).toString(), app);
        serverSilent();
        GridView grid = load(screen(R.layout.shops));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Libreria Pagine", myApp.getElenco_obj_shop().get(0).getNome());
        // The server's silence must not overwrite the saved copy.
        assertEquals(copy.toString(), myApp.GetPreferences(SHOPS, app));

        myApp.savePreferences(SHOPS, "", app);
        assertCancelledWithDialog(load(screen(R.layout.shops)));
    }
}
