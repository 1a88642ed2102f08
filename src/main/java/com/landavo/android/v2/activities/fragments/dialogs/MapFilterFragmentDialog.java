/*
 * Bottom-anchored filter dialog for a parent BribeMapFragment: it offers a category list headed by
 * an all-categories entry plus currency and date-range lists, and restores the category and date
 * choices from the parent's current filter. Apply resets the map, writes the chosen date range and
 * category into that filter object and reloads the map data, while Reset selects the first entries
 * and then applies. The dialog reads and writes the parent's filter directly, so it must be shown
 * as a child of that fragment, which onAttach enforces.
 */
package com.landavo.android.v2.activities.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.BribeMapFragment;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.model.entities.Category;
import com.landavo.android.v2.views.ButtonView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@EFragment(R.layout._dialog_map_filter)
public class MapFilterFragmentDialog extends DialogFragment {

    @ViewById(R.id.filter_category)
    Spinner categorySpinner;

    @ViewById(R.id.filter_from)
    EditText amountFromInput;

    @ViewById(R.id.filter_to)
    EditText amountToInput;

    @ViewById(R.id.filter_currency)
    Spinner currencySpinner;

    @ViewById(R.id.filter_date_range)
    Spinner dateSpinner;

    @ViewById(R.id.filter_distance_range)
    Spinner distance;

    @ViewById(R.id.filter_reset)
    ButtonView resetBtn;

    @ViewById(R.id.filter_apply)
    ButtonView applyBtn;

    @Bean
    CategoryManager categoryManager;

    /**
     * Taken from getParentFragment in onAttach; every handler below depends on it.
     */
    BribeMapFragment bribeMapFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Shown from any other host, the dialog fails at attach time rather than in a later
        // handler.
        if (!(getParentFragment() instanceof BribeMapFragment)) {
            throw new IllegalAccessError();
        }
        this.bribeMapFragment = (BribeMapFragment)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
        setStyle(style, theme);
    }

    @Click(android.R.id.closeButton)
    protected void onClose() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on each close, whether from the close button, a touch outside, Apply or Reset, so
        // the map reloads every time the dialog goes away.
        bribeMapFragment.reloadMapData();
    }

    @AfterViews
    protected void afterViews() {

        // Touching outside closes the dialog, which goes through onDismiss and reloads the map.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER);
        List<Category> categories = categoryManager.getCategories();
        // A pseudo-category with id 0, inserted at index 0 of the list the manager returned,
        // stands for no category filter; onApply maps id 0 back to null.
        Category zeroCategory = new Category();
        zeroCategory.setId(0);
        zeroCategory.setName(getActivity().getString(R.string.all_categories));
        categories.add(0, zeroCategory);

        initSpinnerAdapter(categorySpinner, categories);
        initSpinnerAdapter(currencySpinner, R.array.currency);
        initSpinnerAdapter(dateSpinner, R.array.date_ranges);

        // A null categoryId leaves the spinner on the all-categories entry.
        Integer filterCategoryId = bribeMapFragment.getFilter().categoryId;
        if (filterCategoryId != null) {
            Category selCategory = null;
            for (Category category : categories) {
                if (category.getId() == filterCategoryId) {
                    selCategory = category;
                }
            }
            if (selCategory != null) {
                categorySpinner.setSelection(categories.indexOf(selCategory), true);
            }
        }

        // startDate holds the visible label of the chosen range, not a date, so it is matched
        // against the date_ranges labels to find the spinner position.
        String filterDatePeriod = bribeMapFragment.getFilter().startDate;
        if (filterDatePeriod != null) {

            List<String> periods = Arrays.asList(getResources().getStringArray(R.array.date_ranges));

            for (String dr : periods) {
                if (dr.equals(filterDatePeriod)) {
                    dateSpinner.setSelection(periods.indexOf(dr), true);
                }
            }
        }
    }

    private void initSpinnerAdapter(Spinner sp, List<Category> categories) {
        ArrayAdapter<Category> adapter =
                new ArrayAdapter<Category>(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        android.R.id.text1,
                        categories);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set Adapter
        sp.setAdapter(adapter);
    }

    /**
     * Builds the spinner list from a string-array resource.
     */
    private void initSpinnerAdapter(Spinner sp, int res) {
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(
                        getActivity(),
                        res,
                        android.R.layout.simple_spinner_item
                );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set Adapter
        sp.setAdapter(adapter);
    }

    @Click(R.id.filter_apply)
    protected void onApply() {
        // resetMap runs before the filter changes; the reload at the end uses the new values.
        bribeMapFragment.resetMap();

        // Position 0 clears both date fields, meaning no start date.
        if (dateSpinner.getSelectedItemPosition() == 0) {
            bribeMapFragment.getFilter().startDate = null;
            bribeMapFragment.getFilter().startDateFormatted = null;
        } else {
            bribeMapFragment.getFilter().startDate = (String)dateSpinner.getSelectedItem();
            // date_ranges_values must line up with date_ranges, each entry a whole number of days;
            // for example a value of 30 moves today back 30 days and stores that day as yyyy-MM-dd
            // in startDateFormatted.
            int days = Integer.parseInt(getResources().getStringArray(R.array.date_ranges_values)[dateSpinner.getSelectedItemPosition()]);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            bribeMapFragment.getFilter().startDateFormatted = DateFormat.format("yyyy-MM-dd", calendar.getTime()).toString();
        }

        Category selCategory = (Category)categorySpinner.getSelectedItem();
        // Id 0 is the all-categories entry added in afterViews, stored as null so that no category
        // is filtered.
        if (selCategory.getId() != 0) {
            bribeMapFragment.getFilter().categoryId = selCategory.getId();
        } else {
            bribeMapFragment.getFilter().categoryId = null;
        }

        // The dismiss call below fires onDismiss, which reloads the map data once more.
        bribeMapFragment.reloadMapData();
        dismiss();
    }

    @Click(R.id.filter_reset)
    protected void onReset() {
        // Selecting the first entries makes onApply clear the date and category filters; onApply
        // also reloads the map and closes the dialog.
        categorySpinner.setSelection(0);
        dateSpinner.setSelection(0);
        onApply();
    }
}
