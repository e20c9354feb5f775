/*
 * Shows the splash layout, resets two status counters on the shared application object, then after
 * a 1050 ms delay runs a new splash instance, passing this activity as both the context and the
 * activity argument.
 */
package com.brireno.mypromo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.brireno.mypromo.api.splash;
import com.brireno.mypromo.utility.MyApplication;

public class SplashScreen extends Activity {

	// Durata della pausa
	private int SPLASH_TIME_OUT = 1050;

	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// Both counters go back to 0 on each creation, before the delayed call is posted.
		myApp.setStato_json(0);
		myApp.setStato_fallimento_json(0);

		CheckConnection();
	}

	public void CheckConnection() {
		// new Handler() binds to the looper of the calling thread, which is the UI thread in
		// onCreate, so run() executes there after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new splash(SplashScreen.this, SplashScreen.this, true).execute();
			}

		}, SPLASH_TIME_OUT);
	}

}
