/*
 * TextView replacement that swaps its typeface for app fonts loaded through FontHelper. The font
 * family comes from the customTypeface attribute, and the bold, italic or normal variant comes
 * from the current typeface's style. The font is recomputed whenever setTypeface with a style or
 * setTextAppearance is called, so a style set either way ends up mapped to the matching app font.
 */
package com.landavo.android.v2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.landavo.android.th.R;
import com.landavo.android.v2.views.helper.FontHelper;

public class TextView extends android.widget.TextView {

    /**
     * These are the integer values of the customTypeface attribute. TYPEFACE_THIRD has no case in
     * updateTypeface, so a view set to 2 keeps whatever typeface it already has.
     */
    private static final int TYPEFACE_DEFAULT = 0;
    private static final int TYPEFACE_SECONDARY = 1;
    private static final int TYPEFACE_THIRD = 2;

    private int customTypeface;

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextView(Context context) {
        // This constructor skips init. customTypeface stays 0, and no app font is set until
        // setTypeface with a style or setTextAppearance triggers updateTypeface.
        super(context);
    }

    /**
     * Called by the constructors that get attributes; without them customTypeface stays 0 and the
     * default family applies.
     */
    private void init(Context context, AttributeSet attrs) {
        obtainAttributes(context, attrs);
        updateTypeface();
    }

    protected void updateTypeface() {
        // Bold is tested before italic, so a bold-italic typeface gets the bold font. A null
        // typeface, or one with neither bit set, gets the normal font.
        Typeface typeface = getTypeface();
        switch (customTypeface) {
            case TYPEFACE_SECONDARY:
                if (typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0) {
                    setTypeface(FontHelper.getTypeface(getContext(), getContext().getString(R.string.font_2_bold)));
                } else if (typeface != null && (typeface.getStyle() & Typeface.ITALIC) != 0) {
                    setTypeface(FontHelper.getTypeface(getContext(), getContext().getString(R.string.font_2_italic)));
                } else {
                    setTypeface(FontHelper.getTypeface(getContext(), getContext().getString(R.string.font_2_normal)));
                }
                break;
            case TYPEFACE_DEFAULT:
                if (typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0) {
                    setTypeface(FontHelper.getTypeface(getContext(), getContext().getString(R.string.font_bold)));
                } else if (typeface != null && (typeface.getStyle() & Typeface.ITALIC) != 0) {
                    setTypeface(FontHelper.getTypeface(getContext(), getContext().getString(R.string.font_italic)));
                } else {
                    setTypeface(FontHelper.getTypeface(getContext(), getContext().getString(R.string.font_normal)));
                }
                break;
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // Re-derives the font because the appearance may have changed the text style.
        super.setTextAppearance(context, resid);

        updateTypeface();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);

        updateTypeface();
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
        // Falls back to TYPEFACE_DEFAULT (0) when the attribute is not set.
        customTypeface = a.getInt(R.styleable.TextView_customTypeface, TYPEFACE_DEFAULT);

        a.recycle();
    }
}
