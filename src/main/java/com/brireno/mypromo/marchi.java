/*
 * Shows the shop list inside a swipe-to-refresh layout. Each time the view is created, and after
 * every pull to refresh, it requests the shop data through get_json_from_api with the Pjson_shop
 * slot, handing the request the SwipeRefreshLayout. Analytics start and stop follow onStart and
 * onStop only when myApp.ANALYTICS is set.
 */
package com.brireno.mypromo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.api.get_json_from_api;
import com.brireno.mypromo.utility.MyApplication;

public class marchi extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	MyApplication myApp = MyApplication.getInstance();
	private static final int Pjson_shop = 2;
	/**
	 * Handed to each request so that the request can work with the refresh spinner.
	 */
	private SwipeRefreshLayout swipeLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shops, container, false);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_lista);
	    // Colours cycle through the four resources given, in order.
	    swipeLayout.setOnRefreshListener(this);
	    swipeLayout.setColorSchemeResources(R.color.rosso, R.color.rosso_chiaro, R.color.grigio,
	            R.color.grigio_chiaro);
		// Each time the view is created, the shop data is requested again.
		CheckConnection();	
		return view;
	}
	
	void CheckConnection(){
    	
    
    	 new get_json_from_api(this.getActivity(), this.getActivity(), swipeLayout, false, Pjson_shop, null).execute();	 
    
    	     	
    }
	
	@Override
    public void onRefresh() {
        // The request starts 500 ms after the pull, on a Handler created on the thread that calls
        // onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	CheckConnection();
                
            }
        }, 500);
    }
	
	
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
