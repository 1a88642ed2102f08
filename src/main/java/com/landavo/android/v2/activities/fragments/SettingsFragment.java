/*
 * Settings screen that fills a currency spinner from the currency manager, preselects the stored
 * default currency and writes each later selection back as the new default. Its click handlers
 * open a web page in a browser, put a terms-and-conditions page built by FAQItemFragment_ in the
 * content container, start a mail chooser for feedback and show the guide dialog. The action bar
 * title is set through the hosting base activity.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.landavo.android.th.R;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.logic.CurrencyManager;
import com.landavo.android.v2.model.entities.Currency;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.settings)
public class SettingsFragment extends BSBaseFragment {

    @Bean
    CurrencyManager currencyManager;

    @Bean
    CategoryManager categoryManager;

    @ViewById(R.id.currency)
    Spinner currencySpinner;

    @ViewById(R.id.map_units)
    Spinner mapUnitsSpinner;

    @AfterViews
    protected void afterViews() {
        // Populate spinners
        List<Currency> currencies = currencyManager.getAll();
        // The spinner shows each currency through its toString, in the order getAll returns them.
        initSpinnerAdapter(currencySpinner, currencies);

        String code = currencyManager.getDefaultCurrencyCode();

        // A null default code leaves the spinner on whatever entry it starts at.
        if (code != null) {
            int pos = -1;
            // The whole list is scanned, so if several currencies share the code the last match is
            // kept; indexOf turns it back into a spinner position.
            for (Currency currency : currencies) {
                if (currency.getCode() != null && currency.getCode().equals(code)) {
                    pos = currencies.indexOf(currency);
                }
            }
            if (pos != -1) {
                // False skips the selection animation; the listener below is attached only after
                // this initial selection.
                currencySpinner.setSelection(pos, false);
            }
        }

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The selected object is read from the spinner rather than from the position
                // argument and stored as the default currency.
                Currency currency = (Currency)currencySpinner.getSelectedItem();
                currencyManager.setCurrencyAsDefault(currency);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    }

    @Override
    protected void manageTitle() {
        baseActivity.getActionBarView().showTitle(R.string.settings);
    }

    @Click(R.id.web_site)
    public void goToWebSite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.http_landavo_com)));
        startActivity(browserIntent);
    }

    @Click(R.id.settings_show_faq)
    public void showTermsAndConditions() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The enter and exit animations slide the new page in from the right; the two pop
        // animations reverse this when Back is pressed.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(R.id.content, FAQItemFragment_.builder().title(getString(R.string.terms_amp_conditions)).message(getString(R.string.terms_of_use_html)).html(true).build());
        // Adding the transaction to the back stack lets Back return to the settings page instead
        // of leaving the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Click(R.id.settings_send_support_email)
    public void sendQuestionOrFeedback() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle mail; the body starts empty.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@contact.example" });
        i.putExtra(Intent.EXTRA_SUBJECT, "Landavo android ver 1.0");
        i.putExtra(Intent.EXTRA_TEXT   , "");
        startActivity(Intent.createChooser(i, "Send mail..."));
    }


    /**
     * Generic so that any list can back a spinner; each row shows its item's toString in text1 of
     * the platform's simple spinner layouts.
     */
    private <T> void initSpinnerAdapter(Spinner sp, List<T> list) {
        ArrayAdapter<T> adapter =
        new ArrayAdapter<T>(
            getActivity(),
            android.R.layout.simple_spinner_item,
            android.R.id.text1,
            list
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set Adapter
        sp.setAdapter(adapter);
    }

    @Click(R.id.show_guide)
    protected void guide() {
        // The guide is shown as a dialog with no tag, through the activity's fragment manager
        // rather than a child manager.
        GuideFragment_.builder().build().show(getActivity().getSupportFragmentManager(), null);
    }
}
