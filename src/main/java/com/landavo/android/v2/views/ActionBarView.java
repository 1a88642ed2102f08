/*
 * Action bar layout whose child views are injected by AndroidAnnotations from the ids below. The
 * showTitle and showIcon methods switch between a title area and an icon, and addAction appends
 * clickable image buttons to a controls strip until clearActions empties it. Every method that
 * touches a child view needs injection to have happened first, or the field is still null.
 */
package com.landavo.android.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;

@EView
public class ActionBarView extends LinearLayout {

    @ViewById(R.id.ab_title_container)
    View titleContainer;

    @ViewById(R.id.ab_title)
    android.widget.TextView title;

    @ViewById(R.id.ab_icon)
    ImageView icon;

    @ViewById(R.id.ab_back)
    ImageView back;

    @ViewById(R.id.ab_controlls)
    LinearLayout controllsBar;

    public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarView(Context context) {
        super(context);
    }

    OnClickListener onBackClickListener;

    /**
     * Forwards the click to the listener from setBackOnClickListener, passing the back view as the
     * clicked view. Nothing happens if no listener is set.
     */
    @Click(R.id.ab_back)
    protected void onBack() {
        if (onBackClickListener != null) {
            onBackClickListener.onClick(back);
        }
    }

    public void showTitle(int strRes) {
        // The resource id is resolved here only for the log line; setText resolves it again.
        Log.i("AB", "Set title " + getContext().getString(strRes) + " " + this.hashCode());
        title.setText(strRes);
        // INVISIBLE keeps the icon's space in the layout, so the title container does not shift
        // when it is toggled.
        icon.setVisibility(INVISIBLE);
        titleContainer.setVisibility(VISIBLE);
    }

    public void showTitle(String strRes) {
        Log.i("AB", "Set title " + strRes + " " + this.hashCode());
        title.setText(strRes);
        icon.setVisibility(INVISIBLE);
        titleContainer.setVisibility(VISIBLE);
    }

    public void showIcon() {
        icon.setVisibility(View.VISIBLE);
        titleContainer.setVisibility(INVISIBLE);
    }

    public void setBackOnClickListener(OnClickListener onClickListener) {
        this.onBackClickListener = onClickListener;
    }

    /**
     * Returns the new view so the caller can change or hide it later. Padding is in pixels: 5 left
     * and right, 10 top and bottom. Actions accumulate in insertion order, so calling this again
     * without clearActions adds a second button.
     */
    public ImageView addAction(int resDrawable, final OnClickListener clk) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resDrawable);
        imageView.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
        imageView.setOnClickListener(clk);
        imageView.setPadding(5,10,5,10);

        controllsBar.addView(imageView);

        return imageView;
    }

    public void clearActions() {
        controllsBar.removeAllViews();
    }
}
