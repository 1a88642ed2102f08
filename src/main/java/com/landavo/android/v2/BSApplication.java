/*
 * Application singleton that holds app-wide helpers: the side menu entries, a per-install random
 * id, per-bribe vote flags kept in one private preferences file, and a centered custom toast.
 * onCreate stores the instance in a static field so other code can reach it without a context.
 * Both vote methods build their preference key through getKeyForBribeVote, so saving and checking
 * use the same key.
 */
package com.landavo.android.v2;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.BribeAddSelectLocationFragment_;
import com.landavo.android.v2.activities.fragments.BribeMapFragment_;
import com.landavo.android.v2.activities.fragments.ExploreFragment_;
import com.landavo.android.v2.activities.fragments.FAQFragment_;
import com.landavo.android.v2.activities.fragments.SettingsFragment_;
import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.model.vo.MenuDescriptor;
import com.googlecode.androidannotations.annotations.EApplication;

import java.util.ArrayList;
import java.util.List;

@EApplication
public class BSApplication extends Application {
	
	/**
	 * Preference key and file name; getUniqueId and the vote methods all use the same private
	 * file.
	 */
	private static final String C_UNIQUE_KEY = "C_UNIQUE_KEY";
	private static final String C_PROPERTIES = "PROPERTIES";
	private static final String C_APP_SECRET_KEY = "C_APP_SECRET_KEY_FOR_LANDAVO";
	public static final float C_INITIAL_POSITION = 16F;
	public static final float C_ZOOM_BRIBE = 16F;
	public final static String C_LTD = "C_LTD";
	public final static String C_LNG = "C_LNG";


	/**
	 * Set in onCreate, so it stays null until the framework has created the application.
	 */
	public static BSApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}


	/**
	 * Filled lazily by getLeftMenuDescriptors and then returned as is, so every caller shares and
	 * can change this same list.
	 */
	List<MenuDescriptor> list = new ArrayList<MenuDescriptor>();

	public List<MenuDescriptor> getLeftMenuDescriptors() {

		// Only the first call, or a call after the list has been emptied, adds the five entries;
		// the order they are added is the menu order.
		if (list.size() == 0) {
			list.add(new MenuDescriptor(
					BribeMapFragment_.class, 
					R.string.search, 
					R.drawable.ic_menu_search));
			list.add(new MenuDescriptor(
					ExploreFragment_.class, 
					R.string.explore, 
					R.drawable.bu_list));
			list.add(new MenuDescriptor(
					BribeAddSelectLocationFragment_.class, 
					R.string.report_a_bribe, 
					R.drawable.bu_report_sel));
			list.add(new MenuDescriptor(
					FAQFragment_.class, 
					R.string.faq, 
					R.drawable.ic_menu_faq));
			list.add(new MenuDescriptor(
					SettingsFragment_.class, 
					R.string.settings, 
					R.drawable.ic_menu_settings));
		}

		return list;
	}


	/**
	 * Created once and stored, so later calls return the same value until the app's data is
	 * cleared.
	 */
	public String getUniqueId() {
		SharedPreferences sp = getSharedPreferences(C_PROPERTIES, MODE_PRIVATE);
		String uniqueId = sp.getString(C_UNIQUE_KEY, null);
		if (uniqueId == null) {
			// The id is the text of a random double, for example "0.5371...".
			uniqueId = "" + Math.random();
			sp.edit().putString(C_UNIQUE_KEY, uniqueId).commit();
		}
		return uniqueId;

	}
	
	/**
	 * Records that this bribe got a vote of this type; isBribeVoted reads the same key and returns
	 * false when it is absent.
	 */
	public void saveBribeVote(Bribe bribe, String type) {
		String key = getKeyForBribeVote(bribe, type);
		getSharedPreferences(C_PROPERTIES, MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}

	public boolean isBribeVoted(Bribe bribe, String type) {
		String key = getKeyForBribeVote(bribe, type);
		return getSharedPreferences(C_PROPERTIES, MODE_PRIVATE).getBoolean(key, false);
	}
	
	/**
	 * Key combines bribe code, fixed marker and type, e.g. code 42 and type "up" give
	 * "42_C_APP_SECRET_KEY_FOR_LANDAVO_up", so votes of different types are tracked separately.
	 */
	public String getKeyForBribeVote(Bribe bribe, String type) {
		String key = bribe.getCode() + "_" + C_APP_SECRET_KEY+ "_" + type;
		return key;
	}
	
	/**
	 * True while a toast is showing and for 4 seconds after it starts; toasts requested in that
	 * window are dropped, not queued.
	 */
	boolean toastBlocked = false;
	
	public void showCustomToast(int txtRes) {
		showCustomToast(getResources().getString(txtRes));
	}

	/**
	 * Shows the text in the custom toast layout, centered and with the long duration; calls made
	 * during the following 4000 ms do nothing.
	 */
	public void showCustomToast(String text) {
		if(!toastBlocked) {
			toastBlocked = true;
			LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
			View layout = inflater.inflate( R.layout.toast_layout, null );
			TextView textEl = (TextView) layout.findViewById( R.id.text );
			textEl.setText( text );

			Toast toast = new Toast( getApplicationContext() );
			toast.setGravity( Gravity.CENTER, 0,  0);
			toast.setDuration( Toast.LENGTH_LONG );
			toast.setView( layout );
			toast.show();
			
			// unblock further toasts once this one has had time to show
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Runs on the main thread via a main-looper handler, so the flag is read and
					// written from one thread.
					toastBlocked = false;
				}
			}, 4000);
		}
		

	}
	
	
	

}
