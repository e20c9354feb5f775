/*
 * Fragment that shows the current client's card code and last name, read from the shared
 * application object, along with two blocks of resource text. One block is the specialcard string,
 * wrapped in an inline-styled HTML page and loaded into a WebView. The other is text_appcode,
 * rendered through Html.fromHtml. When the analytics flag is on, onStart and onStop report start
 * and stop for the host activity to EasyTracker.
 */
package com.brireno.mypromo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brireno.mypromo.classi.class_client;
import com.brireno.mypromo.utility.MyApplication;

public class appcode extends Fragment {
	MyApplication myApp = MyApplication.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.appcode, container, false);

		TextView codice = (TextView) view.findViewById(R.id.codice);
		TextView cognome = (TextView) view.findViewById(R.id.cognome);

		class_client client = myApp.getCliente();
		// With no client yet, both text views keep whatever text the layout gives them.
		if (client != null) {
			codice.setText(client.getCLI_Card());
			cognome.setText(client.getCLI_Last_Name());
		}

		WebView webview = (WebView) view.findViewById(R.id.webView);

		// The inline CSS sets 50px bold text with a 40px line height on a light grey background,
		// and the specialcard string is inserted into the body as raw markup.
		String summary = "<html>"
				+ "\n"
				+ "<head>"
				+ "\n"
				+ "<style type=\"text/css\">"
				+ "\n"
				+ "body {"
				+ "\n"
				+ "    font-size: 50px;"
				+ "\n"
				+ "    background-color: #f5f5f5;"
				+ "\n"
				+ "    color: #8d429c;"
				+ "\n"
				+ "    font-weight: bold; "
				+ "   line-height: 40px;"
				+ "}"
				+ "\n"
				+ "</style>"
				+ "\n"
				+ "</head>"
				+ "\n"
				+ "<body>"
				+ getResources().getString(R.string.specialcard)
				+ "</body></html>";

		// The base URL and history URL are null, so the markup string itself is the page, decoded
		// as UTF-8.
		webview.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);

		TextView tv = (TextView) view.findViewById(R.id.text);
		// Html.fromHtml turns the tags in the resource string into styled spans for the TextView.
		tv.setText(Html.fromHtml(getString(R.string.text_appcode)));

		return view;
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
