/*
 * Builds the centre information page from the class_centro cached on MyApplication: a large styled
 * heading from a string resource, a WebView with the short opening hours, and text views for the
 * info, mail, and name with address. onResume returns to home_fragment and finishes the host
 * activity when no centre is cached, and analytics start and stop run only when myApp.ANALYTICS is
 * set.
 */
package com.brireno.mypromo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.classi.class_centro;
import com.brireno.mypromo.utility.MyApplication;

public class informazioni extends Fragment {
	
	private MyApplication myApp = MyApplication.getInstance();
	private static final int Pjson_orari = 4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.info_centro, container, false);
		
		// The heading text comes from a string resource wrapped in inline CSS, so its size and
		// colour are fixed here rather than in the layout.
		WebView Titolo_informazioni = (WebView) view.findViewById(R.id.info);
		String htmlContent2 = "<html>\n<head>\n<style type=\"text/css\">\n" +
				"body {\n" +
				"    font-size: 60px;\n" +
				"    background-color: #ffffff;\n" +
				"    color: #4193d5;\n" +
				"    line-height: 50px;" +
				"}\n</style>\n</head>\n<body>"+this.getResources().getString(R.string.infocentro)+"</body></html>";
		Titolo_informazioni.loadDataWithBaseURL(null, htmlContent2,"text/html","UTF-8", null);
		// A transparent background is set only below Jelly Bean.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
		Titolo_informazioni.setBackgroundColor(Color.argb(0, 255, 255, 255));}
		
		WebView orari = (WebView) view.findViewById(R.id.orari);
		
		// A centre must already be cached, because its getters are called directly below.
		class_centro or = myApp.getCentro();
		
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			orari.setBackgroundColor(Color.argb(0, 255, 255, 255));}
		orari.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The asset base URL lets the hours HTML refer to bundled files by relative path.
		orari.loadDataWithBaseURL("file:///android_asset/", "<html>\n<head>\n<style type=\"text/css\">\n" +
				"body {\n" +
				"    background-color: #FFFFFF;\n" +
				"    font-size:15px;\n" +
				"    margin: 0; padding: 0\n" +
				"}\n</style>\n</head>\n<body>"+or.getRistretti()+"</body></html>", 
				"text/html", "UTF-8", "null");
		
		TextView infop = (TextView) view.findViewById(R.id.infop);
		infop.setText(or.getInfo());
		
		TextView mail = (TextView) view.findViewById(R.id.mail);
		mail.setText(or.getMail());
		
		TextView indi = (TextView) view.findViewById(R.id.indirizzo);
		// Shown as "name, address".
		indi.setText(or.getNome_centro()+", "+or.getIndirizzo());
		
		return view;
	}
	
	/**
	 * Requests the opening hours slot through get_json_from_api, using the host activity as both
	 * contexts.
	 */
	public void CheckConnection(){
		
		Log.d("recyclerView","fino a checkConn ok");
		
		 new get_json_from_api(this.getActivity(), this.getActivity(), null, true, Pjson_orari, null).execute();	 
		
		     	
    }
	
	
	@Override
	public void onResume(){
		super.onResume();
		// When the cached centre is gone, the user is returned to home_fragment and this host
		// activity is closed.
		if(myApp.getCentro()==null){
			Intent intent = new Intent(getActivity(), 
			        home_fragment.class);
			startActivity(intent);
			this.getActivity().finish();
		}
	};
	
	public void onPause(){
	      super.onPause();
	};

	@Override
	public void onStart() {
		super.onStart();

	      if(myApp.ANALYTICS)
	    	  EasyTracker.getInstance(this.getActivity()).activityStart(this.getActivity());  
	}
	@Override
	public void onStop() {
	      super.onStop();

	    if(myApp.ANALYTICS)
	    	  EasyTracker.getInstance(this.getActivity()).activityStop(this.getActivity());  
	}

	
}
