/*
 * Hosts the main screen, made of a toolbar, a navigation drawer of menu entries and a content
 * frame whose fragment is swapped by drawer taps, button handlers and the "page" launch extra.
 * Menu entries come from the list cached on the MyApplication singleton, which onCreate rebuilds
 * from the JSON stored under the Pjson_menu preference when that list is null or empty. A drawer
 * tap stores its position with setPos and maps the entry's identifier onto a class name, which
 * opens a fragment, an activity or a logout dialog. onStart, onRestart, onResume, onPause and
 * onStop all call CheckConnection, and leaving the activity with back takes two presses.
 */
package com.brireno.mypromo;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.adapter.MenuAdapter_L;
import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.classi.class_menu;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.wizard.wizard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class home_fragment extends ActionBarActivity implements MenuAdapter_L.OnItemClickListener {
	
	/**
	 * Process-wide singleton that holds the cached menu, the drawer position, the centre data and
	 * the stored preferences shared with the fragments.
	 */
	private MyApplication myApp = MyApplication.getInstance();
	private DrawerLayout mDrawerLayout;
	private RecyclerView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Scratch reference that is overwritten on each pass of the menu parsing loop and is not read
	 * anywhere else.
	 */
	private class_menu menu;
	private String[] mPlanetTitles;
	/**
	 * Slot numbers passed to GetPreferences and get_json_from_api to select which stored value or
	 * which request is meant.
	 */
	private static final int Pjson_menu = 3;
	private static final int Pjson_clients = 7;
	private static final int Pjson_coupon_prenotati = 11;
	/**
	 * Keys read from the menu JSON: esito must equal "1" before the menu array is read, and each
	 * array entry supplies identifier and testo.
	 */
	private static final String KEY_IDENTIFIER = "identifier";
	private static final String KEY_TESTO = "testo";
	private static final int Pcode_clients = 8;
	private static final String KEY_ESITO = "esito";
    private static final String KEY_MENU = "menu";
    private static final String KEY_CODE ="code_err";
    private static final String KEY_DESC = "err_desc";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Each new creation starts with drawer position 0.
		myApp.setPos(0);
		Log.d("cli", myApp.GetPreferences(Pcode_clients, this));
		// The client record and the booked coupons are requested only when a client code is
		// stored; otherwise both requests are skipped.
		if(!myApp.GetPreferences(Pcode_clients, this).equals(""))
			{
			new get_json_from_api(this, this, null, false, Pjson_clients, null).
	        execute(myApp.GetPreferences(Pcode_clients, this),"home","");
			new get_json_from_api(this, this, null, true, Pjson_coupon_prenotati, null).
	        execute();
			}
		// Only on first creation, because after a recreation the fragment manager restores the
		// previous content and a replace here would discard it.
		if (savedInstanceState == null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
        	// "page" picks the first fragment: "abbina" gives wizard.abbina and "coupon" gives
        	// coupon, while "registra", any other value and a launch with no extras all give home.
        	// The "home" tag matters because onBackPressed looks it up.
        	if(extra.get("page").equals("abbina")){
        	// add the fragment
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.wizard.abbina");
            ft.replace(R.id.content_frame, fragment, "abbina");
            ft.commit();
        	}else if(extra.get("page").equals("registra"))
        	{
        		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.home");
                ft.replace(R.id.content_frame, fragment, "home");
                ft.commit();
        		
        	}else if(extra.get("page").equals("coupon")){
        		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.coupon");
                ft.replace(R.id.content_frame, fragment, "coupon");
                ft.commit();
        		}
        	else{
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.home");
            ft.replace(R.id.content_frame, fragment, "home");
            ft.commit();}
            
            }else{
            	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.home");
                ft.replace(R.id.content_frame, fragment, "home");
                ft.commit();
            }
        }
       
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RecyclerView) findViewById(R.id.left_drawer);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.scrollToPosition(0);
        mDrawerList.setLayoutManager(mLayoutManager);
        mDrawerList.setHasFixedSize(true);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        
        // The menu is rebuilt only when the cache is null or empty, so a list already filled by an
        // earlier run is reused as is.
        if(myApp.getElenco_obj_menu()==null || myApp.getElenco_obj_menu().size()<=0)
        { 
	        JSONObject json = null; 
	        try{
	        	// A stored value that does not parse is caught here and leaves json null, which
	        	// later sends the user to SplashScreen.
	        	json = new JSONObject(myApp.GetPreferences(Pjson_menu, this));	
	        }catch(Throwable t){
	             Log.e("[menu] - json_error", "Could not parse malformed JSON: " + myApp.GetPreferences(Pjson_menu, this));
	        }
	        try{
		        if(json != null){
		        	String status_api =json.getString(KEY_ESITO);
		        	// For example {"esito":"1","menu":[{"identifier":"coupon","testo":"Coupon"}]}
		        	// yields one class_menu with identifier "coupon". Any other esito only logs
		        	// the JSON and leaves the cache unchanged.
		        	if (status_api.equals("1")){
		        		JSONArray data = json.getJSONArray(KEY_MENU);
		        		List<class_menu> menu_list = new ArrayList<class_menu>();
						for (int k=0; k<data.length();k++){
							JSONObject sub_menu = data.getJSONObject(k);
			            	menu = new class_menu(sub_menu.getString(KEY_IDENTIFIER),sub_menu.getString(KEY_TESTO));
			            	menu_list.add(menu);
			            }
			            myApp.setElenco_obj_menu(menu_list);
		        	}else{
		        		Log.e("[menu] - json_error ", "errore nel json: " + json.toString());
		        	}
		        }else{

	    			// Without parseable menu JSON this screen has nothing to show, so the splash
	    			// screen is started and this activity finished.
	    			Intent i = new Intent(this,SplashScreen.class);
	    			startActivity(i);
	    			finish();
	    			

	    		}
	        }catch(JSONException e){
	        	e.printStackTrace();
	        	Log.e("[menu] - json_error ", "errore generale: " + e.toString());
	        }
	        // Passing this as the listener routes adapter taps to onClick and from there to
	        // selectItem.
	        mDrawerList.setAdapter(new MenuAdapter_L(this, myApp.getElenco_obj_menu(),this));
        }
        else
        {
	        mDrawerList.setAdapter(new MenuAdapter_L(this, myApp.getElenco_obj_menu(),this));
        }
		
		
		 Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		    if (mToolbar != null) {
		        setSupportActionBar(mToolbar);
		        getSupportActionBar().setTitle("");
		        getSupportActionBar().setLogo(R.drawable.logo2);
		    }
		// ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
            mDrawerLayout,         /* DrawerLayout object */
            mToolbar,  /* nav drawer icon to replace 'Up' caret */
            R.string.app_name,  /* "open drawer" description */
            R.string.app_name  /* "close drawer" description */
                );
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        // The "pos" extra is the id of the notification that opened the screen. With extras
        // present but no "pos", Bundle.getInt returns 0, so id 0 is cancelled.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
        	clearNotification(extra.getInt("pos"));
        }
        
	}
	public void clearNotification(int NOTIFICATION_ID) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
	
	@Override
	 public void onClick(View v,int pos) {
	
		 selectItem(pos);	 
		
	 }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    /**
     * Adapts AdapterView clicks to the same selectItem path as the RecyclerView adapter.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
            
        }
    }
    
    /**
     * Resets the position and requests the menu only while the cache is null; an empty list does
     * not trigger a request here, unlike in onCreate.
     */
    public void CheckConnection(){
    	
    	myApp.setPos(0);
    	if(myApp.getElenco_obj_menu()==null){
    	new get_json_from_api(this.getApplicationContext(), this, null, true, Pjson_menu, null).execute();
    	}
     	    	
    }
    
    /**
     * Routes a drawer tap by the identifier of the menu entry at that position. The position must
     * be valid in the cached list, since get is called without a range check.
     */
    private void selectItem(int position) {
        // update the main content by replacing fragments
    	doubleBackToExitPressedOnce=false;
    	myApp.setPos(position);
        
        class_menu men = myApp.getElenco_obj_menu().get(position);
        

		// The identifiers "abbina" and "registrazione" open wizard activities (else branch),
		// "trovaci" opens an activity, "logout" asks for confirmation, and any other identifier
		// becomes a fragment.
		if (!(men.getIdentifier().equals("abbina"))&&!(men.getIdentifier().equals("registrazione"))) 
		{
			if(men.getIdentifier().equals("trovaci"))
			{
				// The activity class is resolved by reflection, so a missing class is only logged
				// and nothing opens.
				String className = "com.brireno.mypromo."+men.getIdentifier();
        		try {
        			Intent i = new Intent();
        			i.setClass(this.getApplicationContext(), Class.forName(className));
        			startActivity(i);
        			
        				 
        		 } catch (ClassNotFoundException e) {
        		 Log.e("[home] - intent", "si è verificato un problema con "+className);
        		  }
				
			}else
			{		
			if(men.getIdentifier().equals("logout")){
				// Positive button: clear stored preferences, start the wizard with CLEAR_TOP and
				// finish this activity. Negative button: just close the dialog.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
						    dialog.dismiss();
						    myApp.clearShared(getApplicationContext());
				    		Intent i = new Intent();
							i.setClass(getApplicationContext(), wizard.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
				        break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            dialog.dismiss();
				            break;
				        }
				    }
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.logout_message).setTitle(R.string.logout_title)
				.setPositiveButton(R.string.logout_btn_ok, dialogClickListener)
				    .setNegativeButton(R.string.annulla, dialogClickListener).show();
			}else{
        	// The identifier must name a Fragment class in the main package, for example "marchi"
        	// becomes com.brireno.mypromo.marchi, and it doubles as the fragment tag.
        	String className = "com.brireno.mypromo."+men.getIdentifier();
            Fragment fragment = Fragment.instantiate(this, className);
            
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment,men.getIdentifier()).commit();
			}
		} } else {
        
			// "abbina" and "registrazione" are resolved as activity classes in the wizard package.
			String className = "com.brireno.mypromo.wizard."+men.getIdentifier();
    		try {
    			Intent i = new Intent();
    			i.setClass(this.getApplicationContext(), Class.forName(className));
    			startActivity(i);
    			
    				 
    		 } catch (ClassNotFoundException e) {
    		 Log.e("[home] - intent", "si è verificato un problema con "+className);
    		  }
        
		}
        
        // close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
	/**
	 * getPackageInfo throws when the Facebook app is not installed, and the catch then falls back
	 * to the web page.
	 */
	public void facebook(View v){
		 Intent fb_intent;
		try{
			   getPackageManager().getPackageInfo("com.facebook.katana", 0);
			   fb_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));

			}catch (Exception e){ 
			   fb_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleMall")); 
			}
			startActivity(fb_intent);
	}
	
	/**
	 * Opens the YouTube channel in whatever app handles the view intent.
	 */
	public void youtube(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.youtube.com/channel/UCexamplechannel"));
		startActivity(intent);
	}
	
	
	/**
	 * When the Instagram app is installed, the intent is aimed at its URL handler activity; if the
	 * app is absent, or any step throws, a plain browser view intent is used.
	 */
	public void instagram(View v){
		Intent insta_intent;
		try{
		   getPackageManager().getPackageInfo("com.instagram.android", 0);
		   insta_intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
		   insta_intent.setComponent(new ComponentName("com.instagram.android","com.instagram.android.activity.UrlHandlerActivity"));
		   insta_intent.setData(Uri.parse("http://instagram.com/examplemallshop"));

		}catch (Exception e){ 
		   insta_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/examplemallshop")); 
		}
		startActivity(insta_intent);
		
	}
	
	/**
	 * Shows the detailed opening hours fragment with tag "informazioni_parco".
	 */
	public void dettaglio_orari(View v){
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.informazioni_parco");
        ft.replace(R.id.content_frame, fragment, "informazioni_parco");
        ft.commit();
	}
	/**
	 * Opens the coupon list with the same fragment and tag as the "coupon" page extra.
	 */
	public void veditutte(View v)
	{
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.coupon");
        ft.replace(R.id.content_frame, fragment, "coupon");
        ft.commit();
	}
	/**
	 * Same reflective activity launch as the "trovaci" drawer entry.
	 */
	public void trovaci(View v)
	{
		String className = "com.brireno.mypromo.trovaci";
		try {
			Intent i = new Intent();
			i.setClass(this.getApplicationContext(), Class.forName(className));
			startActivity(i);
	 } catch (ClassNotFoundException e) {
	 Log.e("[home] - intent", "si è verificato un problema con "+className);
	  }
	}
	
	@Override
	public void onStart() {
	      super.onStart();

	      // Analytics tracking runs only when the application's ANALYTICS flag is set, and it is
	      // paired with the activityStop in onStop.
	      if(myApp.ANALYTICS)
	    	  EasyTracker.getInstance(this).activityStart(this);
	      CheckConnection();
	};

	@Override
	public void onResume(){
	      super.onResume();
	      CheckConnection();
	      // Coming back to the screen requires the two-press exit again.
	      doubleBackToExitPressedOnce=false;
	};

	public void onPause(){
	      super.onPause();
	      CheckConnection();
	};

	public void onRestart(){
	      super.onRestart();
	      Log.d("stato","restart");
	      CheckConnection();
	};

	@Override
	public void onStop() {
	      super.onStop();
	      CheckConnection();

	    if(myApp.ANALYTICS)
	    	  EasyTracker.getInstance(this).activityStop(this);  
	};
	/**
	 * Set by the first back press; cleared in onResume and selectItem.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onBackPressed() {
		// An open drawer consumes the press without touching the exit flag.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
		{
			mDrawerLayout.closeDrawers();
		}
		else{
			 // Trace: if a "coupon" fragment is shown, the first press swaps in home, sets the
			 // flag and shows the toast, and a second press then reaches super and leaves. On
			 // home, the first press only sets the flag.
			 Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("home");
			if (doubleBackToExitPressedOnce) {
		        super.onBackPressed();
		    } 
			else{
				 if(currentFragment==null){
					 	FragmentManager fm = getSupportFragmentManager();
			            FragmentTransaction ft = fm.beginTransaction();
			            Fragment fragment = Fragment.instantiate(this, "com.brireno.mypromo.home");
			            ft.replace(R.id.content_frame, fragment, "home");
			            ft.commit();
				 }
				 doubleBackToExitPressedOnce = true;
				 Toast.makeText(this, R.string.exit_press_back_twice_message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
