/*
 * Dialog that edits the text of another EditText in a larger field: bind supplies the target, the
 * views are then filled with its text and hint, and Done copies the result back while Cancel
 * discards it. A length limit from maxElements is enforced by an input filter and shown as a live
 * counter, with -1 turning both off. Both buttons hide the soft keyboard for the dialog field and
 * for the target before dismissing.
 */
package com.landavo.android.v2.activities.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.TextChange;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout._edit_text_dialog)
public class EditTextDialog extends DialogFragment {

    /**
     * String resource for the heading; 0 keeps the layout's own title.
     */
    @FragmentArg
    int titleRes;

    /**
     * -1 means unlimited and hides the counter; any other value, the default 0 included, becomes
     * the LengthFilter cap.
     */
    @FragmentArg
    int maxElements = 0;

    @ViewById(android.R.id.title)
    TextView title;

    /**
     * Must be set through bind before the views are created, since afterViews reads its text and
     * hint.
     */
    EditText targetEditText;

    @ViewById(R.id.inputField)
    EditText inputField;

    @ViewById(R.id.symbols_left)
    TextView symbolsLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
        setStyle(style, theme);
    }

    public void bind(EditText ted) {
        this.targetEditText = ted;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the dialog up again on every resume, keeping what the user has typed; skipped
        // before views exist.
        if (inputField != null) {
            // afterViews reloads the target's text, so the current input is saved first and
            // restored afterwards with the cursor at its end.
            String typed = inputField.getText().toString();
            afterViews();
            inputField.setText(typed);
            inputField.setSelection(typed.length());
        }
    }

    // Updates the remaining-characters counter while the user types.
    @TextChange(R.id.inputField)
    void afterTextChanged() {
        if (maxElements != -1) {
            // Example: with a cap of 140 and 40 characters typed this shows "100 from 140".
            symbolsLeft.setText(String.format("%d from %d", maxElements - inputField.getText().length(), maxElements));
        }
    }

    @AfterViews
    void afterViews() {
        if (titleRes != 0) {
            title.setText(titleRes);
        }
        inputField.setText(targetEditText.getText());
        inputField.setHint(targetEditText.getHint());
        // Puts the cursor after the copied text.
        inputField.setSelection(inputField.getText().length());

        if (maxElements != -1) {
            inputField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxElements) });
        } else {
            symbolsLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hook checked by onDone; returning false keeps the dialog open and the target unchanged.
     */
    protected boolean validate() {
        return true;
    }

    @Click(R.id.done)
    protected void onDone() {
        if (validate()) {
            targetEditText.setText(inputField.getText());
            // Moves the target's cursor to the start of the new text.
            targetEditText.setSelection(0);
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
            dismiss();
        }
    }

    @Click(R.id.cancel)
    protected void onCancel() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
        dismiss();
    }

}
