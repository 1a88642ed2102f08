/*
 * Tab cell on a RelativeLayout: after inflation it finds a title text view and an icon view,
 * setText and setIcon forward to them, and measuring caps its width. Calling setText or setIcon
 * before onFinishInflate finds the child fields still null.
 */
package dk.tallazo.truepagerindicator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TabView extends RelativeLayout {
	private int mIndex;
    private int mMaxTabWidth;
    TextView text;
    ImageView icon;
    
    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Clamp the tab to the maximum width, if one is set.

        if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
            // Measures again with an exact width only when a positive cap is exceeded: cap 200 and
            // measured 260 gives 200, while a cap of 0 keeps the measured width.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// The inflated layout must give its children the framework title and icon ids, or these
    	// lookups return null.
    	text = (TextView) findViewById(android.R.id.title);
    	icon = (ImageView) findViewById(android.R.id.icon);
    }

	public int getIndex() {
		return mIndex;
	}

	public int getmIndex() {
		return mIndex;
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public int getMaxTabWidth() {
		return mMaxTabWidth;
	}

	public void setMaxTabWidth(int mMaxTabWidth) {
		this.mMaxTabWidth = mMaxTabWidth;
	}
	
	public void setText(String string) {
		text.setText(string);
	}
	
	public void setIcon(int res) {
		icon.setImageResource(res);
	}
}
