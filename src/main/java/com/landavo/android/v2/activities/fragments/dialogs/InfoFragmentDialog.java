/*
 * Message dialog whose title, text and button labels come from string resource ids passed as
 * fragment arguments, with optional callbacks for its two buttons. Either button runs its
 * callback, if one was given, and then closes the dialog.
 */
package com.landavo.android.v2.activities.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.Serializable;

@EFragment(R.layout._message_dialog)
public class InfoFragmentDialog extends DialogFragment {

    /**
     * Title and message go straight to setText, so they must be valid resource ids; only the two
     * labels treat 0 as keeping the layout's text.
     */
    @FragmentArg
    int title;

    @FragmentArg
    int message;

    @FragmentArg
    int okLabel;

    @FragmentArg
    int dismissLabel;

    @FragmentArg
    OnClickListener onOkClickListener;

    /**
     * When set, the dismiss button is made visible in afterViews; otherwise its visibility is left
     * as the layout sets it.
     */
    @FragmentArg
    OnClickListener onDismissClickListener;

    @ViewById(android.R.id.title)
    TextView titleField;

    @ViewById(android.R.id.message)
    TextView messageField;

    @ViewById(R.id.ok)
    Button ok;

    @ViewById(R.id.dissmiss)
    Button dismiss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
        setStyle(style, theme);
    }

    @AfterViews
    public void afterViews() {
        titleField.setText(title);
        messageField.setText(message);
        if (okLabel != 0) {
            ok.setText(okLabel);
        }
        if (dismissLabel != 0) {
            dismiss.setText(dismissLabel);
        }
        if (onDismissClickListener != null) {
            dismiss.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.ok)
    public void onOk(View v) {
        // The callback runs before dismiss, while the dialog is still attached.
        if (onOkClickListener != null) {
            onOkClickListener.onClick();
            dismiss();
        } else {
            dismiss();
        }
    }

    @Click(R.id.dissmiss)
    public void onDismiss(View v) {
        if (onDismissClickListener != null) {
            onDismissClickListener.onClick();
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Serializable so that a listener can be stored in the fragment's argument bundle alongside
     * the other arguments.
     */
    public static interface OnClickListener extends Serializable {
        void onClick();
    }

}
