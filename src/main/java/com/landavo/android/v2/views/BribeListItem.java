/*
 * List-row view that fills its injected child views from one Bribe. The injected CategoryManager
 * maps the bribe's category to an icon resource. The amount text is sized to its length, so longer
 * sums take less width.
 */
package com.landavo.android.v2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landavo.android.th.R;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.model.entities.Bribe;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;

@EView
public class BribeListItem extends LinearLayout {

    @ViewById(R.id.bribe_description)
    android.widget.TextView description;

    @ViewById(R.id.bribe_ago)
    android.widget.TextView ago;

    @ViewById(R.id.currency)
    android.widget.TextView currency;

    @ViewById(android.R.id.icon)
    ImageView icon;

    @ViewById(R.id.bribe_comments)
    android.widget.TextView comments;

    @ViewById(R.id.bribe_distance)
    android.widget.TextView distance;

    @ViewById(R.id.bribe_name)
    android.widget.TextView name;

    @ViewById(R.id.amount)
    android.widget.TextView amount;

    @Bean
    CategoryManager categoryManager;

    public BribeListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BribeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BribeListItem(Context context) {
        super(context);
    }

    /**
     * Overwrites every field on each call, so the same row can be rebound to another bribe. It
     * needs injection to have happened first.
     */
    public void update(Bribe bribe) {
        name.setText(bribe.getLocation());
        description.setText(bribe.getComment());
        currency.setText(bribe.getCurrency());
        ago.setText(bribe.getRelative_time());
        // The string resource is a format string that takes the comment count as its argument.
        comments.setText(String.format(getResources().getString(R.string.bribe_list_item_comments), bribe.getComment_count()));
        icon.setImageResource(categoryManager.getCategoryListIconRes(bribe.getCategory()));

        distance.setText(bribe.getDistanceFormatted());

        String sum = bribe.getSumFormatted();

        // shrink the text size for amounts longer than three characters
        if(sum.length() > 3) {
            // The size drops 1sp per character beyond three. For example, "1000" (4 chars) gives
            // 23sp, "100000" (6) gives 21sp, and "999" stays at 24sp.
            amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24-(sum.length()-3));
        } else {
            // This explicit reset matters when the view is rebound: a row that showed a long sum
            // would otherwise keep its smaller size.
            amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        amount.setText(sum);

    }
}
