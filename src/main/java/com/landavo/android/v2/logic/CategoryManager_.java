package com.landavo.android.v2.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.landavo.android.v2.BSApplication;

/**
 * Instances come only from getInstance_, since the constructor is private.
 */
public final class CategoryManager_
    extends CategoryManager
{

    private Context context_;
        private CategoryManager_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // Both branches return, so this method does nothing.
        if (!(context_ instanceof Activity)) {
            return ;
        } else {
            return ;
        }
    }

    public View findViewById(int id) {
        // Throws ClassCastException when bound to a non-Activity context.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        // application is set only from an Activity; with any other context it stays unset and DAO
        // access will fail.
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)this.context_);
            application = ((BSApplication) activity.getApplication());
        }
    }

    public static CategoryManager_ getInstance_(Context context) {
        return new CategoryManager_(context);
    }

    /**
     * Replaces the context and re-reads the application from it, with the same Activity-only rule.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
