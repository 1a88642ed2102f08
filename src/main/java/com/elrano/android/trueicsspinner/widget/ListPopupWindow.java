package com.elrano.android.trueicsspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The popup list TrueIcsSpinner opens; the platform's ListPopupWindow does the work.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow
{

    public ListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hidden in the platform's SDK, public in its runtime classes (which this build compiles
     * against). True keeps touches outside the popup from dismissing it; it takes effect at the
     * next show().
     */
    @Override
    public void setForceIgnoreOutsideTouch(boolean forceIgnoreOutsideTouch)
    {
        super.setForceIgnoreOutsideTouch(forceIgnoreOutsideTouch);
    }
}
