package com.landavo.android.v2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landavo.android.th.R;
import com.landavo.android.v2.logic.CategoryManager_;

public final class BribeListItem_
        extends BribeListItem {

    private Context context_;

    private boolean mAlreadyInflated_ = false;

    public BribeListItem_(Context context) {
        super(context);
        init_();
    }

    public BribeListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BribeListItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The category manager is set up here, before inflation, so it is ready once views are bound.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        categoryManager = CategoryManager_.getInstance_(context_);
    }

    /**
     * Binds each annotated field by id, then completes the manager's own setup.
     */
    private void afterSetContentView_() {
        description = ((android.widget.TextView) findViewById(R.id.bribe_description));
        ago = ((android.widget.TextView) findViewById(R.id.bribe_ago));
        currency = ((android.widget.TextView) findViewById(R.id.currency));
        icon = ((ImageView) findViewById(android.R.id.icon));
        comments = ((android.widget.TextView) findViewById(R.id.bribe_comments));
        distance = ((android.widget.TextView) findViewById(R.id.bribe_distance));
        name = ((android.widget.TextView) findViewById(R.id.bribe_name));
        amount = ((android.widget.TextView) findViewById(R.id.amount));
        ((CategoryManager_) categoryManager).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // Guarded so binding and manager setup run once even when build() and the framework both
        // call this.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Binds at once; without an inflated layout every view field is null and update would fail.
     */
    public static BribeListItem build(Context context) {
        BribeListItem_ instance = new BribeListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static BribeListItem build(Context context, AttributeSet attrs) {
        BribeListItem_ instance = new BribeListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BribeListItem build(Context context, AttributeSet attrs, int defStyle) {
        BribeListItem_ instance = new BribeListItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
