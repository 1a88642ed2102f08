/*
 * Base activity for screens with a right-side sliding menu and a custom action bar. onCreate puts
 * the menu fragment behind the content, inflates the content frame, and wires the action bar back
 * button. That button pops the fragment back stack or closes the activity. onStart and onStop open
 * and close the analytics session.
 */
package com.landavo.android.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.MenuFragment_;
import com.landavo.android.v2.views.ActionBarView_;
import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BSBaseActivity extends SlidingFragmentActivity {
	protected ActionBarView_ actionBarView;
	protected Fragment mFrag;
	private int mTitleRes;

	public View toast;


	  @Override
	  protected void onStart()
	  {
	    super.onStart();
	    FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	  }

	  @Override
	  protected void onStop()
	  {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }


	/**
	 * Subclasses pass the title resource, which onCreate applies.
	 */
	public BSBaseActivity(int titleRes) {
		mTitleRes = titleRes;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		mFrag = new MenuFragment_();
		t.replace(R.id.menu_frame, mFrag, MenuFragment_.class.getSimpleName());
		t.commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);

		getSlidingMenu().setMode(SlidingMenu.RIGHT);

		// Swipes on the content do not open the menu, so it opens only through code such as
		// toggle().
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		

		// Must come before the lookups below, which expect this layout to contain the action bar
		// with id ab.
		setContentView(R.layout.content_frame);
		
		actionBarView = (ActionBarView_) findViewById(R.id.ab);
		toast = findViewById(R.id.toast_layout_root);

		actionBarView.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back from the action bar undoes one fragment transaction when the stack has one;
				// otherwise it closes the activity.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}
			}
		});

		Log.i("tew", ""+actionBarView);
	}


	public ActionBarView_ getActionBarView() {
		return actionBarView;
	}
	
}
