/*
 * Holds the app's shared state as one process-wide object: lists of shops, news, menu entries,
 * coupons, booked coupons and opening hours, plus the current centre, the client and some counters
 * and flags. Raw JSON strings are stored in a single private SharedPreferences file, and callers
 * choose the key with an integer selector, so reads and writes must use the same constant. String
 * lists are stored as a size entry plus one indexed entry per element. Static helpers compare
 * server date strings with the current time and strip markup from text. On start the app sets up
 * the image loader.
 */
package com.brireno.mypromo.utility;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.brireno.mypromo.classi.class_centro;
import com.brireno.mypromo.classi.class_client;
import com.brireno.mypromo.classi.class_coupon;
import com.brireno.mypromo.classi.class_coupon_prenotati;
import com.brireno.mypromo.classi.class_menu;
import com.brireno.mypromo.classi.class_news;
import com.brireno.mypromo.classi.class_shop;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Classe estesa Application permette una gestione semplificata
 * degli oggetti, della cache, preferenze e altri dati utili
 * */
public class MyApplication extends Application {

	public static boolean DEBUG = false;
	public static boolean ANALYTICS = true;
	// Lista degli oggetti
	private List<class_shop> elenco_obj_shop;
	private List<class_news> elenco_obj_news;
	private List<class_menu> elenco_obj_menu;
	private List<class_coupon> Elenco_obj_promo;
	private List<class_coupon_prenotati> Elenco_obj_promo_prenotati;
	private ArrayList<String> Elenco_obj_promo_booked;
	private List<class_centro> elenco_orario;
	private class_centro centro = null;
	private class_client cliente = null;

	private List<String> lista_prenotati = null;
	
	private boolean mIsFooterReady = false;

	/**
	 * Oggetto di tipo MyApp
	 */
	private static MyApplication instance = null;

	// Oggetto nello stato corrente
	private int pos = 0;
	/**
	 * Both json status fields are volatile, so a write made on one thread is seen by reads on
	 * other threads.
	 */
	private volatile int stato_json = 0;
	private volatile int stato_fallimento_json = 0;
	private int num_news = -1;
	private int num_coupon = 10;

	private String last_update = "";

	private String last_clear_cache = "";

	// indici salvataggio shared
	private final static int Pjson_news = 1;
	private final static int Pjson_shop = 2;
	private final static int Pjson_menu = 3;
	private final static int Pjson_orari = 4;
	private final static int PfirstTime = 5;
	private final static int Pjson_coupon = 6;
	private final static int Pjson_clients = 7;
	private final static int Pcode_clients = 8;
	/**
	 * Selector values for GetPreferences and savePreferences; each one picks one key below, and
	 * any other int reads as "" and writes nothing.
	 */
	private final static int Pjson_coupon_prenotati = 11;

	// shared stuff
	private static final String MY_PREFERENCES = "MyPromoPref";

	private static final String Json_NEGOZI_DATA_KEY = "JsonNegozi";
	private static final String Json_NEWS_DATA_KEY = "JsonNews";
	private static final String Json_MENU_DATA_KEY = "JsonMenu";
	private static final String Json_COUPON_DATA_KEY = "JsonCoupon";
	private static final String Json_ORARI_DATA_KEY = "JsonOrari";
	private static final String Json_CLIENT_DATA_KEY = "JsonClient";
	private static final String Json_COUPON_PRENOTATI_DATA_KEY = "JsonCoupon_prenotati";

	private static final String CLIENT_CODE_KEY = "CodeClient";

	private static final String FIRST = "first";

	// =========== SINGLETON

	public static MyApplication getInstance() {
		// The object created here is separate from the Application the system builds, because
		// onCreate never assigns instance; every field value lives on whichever object this
		// returns.
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}
	
	public List<String> getLista_prenotati() {
		return lista_prenotati;
	}

	public void setLista_prenotati(List<String> lista_prenotati) {
		this.lista_prenotati = lista_prenotati;
	}

	public ArrayList<String> getElenco_obj_promo_booked() {
		return Elenco_obj_promo_booked;
	}

	public void setElenco_obj_promo_booked(ArrayList<String> elenco_obj_promo_booked) {
		Elenco_obj_promo_booked = elenco_obj_promo_booked;
	}
	public List<class_shop> getElenco_obj_shop() {
		return elenco_obj_shop;
	}

	public void setElenco_obj_shop(List<class_shop> elenco_obj_shop) {


		this.elenco_obj_shop = elenco_obj_shop;
	}

	public List<class_news> getElenco_obj_news() {
		return elenco_obj_news;
	}

	public void setElenco_obj_news(List<class_news> elenco_obj_news) {
		this.elenco_obj_news = elenco_obj_news;
	}

	public List<class_menu> getElenco_obj_menu() {
		return elenco_obj_menu;
	}

	public void setElenco_obj_menu(List<class_menu> elenco_obj_menu) {
		this.elenco_obj_menu = elenco_obj_menu;
	}

	public List<class_centro> getElenco_obj_orario() {
		return elenco_orario;
	}

	public void setElenco_obj_orario(List<class_centro> elenco_orario) {
		this.elenco_orario = elenco_orario;
	}

	public List<class_coupon> getElenco_obj_promo() {
		return Elenco_obj_promo;
	}

	public void setElenco_obj_promo(List<class_coupon> elenco_obj_promo) {
		Elenco_obj_promo = elenco_obj_promo;
	}

	public List<class_coupon_prenotati> getElenco_obj_promo_prenotati() {
		return Elenco_obj_promo_prenotati;
	}

	public void setElenco_obj_promo_prenotati(
			List<class_coupon_prenotati> elenco_obj_promo_prenotati) {
		Elenco_obj_promo_prenotati = elenco_obj_promo_prenotati;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getStato_json() {
		return stato_json;
	}

	public void setStato_json(int stato_json) {
		this.stato_json = stato_json;
	}

	public int getNum_news() {
		return num_news;
	}

	public void setNum_news(int num_news) {
		this.num_news = num_news;
	}

	public int getStato_fallimento_json() {
		return stato_fallimento_json;
	}

	public void setStato_fallimento_json(int stato_fallimento_json) {
		this.stato_fallimento_json = stato_fallimento_json;
	}

	public int getNum_coupon() {
		return num_coupon;
	}

	public void setNum_coupon(int num_coupon) {
		this.num_coupon = num_coupon;
	}

	public class_client getCliente() {
		return cliente;
	}

	public void setCliente(class_client cliente) {
		this.cliente = cliente;
	}

	public class_centro getCentro() {
		return centro;
	}

	public void setCentro(class_centro centro) {
		this.centro = centro;
	}

	public String getLast_clear_cache() {
		return last_clear_cache;
	}

	public void setLast_clear_cache(String last_clear_cache) {
		this.last_clear_cache = last_clear_cache;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	/**
	 * Shop lists grouped as a list of lists; the getters and setters store the reference as given.
	 */
	private List<List<class_shop>> elenco_obj_shop_home;

	public List<List<class_shop>> getElenco_obj_shop_home() {
		return elenco_obj_shop_home;
	}

	public void setElenco_obj_shop_home(
			List<List<class_shop>> elenco_obj_shop_home) {
		this.elenco_obj_shop_home = elenco_obj_shop_home;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
				.build();
		// Sets up the image loader once per process with a memory cache limited to 5 MB
		// (5*1024*1024 bytes), evicted by use frequency.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Returns the stored string for the selector. A missing key or an unknown selector gives "",
	 * never null.
	 */
	public String GetPreferences(int preferences, Context ctx) {
		String ret = "";

		SharedPreferences prefs = ctx.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);

		switch (preferences) {
		case Pjson_news:
			ret = prefs.getString(Json_NEWS_DATA_KEY, "");
			break;
		case Pjson_shop:
			ret = prefs.getString(Json_NEGOZI_DATA_KEY, "");
			break;
		case Pjson_menu:
			ret = prefs.getString(Json_MENU_DATA_KEY, "");
			break;
		case Pjson_orari:
			ret = prefs.getString(Json_ORARI_DATA_KEY, "");
			break;
		case PfirstTime:
			ret = prefs.getString(FIRST, "");
			break;
		case Pjson_coupon:
			ret = prefs.getString(Json_COUPON_DATA_KEY, "");
			break;
		case Pjson_clients:
			ret = prefs.getString(Json_CLIENT_DATA_KEY, "");
			break;
		case Pcode_clients:
			ret = prefs.getString(CLIENT_CODE_KEY, "");
			break;
		case Pjson_coupon_prenotati:
			ret = prefs.getString(Json_COUPON_PRENOTATI_DATA_KEY, "");
			break;
		default:
			ret = "";
		}

		return ret;

	}

	public void savePreferences(int preferences, String textData, Context ctx) {

		SharedPreferences prefs = ctx.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		switch (preferences) {
		case Pjson_news:
			editor.putString(Json_NEWS_DATA_KEY, textData);
			// apply() writes to disk in the background, so the in-memory preferences show the new
			// value at once but a disk failure is not reported.
			editor.apply();
			break;
		case Pjson_shop:
			editor.putString(Json_NEGOZI_DATA_KEY, textData);
			editor.apply();
			break;
		case Pjson_menu:
			editor.putString(Json_MENU_DATA_KEY, textData);
			editor.apply();
			break;
		case Pjson_orari:
			editor.putString(Json_ORARI_DATA_KEY, textData);
			Log.d("salva orari", ctx.getClass().getSimpleName());
			editor.apply();
			break;
		case PfirstTime:
			editor.putString(FIRST, textData);
			editor.apply();
			break;
		case Pjson_coupon:
			editor.putString(Json_COUPON_DATA_KEY, textData);
			Log.d("salva coupon", ctx.getClass().getSimpleName());
			editor.apply();
			break;
		case Pjson_clients:
			editor.putString(Json_CLIENT_DATA_KEY, textData);
			editor.apply();
			break;
		case Pcode_clients:
			editor.putString(CLIENT_CODE_KEY, textData);
			editor.apply();
			break;
		case Pjson_coupon_prenotati:
			editor.putString(Json_COUPON_PRENOTATI_DATA_KEY, textData);

			Log.d("salva coupon prenotati", ctx.getClass().getSimpleName());
			editor.apply();
			break;
		default:
		}

	}

	/**
	 * The final clear() removes every key in the preferences file, including lists written by
	 * saveArray. Nulling instance makes the next getInstance call build a fresh object with all
	 * fields reset.
	 */
	public void clearShared(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(CLIENT_CODE_KEY).apply();
		editor.remove(Json_COUPON_PRENOTATI_DATA_KEY).apply();
		editor.remove(FIRST).apply();
		editor.clear().apply();

		instance = null;
	}

	/**
	 * Stores the list as arrayName_size plus arrayName_0..n-1. For example, ["a","b"] named "x"
	 * gives x_size=2, x_0="a" and x_1="b". Saving a shorter list later leaves the old higher-index
	 * keys behind, but loadArray reads only up to the stored size.
	 */
	public boolean saveArray(ArrayList<String> array, String arrayName,
			Context mContext) {
		Log.d("array", "salvo");
		SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(arrayName + "_size", array.size());
		for (int i = 0; i < array.size(); i++) {
			editor.putString(arrayName + "_" + i, array.get(i));
			Log.d("array", array.get(i));
		}
		// commit() writes synchronously and returns whether the write succeeded, which the caller
		// gets back.
		return editor.commit();
	}

	public ArrayList<String> loadArray(String arrayName, Context mContext) {
		Log.d("array", "recupero");
		SharedPreferences prefs = mContext.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);
		// With no size entry the size is 0, so an unknown name gives an empty list.
		int size = prefs.getInt(arrayName + "_size", 0);
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			array.add(i, prefs.getString(arrayName + "_" + i, null));
			Log.d("array recupero", prefs.getString(arrayName + "_" + i, null));
		}
		return array;
	}

	/**
	 * Replaces each <...> span and each &nbsp; and &amp; with a single space; txt must not be
	 * null. For example, "<b>Sale</b>&amp;more" becomes " Sale  more". The replaceFirst step also
	 * blanks everything up to the first '>' that is still left after the earlier passes.
	 */
	public static String RemoveHtml(String txt) {

		String risultato = txt.replaceAll("s/<[a-zA-Z\\/][^>]*>//g", " ")
				.replaceAll("<(.*?)\\>", " ").replaceAll("<(.*?)\\\n", " ")
				.replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;", " ")
				.replaceAll("&amp;", " ");
		return risultato;

	}

	/**
	 * Maps day numbers 1 to 7 onto the coupon's seven weekday flags; any other value returns
	 * false.
	 */
	public static Boolean CheckDay(int giorno, class_coupon c) {

		Boolean ret = false;

		switch (giorno) {
		case 1:
			ret = c.getPRO_Enabled_Weekday_1();
			break;
		case 2:
			ret = c.getPRO_Enabled_Weekday_2();
			break;
		case 3:
			ret = c.getPRO_Enabled_Weekday_3();
			break;
		case 4:
			ret = c.getPRO_Enabled_Weekday_4();
			break;
		case 5:
			ret = c.getPRO_Enabled_Weekday_5();
			break;
		case 6:
			ret = c.getPRO_Enabled_Weekday_6();
			break;
		case 7:
			ret = c.getPRO_Enabled_Weekday_7();
			break;
		}

		return ret;
	}

	/**
	 * Parses data as yyyy-MM-dd'T'HH:mm:ss and compares it with the current time. The result is
	 * false if parsing fails.
	 */
	public static Boolean CheckDate(String data, int intervallo) {
		Time now = new Time();
		Boolean result = false;
		try {
			SimpleDateFormat input_date = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date scadenza = input_date.parse(data);
			now.setToNow();

			// Formatting now and parsing it back with the same pattern cuts it to whole seconds in
			// the same local time zone as the parsed date.
			Date corrente = input_date.parse(now.format("%Y-%m-%dT%H:%M:%S"));
			if (intervallo > 0) {
				long inter = scadenza.getTime() - corrente.getTime();
				long diffInSec = TimeUnit.MILLISECONDS.toSeconds(inter);
				
				// The absolute value makes this direction-blind. For example, an expiry 100 s in
				// the past with intervallo 60 gives |−100| > 60, so true. With intervallo 0 or
				// less, the result is true only if the expiry is still ahead.
				if (Math.abs(diffInSec) > intervallo)
					result = true;
			} else
				result = scadenza.after(corrente);

		} catch (Exception e) {
			Log.d("error date myApp", e.getMessage());
		}
		return (result);

	}
	/**
	 * Returns the gap between data and now in whole hours, as an absolute value, minus 2, or 0 if
	 * parsing fails.
	 */
	public static long AlarmDate(String data) {
		Time now = new Time();
		long result = 0;
		try {
			SimpleDateFormat input_date = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date scadenza = input_date.parse(data);
			now.setToNow();

			Date corrente = input_date.parse(now.format("%Y-%m-%dT%H:%M:%S"));
			
			long inter = scadenza.getTime() - corrente.getTime();
			long diffInHor = TimeUnit.MILLISECONDS.toHours(inter);
			// toHours truncates and abs ignores direction. For example, 5 h 30 m ahead or 5 h 30 m
			// past both give 5 − 2 = 3, and 1 h ahead gives −1.
			result =(Math.abs(diffInHor) - 2L);
			

		} catch (Exception e) {
			Log.d("error date myApp", e.getMessage());
		}
		return (result);

	}

}
