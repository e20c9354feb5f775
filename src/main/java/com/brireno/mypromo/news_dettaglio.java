/*
 * Shows one news item in full: toolbar title, big image, date and an HTML body with tappable
 * links. onCreate reads the 'pos' extra, picks that entry from MyApplication's shared news list
 * and then builds the screen in LoadNews, which needs news and the image options set first. If the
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
import com.brireno.mypromo.classi.class_news;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class news_dettaglio extends ActionBarActivity {

	private MyApplication myApp = MyApplication.getInstance();
	public int value = 0;
	private class_news news;
	public ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras, or no 'pos' key, the index stays 0 and the first news item is shown.
			value = extras.getInt("pos");
		}

		// Returning before LoadNews is needed because news would stay null; onResume still runs
		// afterwards and does the redirect.
		if (myApp.getElenco_obj_news() == null) {
			// niente dati: ci pensa onResume a tornare alla home
			return;
		}
		news = myApp.getElenco_obj_news().get(value);

		imageLoader = ImageLoader.getInstance();
		// No loading image is set here because loading_listener puts in its own spinning
		// placeholder when the load starts.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_shop)
				.showImageOnFail(R.drawable.default_shop).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		LoadNews();
	}

	public void LoadNews() {

		setContentView(R.layout.news_dettaglio);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			// The stored title is HTML, so it is parsed and reduced to trimmed plain text for the
			// toolbar.
			String titol = Html.fromHtml(news.getTitolo()).toString().trim();
			getSupportActionBar().setTitle(titol);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final ImageView img_view = (ImageView) findViewById(R.id.imageNews);

		imageLoader.displayImage(news.getImg_big(), img_view, options, new loading_listener(img_view, ImageView.ScaleType.FIT_CENTER));

		TextView data = (TextView) findViewById(R.id.data);
		data.setText(news.getData());

		TextView test = (TextView) findViewById(R.id.testo);
		test.setText(Html.fromHtml(news.getTesto()));
		// LinkMovementMethod lets links inside the HTML body respond to taps.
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

		// Checked on every resume, so whenever the shared list is null the screen goes home
		// instead of staying empty.
		if (myApp.getElenco_obj_news() == null) {
			Intent intent = new Intent(this, home_fragment.class);
			startActivity(intent);
			// finish removes this screen so Back does not return to it.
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
