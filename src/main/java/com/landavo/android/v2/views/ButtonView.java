/*
 * Clickable compound button made of an icon and a text label in a LinearLayout, configured from
 * the custom Button attributes. The constructors read the attributes into fields and create both
 * children. onFinishInflate then applies the fields and adds the children in icon-then-text order.
 * The children mirror the button's drawable state, setEnabled dims them, and setOnClickListener
 * wraps the listener so a click sound plays first.
 */
package com.landavo.android.v2.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landavo.android.th.R;

/**
 * Children are made in obtainAttributes and added in onFinishInflate, which only inflation calls.
 */
public class ButtonView extends LinearLayout {

    /**
     * These fields carry attribute values from obtainAttributes to onFinishInflate.
     */
    String text;
    ImageView imageView;
    TextView textView;
    int textColor;
    Drawable iconRes;
    /**
     * Stays 0 when the attribute is absent, and onFinishInflate then skips setTextAppearance.
     */
    int textAppereanceId;

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Makes the layout itself take touches and pressed state, even before a listener is set.
        setClickable(true);
        obtainAttributes(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        obtainAttributes(context, attrs);

    }

    public ButtonView(Context context) {
        super(context);
        setClickable(true);
        // With null attrs no indices are set, so only the defaults apply.
        obtainAttributes(context, null);
    }


    public void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Button);
        // Only attributes actually set in XML are visited; others keep their defaults, the text
        // color dark gray.
        textColor = context.getResources().getColor(android.R.color.darker_gray);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.Button_text:
                    text = a.getString(attr);
                    break;
                case R.styleable.Button_icon:
                    iconRes = a.getDrawable(attr);
                    break;
                case R.styleable.Button_textColor:
                    // Falls back to the gray set above if the value cannot be read.
                    textColor = a.getColor(attr, textColor);
                    break;
                // Button_textSize is not handled, so that attribute is ignored.
                case R.styleable.Button_textAppereance:
                    textAppereanceId = a.getResourceId(attr, 0);
                    break;
            }
        }
        // The TypedArray goes back to the framework pool here and must not be read after this.
        a.recycle();

        // The children are created here rather than in onFinishInflate, so setPressed, setEnabled
        // and setText find them in every constructor path.
        imageView = new ImageView(context);
        textView = new TextView(context);
    }


    @Override
    public void setPressed(boolean isPressed) {
        // Forwarding explicitly updates the children's pressed flag as well as their drawable
        // state.
        super.setPressed(isPressed);
        // Forwards pressed state to both children.
        imageView.setPressed(isPressed);
        textView.setPressed(isPressed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView.setPadding(10, 0, 10, 0);
        textView.setText(text);
        textView.setTextColor(textColor);
        // The text takes its drawable state, such as pressed or enabled, from the button, so color
        // selectors react to the button.
        textView.setDuplicateParentStateEnabled(true);
        if(textAppereanceId != 0) {
            // This runs after setTextColor, so a color in the appearance overrides the textColor
            // attribute. Because the child is the package's custom TextView, this call also
            // reapplies its font.
            textView.setTextAppearance(getContext(), textAppereanceId);
        }
        imageView.setDuplicateParentStateEnabled(true);
        imageView.setImageDrawable(iconRes);
        addView(imageView);
        addView(textView);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Both children exist only once obtainAttributes has run. Before that, only the button's
        // own state changes.
        if(textView != null && imageView != null) {
            if (enabled) {
                // Alpha is on a 0-255 scale, so enabled text is opaque and disabled text 70 of 255.
                textView.setTextColor(textView.getTextColors().withAlpha(255));

                // View.setAlpha exists only from API 11 up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    imageView.setAlpha(1f);
                }
            } else {
                // 70 of 255 leaves the text at about 27% opacity, while the icon below stays at
                // 70%.
                textView.setTextColor(textView.getTextColors().withAlpha(70));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    imageView.setAlpha(0.7f);
                }
            }
        }
    }

    /**
     * Only the child is updated; the text field keeps the value read from XML.
     */
    public void setText(String text) {
        if(textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // A null listener passes through so the framework clears the click handler. Otherwise the
        // sound plays before the caller's listener runs.
        super.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                l.onClick(v);
            }
        });
    }

}
