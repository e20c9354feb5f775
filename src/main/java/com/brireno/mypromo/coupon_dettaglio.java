/*
 * Activity that shows the promotion found at the "pos" extra's index in the shared promo list,
 * with its title, conditions and image, plus a button to book it. onCreate looks up the promo and
 * client, builds image options and calls CheckConnection. CheckConnection either shows a
 * no-connection screen with a back dialog or calls LoadCoupon, which fills the layout and chooses
 * between the book button and the booked label. prenota either sends the booking request and sets
 * an AlarmManager alarm, or, with no stored code or client, offers a dialog that leads to the
 * wizard screen. A "push" extra equal to "on" cancels the notification whose id equals the
 * position.
 */
package com.brireno.mypromo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.api.prenota_coupon_from_Json;
import com.brireno.mypromo.classi.class_client;
import com.brireno.mypromo.classi.class_coupon;
import com.brireno.mypromo.utility.AlarmReceiver;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.NetworkUtil;
import com.brireno.mypromo.wizard.abbina;
import com.brireno.mypromo.wizard.wizard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;

public class coupon_dettaglio extends ActionBarActivity {

	private MyApplication myApp = MyApplication.getInstance();
	/**
	 * Index into the shared promo list. It is also used as the notification id to cancel and as
	 * the coupon_id extra of the alarm.
	 */
	public int value = 0;
	private class_coupon promo;
	private class_client client;

	TextView prenota;
	TextView prenotato;
	private final static int Pjson_coupon = 6;
	/**
	 * Key passed to GetPreferences; an empty result means prenota shows the association dialog and
	 * LoadCoupon never shows the booked label.
	 */
	private final static int Pcode_clients = 8;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	ArrayList<String> booked = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras there is no position, so the else branch shows the no-connection screen.
		if (extras != null) {
			value = extras.getInt("pos");

			try {
				// If the list is null, promo and client stay null, and CheckConnection then shows
				// the no-connection screen.
				if (myApp.getElenco_obj_promo() != null) {
					// An index outside the list throws here, and the catch below turns that into
					// the no-connection screen.
					promo = myApp.getElenco_obj_promo().get(value);
					client = myApp.getCliente();
				}

				imageLoader = ImageLoader.getInstance();
				// default_coupon is shown for an empty URI or a failed load; images are cached in
				// memory and on disk, EXIF orientation is applied, and RGB_565 uses 2 bytes per
				// pixel.
				options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_coupon)
						.showImageOnFail(R.drawable.default_coupon).cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

				CheckConnection();
			} catch (Exception e) {
				Log.d("PUSH", "ERRORE: " + e.toString() + " --- " + e.getMessage() + " -- " + e.getCause());
				Log.d("err", e.toString());

				setContentView(R.layout.no_connection);

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							finish(); // BACK
							dialog.dismiss();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
						.setNegativeButton(R.string.indietro, dialogClickListener).show();

				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			}
			// Runs after the try/catch, so the notification is cancelled even when loading failed.
			if (extras.containsKey("push")) {
				if (extras.get("push").equals("on")) {
					// The list position doubles as the notification id.
					clearNotification(value);

				}
			}
		} else {
			setContentView(R.layout.no_connection);

			// Only a negative (back) button is added, and it finishes the activity.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						finish(); // BACK
						dialog.dismiss();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
					.setNegativeButton(R.string.indietro, dialogClickListener).show();

			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it just re-runs the check.
	 */
	public void reload(View v) {
		CheckConnection();
	}

	public void CheckConnection() {
		// The four fields are only checked when promo is null or the status string is "2". Any
		// other status goes straight to LoadCoupon, and that branch is only reachable with a
		// non-null promo.
		if (promo == null || NetworkUtil.getConnectivityStatusString(this).equals("2")) {
			// If any of description, conditions, second title or first image is null or empty, the
			// data is treated as incomplete. With status "2" and all four fields filled, the
			// coupon still loads.
			if (promo == null || promo.getPRO_Description() == null || promo.getPRO_Description().equals("")
					|| promo.getPRO_Conditions() == null || promo.getPRO_Conditions().equals("")
					|| promo.getPRO_Title_2() == null || promo.getPRO_Title_2().equals("")
					|| promo.getPRO_Bitmap_1() == null || promo.getPRO_Bitmap_1().equals("")) {

				setContentView(R.layout.no_connection);

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							finish(); // BACK
							dialog.dismiss();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title)
						.setNegativeButton(R.string.indietro, dialogClickListener).show();

				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			} else {
				LoadCoupon();
			}
		} else {
			LoadCoupon();
		}

	}

	public void LoadCoupon() {

		// Relies on promo being non-null, which CheckConnection ensures before calling.
		setContentView(R.layout.coupon_dettaglio);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			// The second title goes through RemoveHtml and is upper-cased for the toolbar.
			String titol = MyApplication.RemoveHtml(promo.getPRO_Title_2());
			getSupportActionBar().setTitle(titol.toUpperCase());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		prenota = (TextView) findViewById(R.id.btn_prenota);
		prenotato = (TextView) findViewById(R.id.btn_prenotato);

		final ImageView img_view = (ImageView) findViewById(R.id.imageNews);

		String image_name = promo.getPRO_Bitmap_1();

		imageLoader.displayImage(image_name, img_view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// While the image downloads, the loading drawable is shown centred and spun.
				img_view.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
				img_view.setScaleType(ScaleType.CENTER);

				float ROTATE_FROM = 0.0f;
				// 10 full turns (3600 degrees) over 7500 ms comes to 0.48 degrees per ms, one turn
				// every 750 ms, repeated until clearAnimation.
				float ROTATE_TO = 10.0f * 360.0f;

				// The pivot is the view's own centre (0.5, 0.5 of its width and height).
				RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				r.setDuration(5 * 1500);
				r.setRepeatCount(Animation.INFINITE);
				r.setInterpolator(new LinearInterpolator());

				img_view.startAnimation(r);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				}
				// The reason is logged only in debug mode.
				if (myApp.DEBUG) {
					Log.d("[DEBUG_DETTAGLIO] - coupon ", message);
				}
				// The spinner is stopped and the fallback image is stretched to fill the view.
				img_view.clearAnimation();
				img_view.setScaleType(ScaleType.FIT_XY);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The spinner stops, and the loaded image is stretched to the view's bounds.
				img_view.clearAnimation();
				img_view.setScaleType(ScaleType.FIT_XY);
			}
		});

		String testo = promo.getPRO_Title_2();
		TextView test = (TextView) findViewById(R.id.testo);
		test.setText(testo);

		TextView cond = (TextView) findViewById(R.id.cond);
		cond.setText(promo.getPRO_Conditions());

		// The booked label shows only when a code is stored, the booked list exists and it
		// contains this promo's id. In every other case the book button shows.
		if (!myApp.GetPreferences(Pcode_clients, this).equals("")) {
			if (myApp.getLista_prenotati() != null) {
				if (myApp.getLista_prenotati().contains(promo.getPRO_Id())) {
					prenotato.setVisibility(TextView.VISIBLE);
					prenota.setVisibility(TextView.GONE);
				} else {
					prenotato.setVisibility(TextView.GONE);
					prenota.setVisibility(TextView.VISIBLE);
				}
			} else {
				prenotato.setVisibility(TextView.GONE);
				prenota.setVisibility(TextView.VISIBLE);
			}
		} else {
			prenotato.setVisibility(TextView.GONE);
			prenota.setVisibility(TextView.VISIBLE);
		}
	}

	public void prenota(View v) {

		// Needs both a stored code and a client object in the shared application; otherwise the
		// association dialog is shown.
		if (!myApp.GetPreferences(Pcode_clients, this).equals("") && myApp.getCliente() != null) {
			// premium becomes "true" only when the promo settings are null or empty.
			String premium = "false";

			if (promo.getPRO_Settings() == null || promo.getPRO_Settings().equals("")) {
				premium = "true";
			}

			// Sends the client id as a string, the promo id and the premium flag as the task's
			// three arguments.
			new prenota_coupon_from_Json(this, this).execute(Integer.toString(client.getCLI_Id()),
					promo.getPRO_Id(), premium);

			// Schedulo allarme scadenza coupon
			Calendar cal = Calendar.getInstance();
			// The value is counted in hours and capped: anything above 24 becomes 22. For example,
			// 30 gives an alarm in 1320 minutes, while 5 gives 300 minutes.
			int scaden = (int) myApp.AlarmDate(promo.getPRO_Expiration_Date());
			if (scaden > 24)
				scaden = 22;
			cal.add(Calendar.MINUTE, 60 * scaden);
			// The receiver gets the first title as its message and the list position as coupon_id.
			Intent intent = new Intent(coupon_dettaglio.this, AlarmReceiver.class);
			intent.putExtra("alarm_message", promo.getPRO_Title_1());
			intent.putExtra("coupon_id", Integer.toString(value));
			// The request code is the promo id parsed as an int, so each promo has its own
			// PendingIntent. Booking it again updates the extras through FLAG_UPDATE_CURRENT, and
			// a non-numeric id throws NumberFormatException.
			PendingIntent sender = PendingIntent.getBroadcast(coupon_dettaglio.this, Integer.parseInt(promo.getPRO_Id()), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock time and wakes the device.
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

		} else {
			/**
			 * ***************************************** ALERT DIALOG ****************************************
			 */
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEUTRAL:
						dialog.dismiss();

						Intent x = new Intent();
						x.setClass(getApplicationContext(), abbina.class);
						x.putExtra("parent", "dett");
						x.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(x);
						finish();

						break;

					// Cancel only closes the dialog.
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;

					// Associate opens the wizard with CLEAR_TOP and closes this screen.
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();

						Intent i = new Intent();
						i.setClass(getApplicationContext(), wizard.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.prenota_btn_message).setTitle(R.string.prenota_btn_title)
					.setPositiveButton(R.string.associatxt, dialogClickListener)
					.setNegativeButton(R.string.annulla, dialogClickListener).show();
			/**
			 * ************************** FINE ALERT DIALOG ***********************************
			 */
		}

	}

	/**
	 * Called with the list position, the same value used as the notification id.
	 */
	public void clearNotification(int NOTIFICATION_ID) {
		NotificationManager notificationManager;
		String ns = Context.NOTIFICATION_SERVICE;

		notificationManager = (NotificationManager) getSystemService(ns);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		// The toolbar's up arrow just closes this screen.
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
	public void onResume() {
		super.onResume();

		// If the shared list is null, this screen opens home_fragment and finishes, because the
		// other methods here read promo data from that list.
		if (myApp.getElenco_obj_promo() == null) {
			Intent intent = new Intent(this, home_fragment.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts and stops are reported to EasyTracker only when the shared analytics flag is on.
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
