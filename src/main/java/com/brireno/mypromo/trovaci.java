/*
 * Shows the 'Trovaci' screen, a toolbar with an up button and a map, then starts get_json_from_api
 * with request code 4 and the map, so the loaded data can place its marker there. Analytics
 * tracking follows the activity's start and stop when enabled.
 */
package com.brireno.mypromo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.utility.MyApplication;

public class trovaci extends ActionBarActivity {

	private MyApplication myApp = MyApplication.getInstance();
	/**
	 * Request code passed to get_json_from_api to identify this request.
	 */
	private static final int Pjson_orari = 4;
	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trovaci);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			getSupportActionBar().setTitle("Trovaci");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// mappa: il marker del centro lo mette centro_parser.ShowElements()
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if (myApp.DEBUG) {
			Log.d("[DEBUG_MAPPA] - trovaci ", "mappa: " + mMap);
		}

		// Started only after the map is fetched, because the map object is passed in; whatever
		// getMap returned, null included, goes to the task as is.
		new get_json_from_api(this, this, null, false, Pjson_orari, mMap).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		// Up in the toolbar only closes this screen, going back to the one that opened it.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;

	}

	@Override
	public void onStart() {
		super.onStart();
		if (myApp.ANALYTICS) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (myApp.ANALYTICS) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
}
