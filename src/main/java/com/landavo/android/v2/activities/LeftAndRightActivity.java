/*
 * Main screen: it shows the bribe map in the content area, an optional start-up guide, and the
 * sliding menu opened by the home button. While started, it listens for connectivity broadcasts.
 * When the connection drops, it shows one reused, non-cancelable dialog, and it hides that dialog
 * when the connection returns. Back presses are first offered to the current BSBaseFragment, and
 * each back stack change asks that fragment to refresh the title.
 */
package com.landavo.android.v2.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.landavo.android.th.R;
import com.landavo.android.v2.BSApplication;
import com.landavo.android.v2.activities.fragments.BSBaseFragment;
import com.landavo.android.v2.activities.fragments.BribeMapFragment_;
import com.landavo.android.v2.activities.fragments.GuideFragment;
import com.landavo.android.v2.activities.fragments.GuideFragment_;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog_;
import com.landavo.android.v2.receivers.InetConnectionReciever;

public class LeftAndRightActivity extends BSBaseActivity implements FragmentManager.OnBackStackChangedListener {
	
    /**
     * Built on the first lost connection and reused afterwards; the reconnect handler also reads
     * it.
     */
    InfoFragmentDialog ifd;
	
	public LeftAndRightActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restored state already holds the map and any guide.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
			.beginTransaction()
			.replace(
					R.id.content, BribeMapFragment_.builder().build(), BribeMapFragment_.class.getSimpleName())
					.commit();
		}
		
		
		// This is the only way to open the menu, since the base activity turns off opening it by
		// touch.
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
				
			}
		});
		
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		
		// Shown only on a fresh start, so a rotation does not show the guide again.
		if(savedInstanceState == null && GuideFragment.shouldShowOnStarup(getApplicationContext())) {
		    GuideFragment_.builder().build().show(getSupportFragmentManager(), null);
		}
		  
	}
	
    private InetConnectionReciever inetConnectionReciever;

  @Override
  protected void onStart()
  {
    super.onStart();
    // A new receiver is made on each onStart and removed by unregisterReceiver in onStop, so
    // broadcasts arrive only while the activity is started.
    inetConnectionReciever = new InetConnectionReciever(getApplicationContext()) {

      @Override
      public void onLostConnection() {
		
    	  if(ifd == null) {
    		  ifd = InfoFragmentDialog_.builder()
    				  .title(R.string.no_internet_connection)
    				  .message(R.string.please_check_your_internet_settings)
    				  .onOkClickListener(
	    					new InfoFragmentDialog.OnClickListener() {
								private static final long serialVersionUID = -8501312443098571149L;

								@Override
								public void onClick() {

									// OK re-checks the network itself: if connected or connecting,
									// the dialog closes; otherwise a toast is shown and the dialog
									// stays.
									ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
									NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
									if (netInfo != null && netInfo.isConnectedOrConnecting()) {

										ifd.dismiss();
									} else {
										((BSApplication)getApplication()).showCustomToast(R.string.still_have_no_internet_);
									}

								}
							})
					.build();
    		  
    		  ifd.setCancelable(false);
    	  }
    	  
    	  // Without this check, repeated lost-connection broadcasts would try to show the same
    	  // dialog instance twice.
    	  if(!ifd.isAdded()) {
    		  ifd.show(getSupportFragmentManager(), null);
    	  }
        
      }

      @Override
      public void onGotConnection() {
        
    	  // Dismisses only a dialog that is on screen; before the first drop, ifd is still null.
    	  if(ifd != null && ifd.isAdded() && ifd.isVisible() ) {
    		  ifd.dismiss();
    	  }

      }
    };

    IntentFilter intentFilter = new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(inetConnectionReciever, intentFilter);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    unregisterReceiver(inetConnectionReciever);
  }
	
    @Override
    public void onBackPressed() {
    	
    	
 		// A BSBaseFragment in the content area can veto back: true passes the press on to the
 		// default handling, and false consumes it. Any other fragment, or no fragment, gets the
 		// default back behaviour.
 		FragmentManager manager = getSupportFragmentManager();
 		if(manager != null) {
 			Fragment currFrag = manager.findFragmentById(R.id.content);
 			
 			if(currFrag instanceof BSBaseFragment) {
 				if(((BSBaseFragment)currFrag).onBackPressed()) {
 					Log.i("BACK","on back is true");
 					super.onBackPressed();
 				} else {
 					Log.i("BACK","on back is false");
 				}
 			} else {
 				super.onBackPressed();
 			}
 			
 		} else {
 			super.onBackPressed();
 		}
    }
    
    
    /**
     * Keeps the title in step with the fragment now in the content area, after both pushes and
     * pops.
     */
    @Override
    public void onBackStackChanged() {
 		FragmentManager manager = getSupportFragmentManager();
 		if(manager != null) {
 			Fragment currFrag = manager.findFragmentById(R.id.content);
 			
 			if(currFrag instanceof BSBaseFragment) {
 				((BSBaseFragment)currFrag).updateTitle();
 			}
 			
 		}
    }


}
