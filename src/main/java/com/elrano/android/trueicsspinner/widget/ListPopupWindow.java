package com.elrano.android.trueicsspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The popup list TrueIcsSpinner opens; the platform's ListPopupWindow does the work (its
 * setForceIgnoreOutsideTouch is public in the runtime classes this build compiles against).
 */
public class ListPopupWindow extends android.widget.ListPopupWindow
{

    /**
     * Passes both a style attribute and a style resource to the platform popup, so either can set
     * its look.
     */
    public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
