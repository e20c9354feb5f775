/*
 * Shows the detailed opening hours: a WebView with a blue heading from a string resource followed
 * by the full hours HTML from the cached class_centro. onResume falls back to home_fragment and
 * finishes the host activity when no centre is cached, and analytics tracking follows onStart and
 * onStop only when myApp.ANALYTICS is set.
 */
package com.brireno.mypromo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.classi.class_centro;
import com.brireno.mypromo.utility.MyApplication;

public class informazioni_parco extends Fragment{
	
	private MyApplication myApp = MyApplication.getInstance();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.informazioni, container, false);

		WebView orariMaster = (WebView) view.findViewById(R.id.orari);
		
		// A centre must already be cached, since getCompleti is called on it without a check.
		class_centro oraM = myApp.getCentro();

		// Transparent background only below Jelly Bean, matching the other info page.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			orariMaster.setBackgroundColor(Color.argb(0, 255, 255, 255));}
		orariMaster.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The heading and the full hours are joined into one HTML page, with the asset base URL
		// allowing relative asset paths.
		orariMaster.loadDataWithBaseURL("file:///android_asset/", "<html>\n<head>\n<style type=\"text/css\">\n" +
				"body {\n" +
				"    background-color: #FFFFFF;\n" +
				"    font-size:15px; color: #000000;\n" +
				"    margin: 0; padding: 0\n" +
				"}\n</style>\n</head>\n<body> <p style=\"font-size: 40px; color: #4193d5;line-height: 40px;\"> "+this.getResources().getString(R.string.orariparco_dett)+"</p>" +
				"<br/>"+oraM.getCompleti()+"</body></html>", 
				"text/html", "UTF-8", "null");
		
		return view;
	}
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		// When the centre is missing, the user goes back to home_fragment and this activity
		// finishes.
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
