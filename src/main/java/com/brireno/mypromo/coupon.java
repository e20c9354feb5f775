/*
 * Fragment that requests coupon JSON into a pull-to-refresh layout: once when its view is built,
 * and again 500 ms after each swipe. Each request passes get_json_from_api the host activity
 * twice, the swipe layout, false, request code 6 and null. The shared analytics flag decides
 * whether start and stop are reported to EasyTracker.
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

public class coupon extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	MyApplication myApp = MyApplication.getInstance();
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Request code sent to get_json_from_api for the coupon list; coupon_dettaglio declares the
	 * same value.
	 */
	private final static int Pjson_coupon = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.coupon, container, false);

		// Must be set before CheckConnection runs, because the layout reference is handed to each
		// request.
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_lista);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.rosso, R.color.rosso_chiaro, R.color.grigio, R.color.grigio_chiaro);

		CheckConnection();

		return view;
	}

	void CheckConnection() {
		// A new task object is built on each call, since execute() is called on it right away.
		new get_json_from_api(getActivity(), getActivity(), swipeLayout, false, Pjson_coupon, null).execute();
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs the same request as the first load.
				CheckConnection();
			}
		}, 500);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (myApp.ANALYTICS) {
			EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (myApp.ANALYTICS) {
			EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		}
	}

}
