// Stand-in for SlidingMenu: not the real library.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the content ("above") and the menu ("behind"). The menu sits on the side setMode names,
 * as wide as this view less the behind offset, and is hidden until shown; while it shows, the
 * content is pushed aside by the menu's width. There is no swiping: only toggle and showContent
 * move it.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout above;
	private final FrameLayout behind;
	private int mode = LEFT;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.LEFT));
	}

	public void setContent(int layoutRes) {
		setChild(above, layoutRes);
	}

	public void setMenu(int layoutRes) {
		setChild(behind, layoutRes);
	}

	private static void setChild(ViewGroup container, int layoutRes) {
		container.removeAllViews();
		LayoutInflater.from(container.getContext()).inflate(layoutRes, container);
	}

	public void setMode(int mode) {
		// Any other value counts as LEFT here; the real one throws IllegalStateException.
		this.mode = mode;
		((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT
				: Gravity.LEFT;
		requestLayout();
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		requestLayout();
	}

	/**
	 * Nothing fades or slides here.
	 */
	public void setFadeDegree(float fadeDegree) {
	}

	/**
	 * Only toggle opens the menu here, as with TOUCHMODE_NONE.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * No animation here, unlike the real SlidingMenu, which slides the menu in.
	 */
	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			menuShowing = true;
			behind.setVisibility(View.VISIBLE);
			updateAbove();
		}
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.GONE);
		updateAbove();
	}

	private int behindWidth(int width) {
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		return Math.max(0, width - behindOffset);
	}

	private void updateAbove() {
		int shift = menuShowing ? behindWidth(getWidth()) : 0;
		above.setTranslationX(mode == RIGHT ? -shift : shift);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = behindWidth(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateAbove();
	}
}
