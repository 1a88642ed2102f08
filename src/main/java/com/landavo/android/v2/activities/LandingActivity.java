/*
 * Start-up screen that makes sure categories are stored before the main screen opens. If none are
 * stored, it downloads them, hands them to the category manager and then checks the store again.
 * Otherwise it waits three seconds before checking. On success it starts the left-and-right
 * activity; on failure it shows a blocking dialog whose OK button finishes this activity.
 */
package com.landavo.android.v2.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.landavo.android.th.R;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog;
import com.landavo.android.v2.activities.fragments.dialogs.InfoFragmentDialog_;
import com.landavo.android.v2.async.AsyncGetCategoriesTask;
import com.landavo.android.v2.logic.CategoryManager;
import com.landavo.android.v2.model.entities.Category;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;

import java.util.List;

@EActivity(R.layout.landing)
public class LandingActivity extends BSBaseActivity {
	
    protected static final String LOG_TAG = LandingActivity.class.getSimpleName();

	@Bean
	CategoryManager categoryManager;

	/**
	 * The download and the 3 second wait, both stopped when the activity is destroyed.
	 */
	AsyncTask<Void, Void, List<Category>> asyncTask;
	/**
	 * Created on the main thread, so its delayed runnables run there.
	 */
	Handler handler = new Handler();
    
	public LandingActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		sync();
		
		Log.i(LOG_TAG, "LandingActivity");
		
		
	}

	
	private void sync() {
		
		// Only an empty store triggers a download; when categories are already present, the
		// network is not used.
		if(categoryManager.getCategories().size() == 0) {
			asyncTask = new AsyncGetCategoriesTask() {
				@Override
				protected void onPostExecute(List<Category> result) {
					super.onPostExecute(result);
					
					// Stores the downloaded list before onSyncComplete checks the store again.
					categoryManager.sync(result);
					onSyncComplete();
				}
			};
			asyncTask.execute();
		} else {
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onSyncComplete();
				}
			}, 3000);
		}
		
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending 3 second callback, so a destroyed activity never starts the next screen.
		handler.removeCallbacksAndMessages(null);
		if (asyncTask != null) {
			// A cancelled task skips onPostExecute, so storing and navigation do not run after
			// destroy; false lets a running download finish in the background.
			asyncTask.cancel(false);
		}
	}

	private void onSyncComplete() {
		// Success is judged by what the category manager now holds, not by the download result
		// itself.
		boolean categoriesOk = categoryManager.getCategories().size() > 0;
		
		if(categoriesOk) {
			Intent i = new Intent(getApplicationContext(), LeftAndRightActivity.class);
		  	startActivity(i);
		} else {
			InfoFragmentDialog ifd = InfoFragmentDialog_.builder()
					.title(R.string.unsuccessful_sync).message(R.string.we_are_having_problems_synching_the_app_on_your_device_please_check_your_internet_connection_and_restart_the_app)
					.onOkClickListener(new InfoFragmentDialog.OnClickListener() {
						private static final long serialVersionUID = 1103479187788482400L;
						
						@Override
						public void onClick() {
							finish();
							
						}
					}).build();
			// The dialog cannot be cancelled, so its OK button is the only way out, and that
			// finishes the activity.
			ifd.setCancelable(false);
			ifd.show(getSupportFragmentManager(), null);
		}
	}
}
