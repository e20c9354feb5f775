/*
 * Shows one shop in full: toolbar title, big image, logo and an HTML description with tappable
 * links. onCreate reads the 'pos' extra, takes that entry from MyApplication's full shop list and
 * then builds the screen in LoadShop, which needs shop and the image options set first. If the
 * shared list is null, onCreate stops early and onResume sends the user back to home_fragment.
 * Analytics tracking follows the activity's start and stop when enabled.
 */
package com.brireno.mypromo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.adapter.loading_listener;
import com.brireno.mypromo.classi.class_shop;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class shop_dettaglio extends ActionBarActivity {

	private MyApplication myApp = MyApplication.getInstance();
	public int value = 0;
	private class_shop shop;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// 'pos' is the shop's id_list sent by the home slider; without it the index stays 0
			// and the first shop is shown.
			value = extras.getInt("pos");
		}

		// Returning here keeps LoadShop from running with a null shop; onResume then redirects.
		if (myApp.getElenco_obj_shop() == null) {
			// niente dati: ci pensa onResume a tornare alla home
			return;
		}
		shop = myApp.getElenco_obj_shop().get(value);

		imageLoader = ImageLoader.getInstance();
		// No loading image is set because loading_listener shows its own spinner while each image
		// loads.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_shop)
				.showImageOnFail(R.drawable.default_shop).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		LoadShop();
	}

	public void LoadShop() {

		setContentView(R.layout.shop_dettaglio);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			// The shop name may contain HTML, so it is parsed and reduced to trimmed plain text
			// for the toolbar.
			String titol = Html.fromHtml(shop.getNome()).toString().trim();
			getSupportActionBar().setTitle(titol);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// immagine grande e logo
		ImageView img_view = (ImageView) findViewById(R.id.imageShop);
		// Each image gets its own listener, since a listener is tied to one target view.
		imageLoader.displayImage(shop.getImg_big(), img_view, options, new loading_listener(img_view, ImageView.ScaleType.FIT_CENTER));
		ImageView logo_view = (ImageView) findViewById(R.id.logoShop);
		imageLoader.displayImage(shop.getLogo(), logo_view, options, new loading_listener(logo_view, ImageView.ScaleType.FIT_CENTER));

		TextView test = (TextView) findViewById(R.id.testo);
		test.setText(Html.fromHtml(shop.getTesto()));
		// Makes links in the HTML description respond to taps.
		test.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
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

		// Runs on every resume, so a null shop list always sends the user home.
		if (myApp.getElenco_obj_shop() == null) {
			Intent intent = new Intent(this, home_fragment.class);
			startActivity(intent);
			// finish keeps Back from returning to this empty screen.
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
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
