/*
 * Loads and shows a single location on a Google map. getJson fetches a JSON object through
 * UserFunctions.orario(). parser checks that "esito" equals "1", builds a class_centro from each
 * element of the "orari" array and stores the result in the MyApplication singleton. ShowElements
 * later reads that stored centre back to place a marker, zoom the camera, supply a custom info
 * window and launch turn-by-turn navigation when that window is tapped. ShowElements therefore
 * depends on parser having stored a centre first.
 */
package com.brireno.mypromo.parser_api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_centro;
import com.brireno.mypromo.utility.MyApplication;
import com.brireno.mypromo.utility.UserFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class centro_parser {
	
	/**
	 * Overwritten on every loop pass in parser, so it ends up holding only the last array element.
	 */
	private class_centro centro;
	private JSONArray data_centro = null;
    private String status_api = "";
    private MyApplication myApp = null;
    private Context ctx = null;
    private UserFunctions APIFunction = null;
    private Activity view = null;
    /**
     * Package-private, unlike the other fields.
     */
    GoogleMap mMap;
   
	private static final String KEY_ESITO = "esito";
	private static final String KEY_DESC = "err_desc";
	private static final String KEY_CODE = "code_err";
	private static final String KEY_ORARI = "orari";
	private static final String KEY_RISTRETTI = "ristretti";
	private static final String KEY_COMPLETI = "completi";
	private static final String KEY_INFO = "infopoint";
	private static final String KEY_MAIL = "mail";
	private static final String KEY_INDIRIZZO = "indirizzo";
	private static final String KEY_LAT = "latitudine";
	private static final String KEY_LNG = "longitudine";
	private static final String KEY_NOME_CENTRO = "nome_centro";
	
	/**
	 * The Activity supplies the layout inflater for the info window, and the Context is used to
	 * start the navigation intent.
	 */
	public centro_parser(Context Ctx, Activity view, GoogleMap mMap){
		myApp = MyApplication.getInstance();
		ctx=Ctx;
		this.view = view;
		this.mMap = mMap;
	}
    
	/**
	 * Builds a new UserFunctions on every call and returns whatever its orario() produces.
	 */
	public JSONObject getJson(){
		APIFunction = new UserFunctions();
		return APIFunction.orario();
	}
	
    /**
     * Returns true only when the object is non-null, "esito" reads as "1" and every required key
     * is present. Any JSONException is caught and turned into false.
     */
    public Boolean parser(JSONObject json_centro){
    	Boolean status = false;
        try{
        	if(json_centro!=null)
        	{
        		if(MyApplication.DEBUG) Log.d("[DEBUG_PARSER] - centro ", "analizzo il json: "+json_centro);
        		status_api = json_centro.getString(KEY_ESITO);
        		// getString coerces a numeric esito, so both 1 and "1" pass this check.
        		if(status_api.equals("1"))
        		{
        			if(MyApplication.DEBUG) Log.d("[DEBUG_PARSER] - centro ", "status ok per il json: "+json_centro);

        			
        			JSONObject item = null;
        			data_centro = null;
        			// A missing "orari" key throws here and ends in the catch block.
        			data_centro = json_centro.getJSONArray(KEY_ORARI);
        			// With three elements, three objects are built and only the third survives.
        			// With an empty array the loop never runs, so centro keeps its earlier value,
        			// which is null on a fresh parser, and status still becomes true.
        			for(int k=0;k<data_centro.length();k++)
        			{
        				item = data_centro.getJSONObject(k);
        				
        				// All eight keys are read with getString, so any one of them missing
        				// aborts the whole parse.
        				centro = new class_centro(item.getString(KEY_RISTRETTI), item.getString(KEY_COMPLETI), item.getString(KEY_INFO), item.getString(KEY_MAIL), item.getString(KEY_INDIRIZZO), item.getString(KEY_LAT), item.getString(KEY_LNG), item.getString(KEY_NOME_CENTRO));
        			}
   			
        			myApp.setCentro(centro);
        			status = true;
        		}
        		else {
        			if(MyApplication.DEBUG) Log.e("[DEBUG_PARSER] - centro ", "errore per il json: "+json_centro);
        			status = false;
        		}
        	}else{
        		// This branch runs only when json_centro is null, so error_code and error_desc
        		// stay null and are logged as null.
        		String error_code = null;
        		if(json_centro!=null)
        			error_code = json_centro.getString(KEY_ESITO);
        		String error_desc = null;
        		if(json_centro!=null)
        			error_desc = json_centro.getString(KEY_DESC);
        		if(MyApplication.DEBUG) Log.e("[DEBUG_PARSER] - centro - json_error ", "Errore: "+error_code+" descrizione: "+error_desc);
        		status = false;
        	}
        }  catch (JSONException e){
            e.printStackTrace();
            if(MyApplication.DEBUG) Log.e("[DEBUG_PARSER] - centro ", "errore per il json: "+json_centro+" - dett: "+e.toString());
            status = false;
        }
        
        return status;
    }
    
    public void ShowElements(){
    	if(MyApplication.DEBUG) Log.d("[DEBUG_PARSER] - centro ", "inizio visualizzazione");
    	
		// The Maps API throws SecurityException here unless the app already holds location
		// permission.
		mMap.setMyLocationEnabled(true);
		
		// The coordinates are stored as text and parsed here, so "45.07" becomes 45.07. A
		// non-numeric value throws NumberFormatException, which this method does not catch.
		LatLng localeGPS = new LatLng(Double.parseDouble(myApp.getCentro().getLat()), Double.parseDouble(myApp.getCentro().getLng()));
		Marker locale =	mMap.addMarker(new MarkerOptions()
			.position(localeGPS)
			.title(myApp.getCentro().getNome_centro())
			.snippet(myApp.getCentro().getIndirizzo()));
	
		// The camera jumps immediately to zoom 15, then animates to zoom 17 over 2000 ms with no
		// completion callback.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localeGPS, 15));
		mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);
	
		myApp.getCentro().setMark(locale);
		
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
	
		// Returning null keeps the default window frame and makes the map call getInfoContents for
		// the body.
		@Override
		public View getInfoWindow(Marker arg0) {
	        return null;
	    }

	    @Override
	    public View getInfoContents(Marker arg0) {

	        // A fresh view is inflated each time an info window opens, and both texts come from
	        // the stored centre rather than from the marker.
	        View v = view.getLayoutInflater().inflate(R.layout.maps_custominfowindow, null);

	        // Getting reference to the TextView for the title
	        TextView tvTitle = (TextView) v.findViewById(R.id.title);

	        // Getting reference to the TextView for the snippet
	        TextView tvSnippet = (TextView) v.findViewById(R.id.snippet);

	        // Setting the centre name
	        tvTitle.setText(myApp.getCentro().getNome_centro());
	        // Setting the address
	        tvSnippet.setText(myApp.getCentro().getIndirizzo());

	        // Returning the view containing InfoWindow contents
	        return v;

	    }
		});
	
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
	
		// Ignores which marker was tapped and always navigates to the stored centre's coordinates.
		@Override
		public void onInfoWindowClick(Marker marker) {
			// The intent URI takes the form "google.navigation:q=45.07,7.68", built from the same
			// latitude and longitude strings.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+myApp.getCentro().getLat()+","+myApp.getCentro().getLng()));
			// This flag is needed because ctx may not be an Activity, and starting an activity
			// from a non-Activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	
	});

    }
}
