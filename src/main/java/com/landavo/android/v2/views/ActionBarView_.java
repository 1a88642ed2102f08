package com.landavo.android.v2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landavo.android.th.R;

public final class ActionBarView_
        extends ActionBarView {

    private Context context_;

    private boolean mAlreadyInflated_ = false;

    public ActionBarView_(Context context) {
        super(context);
        init_();
    }

    public ActionBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ActionBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Only caches the context; the Activity cast has no effect.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Binds the annotated fields by id; views missing from the layout stay null.
     */
    private void afterSetContentView_() {
        titleContainer = findViewById(R.id.ab_title_container);
        title = ((android.widget.TextView) findViewById(R.id.ab_title));
        icon = ((ImageView) findViewById(R.id.ab_icon));
        back = ((ImageView) findViewById(R.id.ab_back));
        controllsBar = ((LinearLayout) findViewById(R.id.ab_controlls));
        {
            View view = findViewById(R.id.ab_back);
            // Clicks on the back view route through onBack, which checks for a listener.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBack();
                    }
                });
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps binding to a single run, since build() calls this directly and the
        // framework may call it again after inflation.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Binding runs at once, but a bare instance with no inflated children leaves all view fields
     * null.
     */
    public static ActionBarView build(Context context) {
        ActionBarView_ instance = new ActionBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ActionBarView build(Context context, AttributeSet attrs) {
        ActionBarView_ instance = new ActionBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ActionBarView build(Context context, AttributeSet attrs, int defStyle) {
        ActionBarView_ instance = new ActionBarView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
