/*
 * Form for reporting a bribe at a geocoded address passed in as a fragment argument. A child
 * FixedMapFragment shows a fixed, non-interactive map with a marker at that address, and the view
 * is revealed once the map is ready. Category and currency spinners are filled from the managers,
 * and listeners move the user from category to amount to currency to description. submit validates
 * in that order, posts through AsyncSubmitBribeTask, and on success pops the back stack and opens
 * the new bribe on the bribe map. Back presses are delayed 300 ms while the map area is hidden.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.BSApplication;
import com.landavo.android.v2.activities.fragments.dialogs.EditTextDialog;
import com.landavo.android.v2.activities.fragments.dialogs.EditTextDialog_;
import com.landavo.android.v2.async.AsyncSubmitBribeTask;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.logic.CurrencyManager;
import com.landavo.android.v2.model.entities.Bribe;
import com.landavo.android.v2.model.entities.Category;
import com.landavo.android.v2.model.entities.Currency;
import com.landavo.android.v2.views.map.FixedMapFragment;
import com.landavo.android.v2.ws.vo.GoogleGeocodingResponse;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.FromHtml;
import com.googlecode.androidannotations.annotations.ViewById;
import com.elrano.android.trueicsspinner.widget.TrueIcsSpinner;

import java.util.List;

@EFragment(R.layout.bribe_add__post_bribe)
public class BribeAddPostBribeFragment extends BSBaseFragment {

	private static String LOG_TAG = BribeAddPostBribeFragment.class.getSimpleName();
	
	/**
	 * Must be supplied: the map setup and the post-submit recentring read its geometry without a
	 * null check.
	 */
	@FragmentArg
	GoogleGeocodingResponse.Result address;
	@ViewById(R.id.add_bribe_location)
	TextView bribeLocation;
	@ViewById(R.id.bribe_location)
	TextView locationField;

	@ViewById(R.id.bribe_description)
	EditText descriptionField;
	@ViewById(R.id.amount)
	EditText amountField;
	@ViewById(R.id.category)
	TrueIcsSpinner categorySpinner;
	@ViewById(R.id.currency)
	TrueIcsSpinner currencySpinner;

	@Bean
	CurrencyManager currencyManager;
	@Bean
	CategoryManager categoryManager;

	@ViewById(R.id.place_for_map)
	View placeForMap;
	GoogleMap map;
	@FromHtml(R.string.terms)
	@ViewById(R.id.terms)
	TextView terms;
	
	SupportMapFragment mapFragment;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		mapFragment = new FixedMapFragment();
		((FixedMapFragment) mapFragment).setOnMapReady(new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Runs when FixedMapFragment signals readiness; if getMap() returns null,
				// showContent is never called and the loading state stays.
				map = mapFragment.getMap();
				if (map != null) {
					map.getUiSettings().setZoomControlsEnabled(false);
					map.getUiSettings().setAllGesturesEnabled(false);
					showContent();
					LatLng pos = new LatLng(address.geometry.location.lat, address.geometry.location.lng);
					// Zoom 17 with gestures and zoom controls off makes the map a static preview.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 17));
					map.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bribe)));
				}
				// Returning false lets the Handler's own handleMessage run too.
				return false;
			}
		}));
		// replace rather than add, so a rebuilt view never ends up with two map fragments.
		getChildFragmentManager().beginTransaction().replace(R.id.place_for_map, mapFragment).commit();

		return v;
	}
	
	@AfterViews
	protected void afterViews() {
		List<Category> categories = categoryManager.getCategories();
		List<Currency> currencies = currencyManager.getAll();
		
		categorySpinner.setAdapter(new ArrayAdapter<Category>(getActivity(), R.layout._list_item, android.R.id.text1, categories));
		currencySpinner.setAdapter(new ArrayAdapter<Currency>(getActivity(), R.layout._list_item, android.R.id.text1, currencies));
		
		String code = currencyManager.getDefaultCurrencyCode();
		Log.i(LOG_TAG, "def cur " + code);
		// Every matching currency is selected in turn, so the last match wins; no match leaves
		// nothing selected.
		if (code != null) {
			for (Currency c : currencies) {
				if (c.getCode() != null && c.getCode().equals(code)) {
					currencySpinner.setSelectedValue(c);
				}
			}
		}
		
		if (address != null) {
			locationField.setText(address.formatted_address);
		}
		
		// Both focus and click open the dialog, because a tap on an unfocused EditText gives focus
		// without a click, and later taps click without a focus change.
		descriptionField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					EditTextDialog etd = 
							EditTextDialog_.builder()
									.maxElements(1000)
									.titleRes(R.string.description)
									.build();
					// The dialog is bound to the field and limited to 1000 elements.
					etd.bind(descriptionField);
					etd.show(baseActivity.getSupportFragmentManager(), null);
				}
				
			}
		});
		descriptionField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditTextDialog etd = 
						EditTextDialog_.builder()
								.maxElements(1000)
								.titleRes(R.string.description)
								.build();
				etd.bind(descriptionField);
				etd.show(baseActivity.getSupportFragmentManager(), null);
				
			}
		});
		
		amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Next from the amount opens the currency spinner only when none is chosen;
				// otherwise the event is left unhandled for default IME handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					if (currencySpinner.getSelectedValue() == null) {
						currencySpinner.performClick();
						handled = true;
					}
				}
				return handled;
			}
		});
		
		categorySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// With an empty amount, the field is focused and the keyboard is shown 200 ms
				// later; the activity check covers the fragment being detached in that delay.
				if (amountField.getText().length() == 0) {
					amountField.requestFocus();
					amountField.performClick();
					amountField.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(
									      Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(amountField, InputMethodManager.SHOW_IMPLICIT);
							}
						}
					}, 200);
				}
			}
		});
		currencySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (descriptionField.getText().length() == 0) {
					// Focusing the description fires its focus listener, which opens the
					// description dialog.
					descriptionField.requestFocus();
				}
			}
		});
	}

	
	@Click(R.id.submit)
	protected void submit() {
		// Checks run in order (category, amount, currency, description), and the first failure
		// focuses that field and stops.
		Category category = (Category) categorySpinner.getSelectedValue();
		if (category == null) {
			showValidationMessage(categorySpinner, getActivity().getString(R.string.please_select_category));
			return;
		}
		// Empty or non-numeric text fails to parse and leaves sum at 0, so it is rejected like a
		// typed 0; any non-zero integer passes.
		int sum = 0;
		try {
			sum = Integer.valueOf(amountField.getText().toString());
		} catch (NumberFormatException e) {
		}
		if (sum == 0) {
			showValidationMessage(amountField, getActivity().getString(R.string.please_fill_amount));
			return;
		}
		Currency currency = (Currency) currencySpinner.getSelectedValue();
		if (currency == null) {
			showValidationMessage(currencySpinner, getActivity().getString(R.string.please_set_currency));
			return;
		}
		// Counts characters, so 19 are rejected and 20 accepted.
		if (descriptionField.getText().length() < 20) {
			showValidationMessage(descriptionField, getActivity().getString(R.string.description_at_least_20_symbols));
			return;
		}

		Bribe bribe = new Bribe();
		bribe.setComment(descriptionField.getText().toString());
		// The category id is stored as a string in both fields.
		bribe.setCategory_id(category.getId()+"");
		bribe.setCategory(category.getId()+"");
		bribe.setCurrency(currency.getCode());
		bribe.setSum(sum);
		bribe.setAddress(address);
		
		new AsyncSubmitBribeTask(application.getUniqueId()) {
			@Override
			protected void onPreExecute() {
				showLoading();
			};
			protected void onPostExecute(Bribe result) {
				showContent();
				// Success means the returned bribe carries a non-empty code.
				if (result != null && result.getCode() != null && result.getCode().length() > 0) {
					FlurryAgent.logEvent("bribe_add_ok");
					application.showCustomToast(R.string.bribe_was_created);
					// Left or rotated away while posting: the bribe is stored, there is no screen
					// to move on from.
					if (getActivity() == null) {
						return;
					}
					// Pops the whole back stack so the map fragment is on top, then recentres it
					// at zoom 16 on the reported address and opens the new bribe.
					// Popped at once, so the map's setup is queued before the bribe opens over it
					// and reads the position set here.
					FragmentManager fm = getActivity().getSupportFragmentManager();
					fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					Fragment f = fm.findFragmentByTag(BribeMapFragment_.class.getSimpleName());
					if (f != null) {
						BribeMapFragment_ mapfrag = (BribeMapFragment_)f;
						mapfrag.lastZoom = BSApplication.C_ZOOM_BRIBE;
						mapfrag.lastPosition = new LatLng(address.geometry.location.lat, address.geometry.location.lng);
						mapfrag.openBribeDetailedByCode(result.getCode());
					}
					Log.i("api", "popped. can relocate");
				} else {
					application.showCustomToast(R.string.error_happened);
					FlurryAgent.logEvent("bribe_add_failed");
				}
			};
		}.execute(bribe);
	}

	/**
	 * performClick opens a spinner's dropdown or the description dialog, so the user lands in the
	 * field to fix before the toast shows.
	 */
	private void showValidationMessage(final View v, String string) {
		v.requestFocus();
		v.performClick();
		InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		application.showCustomToast(string);
	}

	@Override
	protected void manageTitle() {
		super.manageTitle();
		baseActivity.getActionBarView().showTitle(R.string.report_a_bribe);
	}
	
	/**
	 * Spinner adapters built on the platform's simple spinner item and dropdown layouts, one from
	 * a list and one from an array resource.
	 */
	private void initSpinnerAdapter(Spinner sp, List<?> list) {
		ArrayAdapter<?> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
	}
	
	private void initSpinnerAdapter(Spinner sp, int res) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), res, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
	}
	
	/**
	 * Shows the terms in an FAQ item fragment in R.id.content with slide animations, added to the
	 * back stack so back returns to this form.
	 */
	@Click(R.id.terms)
	protected void onTerms() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
    	transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
    			android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(R.id.content, 
        		FAQItemFragment_.builder().title(getString(R.string.terms_amp_conditions)).message(getString(R.string.terms_of_use_html)).html(true).build());
        transaction.addToBackStack(null);
        transaction.commit();
	}

	/**
	 * Set on the first back press, which returns false, closes both spinners, hides the map area
	 * and schedules the activity's back handling 300 ms later; from then on this method returns
	 * true.
	 */
	private boolean goBack = false;
	@Override
	public boolean onBackPressed() {
		boolean result = true;
		if (!goBack) {
			result = false;
			goBack = true;
			categorySpinner.dismiss();
			currencySpinner.dismiss();
			placeForMap.setVisibility(View.INVISIBLE);
			placeForMap.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skipped if the fragment was removed within the 300 ms delay, e.g. by a
					// second back press that already went back.
					if (isAdded()) {
						getActivity().onBackPressed();
					}
				}
			}, 300);							
		}
		return result;
	}
}
