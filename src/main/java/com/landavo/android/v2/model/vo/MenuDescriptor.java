/*
 * Mutable value object pairing a Fragment class with the string and drawable resource ids for one
 * main-menu entry.
 */
package com.landavo.android.v2.model.vo;

import android.support.v4.app.Fragment;

/**
 *  Encapsulate information about main menu item.
 */
public class MenuDescriptor {

    /**
     * Holds the class, not an instance, so creating the fragment is left to whoever uses the
     * descriptor.
     */
    protected Class <? extends Fragment> fragmentClass;
    /**
     * Both ints are Android resource ids, not text or image data. textRes points to a string and
     * iconRes to a drawable.
     */
    protected int textRes;
    protected int iconRes;

    public MenuDescriptor(Class <? extends Fragment> fragmentClass, int textRes, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    public Class <? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class <? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
