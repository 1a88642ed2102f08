/*
 * Presents a frameless onboarding dialog whose five pages of title, text, HTML tip and image are
 * swiped through in a ViewPager with a circle indicator. The page list is filled once the views
 * are bound, and the inline pager adapter inflates each page on demand from that list. Dismissing
 * through the button records a viewed flag in private shared preferences, and the static startup
 * check reads that same flag, so the guide is offered only until it has been dismissed once.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import dk.tallazo.truepagerindicator.views.TrueCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide dialog to show in the application startup.
 * 
 *
 */
@EFragment(R.layout.guide_dialog)
public class GuideFragment extends DialogFragment {

	/**
	 * Preference key for the viewed flag; when it is absent it reads as false, meaning the guide
	 * has not been seen.
	 */
	private static final String C_VIEWED = "C_VIEWED";
	
	@ViewById (R.id.guide_view_pager)
	ViewPager viewPager;
	
	@ViewById (R.id.guide_view_pager_indicator)
	TrueCirclePageIndicator pagerIndicator;
	
	List<GuideVO> pages = new ArrayList<GuideVO>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Theme 0 lets DialogFragment pick its default theme for the no-frame style.
		int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
		setStyle(style, theme);
	}
	
	@AfterViews
	protected void afterViews() {
		
		// Pages appear in the order of these adds, so the fifth set of resources is shown fourth
		// and the fourth set comes last.
		pages.add(new GuideVO(R.string.guide_1_title, R.string.guide_1_text, R.string.guide_1_tip, R.drawable.aw_1));
		pages.add(new GuideVO(R.string.guide_2_title, R.string.guide_2_text, R.string.guide_2_tip, R.drawable.aw_2));
		pages.add(new GuideVO(R.string.guide_3_title, R.string.guide_3_text, R.string.guide_3_tip, R.drawable.aw_3));
		pages.add(new GuideVO(R.string.guide_5_title, R.string.guide_5_text, R.string.guide_5_tip, R.drawable.aw_5));
		pages.add(new GuideVO(R.string.guide_4_title, R.string.guide_4_text, R.string.guide_4_tip, R.drawable.aw_4));
		
		
		viewPager.setAdapter( new PagerAdapter() {
            
            LayoutInflater layoutInflater;

            

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own inflated view, so identity is the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container,
                    final int position) {


	             	layoutInflater = (LayoutInflater) getActivity()
	             			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View v = layoutInflater.inflate(R.layout._guide_item,
                            null);
                    TextView titleView = ((TextView)v.findViewById(android.R.id.title));
                    titleView.setText(pages.get(position).getTitile());

                    TextView textView = ((TextView)v.findViewById(android.R.id.text1));
                    textView.setText(pages.get(position).getText());
                    
                    textView = ((TextView)v.findViewById(android.R.id.text2));
                    textView.setText( Html.fromHtml( getString(pages.get(position).getTip() ) ) );

                    
                    ImageView imageView = ((ImageView)v.findViewById(android.R.id.icon));
                    imageView.setImageResource(pages.get(position).getRes());

                    // The view must be in the container before it is returned, or the pager has
                    // nothing to show at this position.
                    container.addView(v, 0);

                    return v;

            }

            // Undoes instantiateItem by removing the same view the pager was given as the page
            // object.
            @Override
            public void destroyItem(View container, int position, Object view) {
                    ((ViewGroup) container).removeView((View) view);
            }

            @Override
            public int getCount() {
                    return pages.size();
            }
    });
		
		pagerIndicator.setViewPager(viewPager);
	}

	@Click (R.id.guide_dismiss)
	void onCancel() {
		writeToRegistry();
		
		dismiss();
	}

	/**
	 * Static so the startup check and the dismiss write use the same preferences file, named after
	 * this class.
	 */
	static SharedPreferences getSharedPrefs( Context context ) {
		return context.getSharedPreferences( GuideFragment.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	void writeToRegistry() {
		Log.i("read", "write for viewed");
		// commit writes synchronously, so the flag is stored before the dialog closes.
		getSharedPrefs(getActivity().getApplicationContext()).edit().putBoolean( C_VIEWED, true).commit();
	}
	
	public static boolean shouldShowOnStarup( Context context ) {
		Log.i("read", "load "+getSharedPrefs(context).getBoolean(C_VIEWED, false)+" for viewed");
		// Example: on a fresh install the flag defaults to false and this returns true; after one
		// dismiss it returns false.
		return !getSharedPrefs(context).getBoolean( C_VIEWED, false );
	}
	
	class GuideVO {
		private int titile;
		
		private int text;
		private int tip;
		
		private int res;

		public int getTitile() {
			return titile;
		}
		public void setTitile(int titile) {
			this.titile = titile;
		}
		public int getText() {
			return text;
		}
		public void setText(int text) {
			this.text = text;
		}
		public int getRes() {
			return res;
		}
		public void setRes(int res) {
			this.res = res;
		}
		public int getTip() {
			return tip;
		}
		public void setTip(int tip) {
			this.tip = tip;
		}
		/**
		 * The fields hold string and drawable resource ids, which are resolved only when a page is
		 * built.
		 */
		private GuideVO(int titile, int text, int tip, int res) {
			super();
			this.titile = titile;
			this.text = text;
			this.tip = tip;
			this.res = res;
		}		
		
	}
}
