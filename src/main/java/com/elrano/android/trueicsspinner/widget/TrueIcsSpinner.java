/*
 * A button that works as a drop-down: tapping it shows a list popup fed by an adapter, and picking
 * an item closes the popup, stores that item as the selected value and shows its toString as the
 * button text. Each constructor calls obtainAttrs, which builds the popup and wires both click
 * listeners; setAdapter passes the adapter on to that popup, and an optional caller listener is
 * told of each pick before the selection changes.
 */
package com.elrano.android.trueicsspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.elrano.android.trueicsspinner.R;

public class TrueIcsSpinner<T> extends Button
{

    ListPopupWindow mListPopupWindow;
    ArrayAdapter<T> adapter;
    AdapterView.OnItemClickListener onItemClickListener;
    T selectedValue = null;
    AttributeSet attrs;

    public TrueIcsSpinner(Context context)
    {
        super(context);
        // This constructor leaves attrs null, so the popup is built without XML attributes.
        obtainAttrs();
    }

    public TrueIcsSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // attrs must be stored before obtainAttrs runs, because obtainAttrs reads the field to
        // build the popup.
        this.attrs = attrs;
        obtainAttrs();
    }

    public TrueIcsSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        obtainAttrs();
    }

    public void setAdapter(ArrayAdapter<T> adapter)
    {
        // The field copy is kept because the item-click handler looks up the picked item through
        // it.
        this.adapter = adapter;
        if (mListPopupWindow != null)
        {
            mListPopupWindow.setAdapter(adapter);
        }
    }

    private void obtainAttrs()
    {
        Log.i("ICS", this.attrs + " is attrs");
        mListPopupWindow = new ListPopupWindow(getContext(), this.attrs, android.R.attr.listPopupWindowStyle, R.style.myListPopupWindowStyle);

        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (onItemClickListener != null)
                {
                    // The caller's listener runs first, so during it getSelectedValue still
                    // returns the previous pick.
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                mListPopupWindow.dismiss();
                // position indexes the adapter given to setAdapter, the same one the popup lists.
                selectedValue = adapter.getItem(position);
                if (selectedValue != null)
                {
                    setText(selectedValue.toString());
                } else
                {
                    setText("");
                }

            }
        });
        // Tapping the button opens the popup list anchored to it
        setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The popup is anchored to the clicked view, which is this button.
                mListPopupWindow.setAnchorView(v);
                mListPopupWindow.setHeight(400);
                mListPopupWindow.show();
                mListPopupWindow.setForceIgnoreOutsideTouch(false);
            }
        });
    }

    public T getSelectedValue()
    {
        return selectedValue;
    }

    public void setSelectedValue(T v)
    {
        selectedValue = v;
        // A null value clears the text, as a null pick from the list does.
        setText(selectedValue != null ? selectedValue.toString() : "");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Closes the popup without changing the selected value.
     */
    public void dismiss()
    {
        if (mListPopupWindow != null)
        {
            mListPopupWindow.dismiss();
        }
    }
}
