/*
 * Home fragment that shows two HTML title banners and keeps the app's cached data fresh. On
 * creation it reloads shop, news, opening hours, coupons, menu and slider only when a cached list
 * is missing or empty, or MyApplication.CheckDate reports the last update stale. The same
 * CheckConnection runs on swipe-to-refresh. Each reload stamps the last-update time in the
 * singleton, which the next onCreateView reads. A separate weekly check clears the image loader's
 * disk and memory caches.
 */
package com.brireno.mypromo;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.api.get_json_from_api_old_android;
import com.brireno.mypromo.api.make_slider;
import com.brireno.mypromo.api.menu_from_Json;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class home extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private static final int Pjson_news = 1;
	private static final int Pjson_shop = 2;
	private static final int Pjson_orari = 4;
	private static final int Pjson_coupon = 6;
	private static final int Pjson_coupon_prenotati = 11;


	MyApplication myApp  = MyApplication.getInstance();

	public ImageLoader imageLoader;
	private SwipeRefreshLayout swipeLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home, container, false);
		// Resets the singleton's position to 0 whenever the home view is built.
		myApp.setPos(0);

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_lista);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(
				R.color.rosso, 
				R.color.rosso_chiaro, 
				R.color.grigio, 
				R.color.grigio_chiaro
				);


		WebView Titolo_coupon = (WebView) view.findViewById(R.id.coupon);
		// The banner text comes from a string resource wrapped in a fixed style: 60px white text
		// on #8d429c. The second banner uses #4193d5 text on white.
		String htmlContent = "<html>\n<head>\n<style type=\"text/css\">\nbody {\n    font-size: 60px;\n    background-color: #8d429c;\n    color: #ffffff;\n    line-height: 50px;}\n</style>\n</head>\n<body>"
				+getResources().getString(R.string.specialcard)+
				"</body></html>";
		Titolo_coupon.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

		WebView Titolo_informazioni = (WebView) view.findViewById(R.id.info);
		String htmlContent2 = "<html>\n<head>\n<style type=\"text/css\">\nbody {\n    font-size: 60px;\n    background-color: #ffffff;\n    color: #4193d5;\n    line-height: 50px;}\n</style>\n</head>\n<body>"
				+getResources().getString(R.string.infocentro)+
				"</body></html>";
		Titolo_informazioni.loadDataWithBaseURL(null, htmlContent2, "text/html", "UTF-8", null);




		// Below API 16 each WebView gets the same RGB as its body colour at alpha 0, i.e. a fully
		// transparent background.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
			Titolo_informazioni.setBackgroundColor(Color.argb(0, 255, 255, 255));
			Titolo_coupon.setBackgroundColor(Color.argb(0, 141, 66, 156));
		}

		// Data counts as cached only if the menu and centre are non-null and the news, shop, promo
		// and booked-promo lists are all non-null and non-empty. Failing any one of these forces a
		// full reload.
		if((myApp.getElenco_obj_menu() != null)
				&& (myApp.getElenco_obj_news() != null) && (myApp.getElenco_obj_news().size() > 0)
				&& (myApp.getElenco_obj_shop() != null) && (myApp.getElenco_obj_shop().size() > 0)
				&& (myApp.getCentro() != null)			
				&& (myApp.getElenco_obj_promo() != null) && (myApp.getElenco_obj_promo().size() > 0)
				&& (myApp.getElenco_obj_promo_booked() != null) && (myApp.getElenco_obj_promo_booked().size() > 0))
		{

			// The interval is 60*60*24*7 = 604800, one week in seconds. When CheckDate says it has
			// passed, the loader is initialised and both image caches are emptied.
			if(MyApplication.CheckDate(myApp.getLast_clear_cache(), (60*60*24*7))){
				Log.d("cache","clear");
				imageLoader =  ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();
			}

			// With a 3600-second interval, a fresh cache skips the network and only a stale one
			// reloads.
			if(!MyApplication.CheckDate(myApp.getLast_update(), (60*60*1))){
				Log.d("carico","ho già le cose e non le scarico");
			}else
			{	
				CheckConnection();
			}


		}else{
			CheckConnection();
		}

		return view;
	}

	public void CheckConnection(){
		if(MyApplication.DEBUG){Log.d("[DEBUG_SDK] - android version", Integer.toString(android.os.Build.VERSION.SDK_INT));}
		// From API 11 up, shop, news, hours and coupons go out as four separate requests. Older
		// versions use one combined request instead.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			if(MyApplication.DEBUG){Log.d( "[DEBUG_SDK] - android version", " nuovi task > 4.0 " );}
			new get_json_from_api(getActivity(),getActivity(),swipeLayout,true,Pjson_shop,null).execute();
			new get_json_from_api(getActivity(),getActivity(),swipeLayout,true,Pjson_news,null).execute();
			new get_json_from_api(getActivity(),getActivity(),swipeLayout,true,Pjson_orari,null).execute();

			new get_json_from_api(getActivity(),getActivity(),swipeLayout,true,Pjson_coupon,null).execute();
		}
		else
		{
			if(MyApplication.DEBUG){Log.d( "[DEBUG_SDK] - android version", " vecchi task < 4.0 " );}
			new get_json_from_api_old_android(getActivity(),getActivity(),swipeLayout,true).execute(); //Carico i dati con i vecchi task perche sono su un android vecchio
		}


		// The menu is fetched only when not cached, so a refresh never re-requests it.
		if(myApp.getElenco_obj_menu() == null)	{
			new menu_from_Json(getActivity(), getActivity(), null,true,"2").execute();
		}

		new make_slider(getActivity(), getActivity(),swipeLayout,getFragmentManager()).execute();

		Time now = new Time();
		try {
			now.setToNow();

			// The time is stamped right after the requests are issued, not when they return. A
			// failure here is only logged, and the previous timestamp stays.
			myApp.setLast_update(now.format("%Y-%m-%dT%H:%M:%S"));

		}catch(Exception e)
		{
			Log.d("error date","errore set data aggiornamento " + e.getMessage());
		}
	}




	@Override
	public void onRefresh() {
		// Reloads 500 ms after the swipe gesture, posted through a Handler on the current thread.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {CheckConnection(); }
		}, 500);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Every resume rebuilds the slider, even when onCreateView skipped the data reload.
		new make_slider(getActivity(), getActivity(),swipeLayout,getActivity().getSupportFragmentManager()).execute();
	}
	@Override
	public void onPause()
	{
		super.onPause();

	}
}
