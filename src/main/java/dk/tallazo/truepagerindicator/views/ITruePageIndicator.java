/*
 * Contract for a pager indicator that listens to page changes itself, binds to a ViewPager,
 * optionally at a starting position, selects items and refreshes on data change.
 */
package dk.tallazo.truepagerindicator.views;

import android.support.v4.view.ViewPager;

public interface ITruePageIndicator extends ViewPager.OnPageChangeListener { 
	public void setViewPager(ViewPager viewPager);
    public void setViewPager(ViewPager view, int initialPosition);
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    public void notifyDataSetChanged();
}
