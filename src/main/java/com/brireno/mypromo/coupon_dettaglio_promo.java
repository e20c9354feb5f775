/*
 * Shows the detail screen of one booked coupon and lets the user book it. onCreate takes the list
 * position from the intent extras and reads the coupon and client from the MyApplication
 * singleton. CheckConnection then chooses between the no-connection layout with its dialog and
 * LoadCoupon, which fills the view. The prenota button handler sends the booking request and
 * schedules a reminder alarm through AlarmReceiver. If the user has no stored preference, it
 * instead offers the wizard. The coupon, client and options fields set in onCreate must exist
 * before CheckConnection, LoadCoupon or prenota run.
 */
package com.brireno.mypromo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.brireno.mypromo.classi.class_coupon_prenotati;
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

public class coupon_dettaglio_promo extends ActionBarActivity{
	

	/**
	 * Position of the coupon in the singleton's booked-promo list; it is also reused as the
	 * notification id and as the coupon_id extra of the alarm.
	 */
	public int value=0;
	private class_coupon_prenotati coupon;
	private class_client client;
	ArrayList<String> booked = new ArrayList<String>();
	private MyApplication myApp  = MyApplication.getInstance();
	TextView prenota;
	TextView prenotato;
	private static final int Pjson_coupon = 6;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// se ho passato qualcosa nell'intent
		if(extras !=null)
		{
	
			// A missing "pos" extra yields 0, the first coupon.
			value= extras.getInt("pos");
			try {

				// mi prendo dal singleton gli oggetti promo e il cliente
				if(myApp.getElenco_obj_promo_prenotati()!=null){
					// An out-of-range position throws here and lands in the catch below, which
					// shows the no-connection screen.
					coupon = myApp.getElenco_obj_promo_prenotati().get(value);
					client = myApp.getCliente();
				}
				//img loader per la img grande
				imageLoader =  ImageLoader.getInstance(); 
				// Settings shared by every image shown through LoadCoupon; RGB_565 stores two
				// bytes per pixel instead of four.
				options = new DisplayImageOptions.Builder() 
				.showImageForEmptyUri(R.drawable.default_coupon) 
				.showImageOnFail(R.drawable.default_coupon) 
				.cacheInMemory(true) 
				.cacheOnDisk(true) 
				.considerExifParams(true) 
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.build(); 
				
				
				CheckConnection();
				
			}catch(Exception e1)
			{

				// Any failure in coupon lookup, loader setup or the first CheckConnection ends up
				// on the no-connection layout with a dialog whose only button closes the activity.
				Log.d("PUSH", "ERRORE: " +e1.toString() + " --- " + e1.getMessage() + " -- " + e1.getCause());
				Log.d("err", e1.toString());
				setContentView(R.layout.no_connection);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_NEGATIVE:
							finish();
							dialog.dismiss();
							break;
						default: break;
						}
					}
				};
				AlertDialog.Builder builder =  new AlertDialog.Builder(this);
				builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title).setNegativeButton(R.string.indietro,
						dialogClickListener).show();
				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
				
			}
			// Opened from a push: the notification posted with this position as its id is removed.
			if( extras.containsKey("push") && (extras.get("push").equals("on"))){
				clearNotification(value);
			}
		}
		else{
			// Without extras there is no coupon to show, so the same no-connection screen is used.
			setContentView(R.layout.no_connection);
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						finish();
						dialog.dismiss();
						break;
					default: break;
					}
				}
			};
			AlertDialog.Builder builder =  new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title).setNegativeButton(R.string.indietro,
					dialogClickListener).show();
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
		
	
	}
	
	public void reload(View v){
		CheckConnection();
	}
	public void CheckConnection(){
		// The full data check applies when there is no coupon or the connectivity string is "2";
		// in every other case the cached coupon is shown directly.
		if(coupon == null || NetworkUtil.getConnectivityStatusString(this).equals("2")){
			
			// Loads only when title, description, conditions and image URI are all non-null and
			// non-empty; any one missing falls back to the no-connection screen.
			if(coupon == null || coupon.getPRO_Description() == null || coupon.getPRO_Description().equals("") || coupon.getPRO_Conditions()== null || coupon.getPRO_Conditions().equals("") ||
					coupon.getPRO_Title_2()== null || coupon.getPRO_Title_2().equals("") || coupon.getPRO_Bitmap_1()== null || coupon.getPRO_Bitmap_1().equals("")) {
				setContentView(R.layout.no_connection);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							finish();
							dialog.dismiss();
							break;
						default: break;
						}
					}
				};
				AlertDialog.Builder builder =  new AlertDialog.Builder(this);
				builder.setMessage(R.string.no_connection_message).setTitle(R.string.no_connection_title).setNegativeButton(R.string.indietro,
						dialogClickListener).show();
				Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
			}else{
				LoadCoupon();
			}
			
		}else{
			
			
			LoadCoupon();
		}
	}
	public void LoadCoupon(){
		// Called again by reload, so each call inflates a fresh layout and rebinds every view and
		// field below.
		setContentView(R.layout.coupon_dettaglio);    	
    	//imposto la toolbar
    	Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
    	if(mToolbar!=null){

        	setSupportActionBar(mToolbar);	

        	// The HTML-stripped title is upper-cased for the toolbar, while the body text below
        	// uses the raw title.
        	String titol = MyApplication.RemoveHtml(coupon.getPRO_Title_2());
        	getSupportActionBar().setTitle(titol.toUpperCase());
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	}
		
		prenota = (TextView) findViewById(R.id.btn_prenota);
		prenotato = (TextView) findViewById(R.id.btn_prenotato);
		final ImageView img_view = (ImageView) findViewById(R.id.imageNews);
		String image_name = coupon.getPRO_Bitmap_1();
		
		imageLoader.displayImage(image_name,  img_view, options,
				new SimpleImageLoadingListener() {
	        @Override
				public void onLoadingStarted(String imageUri, View view) {
					// While the image downloads, the loading drawable is centred and spun: ten
					// turns (3600 degrees) every 7.5 s, about 480 degrees per second, repeating
					// until success or failure clears it.
					img_view.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading));
			     	img_view.setScaleType(ScaleType.CENTER);
			     	
					final float ROTATE_FROM = 0.0f;
					final float ROTATE_TO = 10.0f * 360.0f;
					RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
							0.5f);
	
					r.setDuration((long) (7.5 * 1000));
					r.setRepeatCount(Animation.INFINITE);
					r.setInterpolator(new LinearInterpolator());
					 
					img_view.startAnimation(r);
	            }
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// The message is used only for debug logging; on failure the options show
					// default_coupon.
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
					if(MyApplication.DEBUG){Log.d( "[DEBUG_DETTAGLIO] - coupon ", message );}
					img_view.clearAnimation();
			     	img_view.setScaleType(ScaleType.FIT_XY);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					img_view.clearAnimation();
			     	img_view.setScaleType(ScaleType.FIT_XY);
				}
	    });
		
		String testo = coupon.getPRO_Title_2();
		TextView test = (TextView) findViewById(R.id.testo); 
		test.setText(testo);
		TextView cond = (TextView) findViewById(R.id.cond); 
		cond.setText(coupon.getPRO_Conditions());
		
		// With an empty value for preference 8, the book button always shows. Otherwise the booked
		// button replaces it only when the app's booked-id list contains this coupon's id.
		if(!myApp.GetPreferences(8, this).equals("")){
			
			if(myApp.getLista_prenotati()!=null){
				
				if(myApp.getLista_prenotati().contains(coupon.getPRO_Id())){
					prenotato.setVisibility(View.VISIBLE);
					prenota.setVisibility(View.GONE);
				}else{
					prenotato.setVisibility(View.GONE);
					prenota.setVisibility(View.VISIBLE);
				}
			}else{
				prenotato.setVisibility(View.GONE);
				prenota.setVisibility(View.VISIBLE);
			}
			
		}else{
			prenotato.setVisibility(View.GONE);
			prenota.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void prenota(View v){
		// Booking needs both a non-empty preference 8 and a client in the singleton; otherwise the
		// dialog offers to associate or cancel.
		if(!myApp.GetPreferences(8, this).equals("") && myApp.getCliente()!= null){
			// Premium is sent as "true" only when the coupon has no settings string, null or
			// empty.
			String premium = "false";
			if(coupon.getPRO_Settings() == null || coupon.getPRO_Settings().equals("")){
				premium = "true";
			}
			
			// effettuo la prenotazione
			new prenota_coupon_from_Json(this,this).execute(Integer.toString(client.getCLI_Id()), coupon.getPRO_Id(),premium);
			
			// setto l'allarme
			
			
			Calendar cal = Calendar.getInstance();
			// The value is treated as hours by the *60 below. Anything over 24 is cut to 22, so an
			// expiry 30 hours away sets the alarm 22 h (1320 minutes) from now, while 10 hours
			// stays 600 minutes.
			int scaden = (int) MyApplication.AlarmDate(coupon.getPRO_Expiration_Date());
			if(scaden > 24){
				scaden = 22;
			}
			cal.add(Calendar.MINUTE, scaden*60);
			
			
			
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra("alarm_message", coupon.getPRO_Title_1());
			intent.putExtra("coupon_id", Integer.toString(value));
			// The coupon id, parsed as an int, is the request code. With FLAG_UPDATE_CURRENT,
			// booking the same coupon again reuses the PendingIntent with new extras, and am.set
			// replaces its earlier alarm.
			PendingIntent sender = PendingIntent
					.getBroadcast(this, Integer.parseInt(coupon.getPRO_Id()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Get the AlarmManager service
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		
		}else{
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						// Associate: opens the wizard and closes this screen.
						Intent i = new Intent();
						i.setClass(getApplicationContext(), wizard.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
						break;

					case DialogInterface.BUTTON_NEUTRAL:
						dialog.dismiss();
						Intent x = new Intent();
						x.setClass(getApplicationContext(), abbina.class);
						x.putExtra("parent", "dett");
						x.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(x);
						finish();

						break;


					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						dialog.dismiss();
						break;
					}
				}
			};
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.prenota_btn_message).setTitle(R.string.prenota_btn_title).setPositiveButton(R.string.associatxt,
					dialogClickListener).setNegativeButton(R.string.annulla, dialogClickListener).show();
	
		}
		
		
		
	}
	/**
	 * Cancels the status-bar notification with the given id; onCreate passes the coupon's list
	 * position.
	 */
	public void clearNotification(int NOTIFICATION_ID){
		NotificationManager notificationManager = 
			    (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// With no promo list in the singleton, the screen returns to home_fragment instead of
		// rendering.
		if(myApp.getElenco_obj_promo() == null){
			Intent intent = new Intent(this, home_fragment.class);
			startActivity(intent);
			finish();
		}
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts and stops only when MyApplication.ANALYTICS is set.
		if(MyApplication.ANALYTICS){
		EasyTracker.getInstance(this).activityStart(this);}

	}

	@Override
	public void onStop() {
		super.onStop();
		if(MyApplication.ANALYTICS){
		EasyTracker.getInstance(this).activityStop(this);}
	}
}
