package com.brireno.mypromo.utility;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Chiamata alle API: restituisce il json della risposta, oppure null
 * se il server non risponde o la risposta non è un json
 * */
public class JSONParser {

	public JSONParser() {

	}

	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params, int method, String prefix) {
		HttpURLConnection conn = null;
		try {
			// POST per i json dei contenuti e per i form inviati al server coupon, altrimenti GET
			boolean post = method == UserFunctions.POST || (method == UserFunctions.BASIC && params != null);
			String form = "";
			if (params != null) {
				for (NameValuePair p : params) {
					form += (form.equals("") ? "" : "&") + URLEncoder.encode(p.getName(), "UTF-8") + "="
							+ URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8");
				}
			}
			if (!post && !form.equals(""))
				url += "?" + form;

			conn = (HttpURLConnection) new URL(UserFunctions.server(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.getBytes("UTF-8"));
				os.close();
			}

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1)
				body.write(buffer, 0, n);
			is.close();
			String json = body.toString("UTF-8").trim();

			// "VAR" = il json del server così com'è, altrimenti la risposta va racchiusa nel prefisso
			if (prefix != null && !prefix.equals("VAR"))
				json = prefix + json + (prefix.endsWith("[") ? "]}" : "}");

			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("JSON Parser", "Errore nella chiamata " + url + ": " + e.toString());
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

}
