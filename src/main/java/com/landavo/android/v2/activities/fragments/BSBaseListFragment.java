/*
 * List screen whose layout's android.R.id.content view is injected as a ListView, so the base show
 * methods toggle the list itself as the content view. After injection it registers itself as the
 * item click listener; onItemClick is empty for subclasses to override.
 */
package com.landavo.android.v2.activities.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landavo.android.th.R;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(R.layout.simple_list_view)
public class BSBaseListFragment extends BSBaseFragment implements AdapterView.OnItemClickListener {
	
	@ViewById(android.R.id.content)
	protected ListView listView;
	
	protected AdapterView<?> getListView() {
		return listView;
	}

	protected void setListAdapter(ArrayAdapter<?> adapter) {
		listView.setAdapter(adapter);
	}

	protected ArrayAdapter<?> getListAdapter() {
		// The cast requires the adapter to have been set through setListAdapter or otherwise be an
		// ArrayAdapter.
		return (ArrayAdapter<?>) listView.getAdapter();
	}

	@AfterViews
	protected void afterViews() {
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
}
