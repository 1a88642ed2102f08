/*
 * Lists the application's left menu descriptors in the side drawer and opens the fragment each one
 * names in the content container. A tap goes from onItemClick to open, which pops the top back
 * stack entry, builds the fragment by reflection with a FROM_MENU flag plus any extra arguments,
 * and swaps it in only when a different class is showing. The selected descriptor is kept so the
 * adapter can highlight its row.
 */
package com.landavo.android.v2.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavo.android.th.R;
import com.landavo.android.v2.BSApplication;
import com.landavo.android.v2.model.vo.MenuDescriptor;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;

/**
 * Menu for the left side drawer.
 * It contains logic for opening single fragments from the list.
 * 
 * 
 */
@EFragment(R.layout.menu_list_view)
public class MenuFragment extends BSBaseListFragment {

	// indicator that the fragment is loaded from menu. it can be checked if some action should be done only from the menu, for example closing the side menu
	// after an event
	public final static String FROM_MENU = "FROM_MENU";

	@App
	BSApplication app;

	MenuDescriptor selectedMenu = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MenuAdapter adapter = new MenuAdapter(getActivity(), app.getLeftMenuDescriptors());
		setListAdapter(adapter);

		showContent();
	}

	/**
	 * Opens the first descriptor whose text resource equals res; if none matches, nothing happens.
	 */
	public void open(int res, Bundle args) {
		for (MenuDescriptor md : app.getLeftMenuDescriptors()) {
			if (md.getTextRes() == res) {
				open(md, args);
				break;
			}
		}
	}

	public void open(int res) {
		open(res, null);
	}

	public void open(MenuDescriptor md) {
		open(md, null);
	}

	public void open(MenuDescriptor md, Bundle args) {
		try {
			// remove it's content
			getActivity().getSupportFragmentManager().popBackStackImmediate();

			// Reflective creation needs a public no-argument constructor; a failure goes to the
			// catch blocks below before selectedMenu changes, so the highlight stays as it was.
			Fragment fragment = md.getFragmentClass().newInstance();

			Bundle bundle = new Bundle();
			bundle.putBoolean(FROM_MENU, true);

			if (args != null) {
				// Caller arguments are added after the flag, so a FROM_MENU entry in args would
				// override it.
				bundle.putAll(args);
			}
			fragment.setArguments(bundle);

			Fragment curFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
			selectedMenu = md;

			// Choosing the item whose fragment class is already in the content area adds no
			// transaction, so duplicates do not stack up.
			if (curFrag == null || !curFrag.getClass().equals(fragment.getClass())) {

				// The tag is the class simple name, which is how other fragments look this one up
				// later.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, fragment.getClass().getSimpleName()).addToBackStack(null)
						.commit();
			} else {
				// For the search item the existing fragment is reused and only shows its search
				// bar.
				if (md.getTextRes() == R.string.search) {
					BribeMapFragment bm = (BribeMapFragment) curFrag;
					bm.showSearchBar();
				}
			}
			getListAdapter().notifyDataSetChanged(); // refresh menu to show new item selected

			baseActivity.showContent(); // remove side menu
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onItemClick(l, v, position, id);

		MenuDescriptor md = (MenuDescriptor) l.getItemAtPosition(position);
		open(md);
	}

	public class MenuAdapter extends ArrayAdapter<MenuDescriptor> {

		public MenuAdapter(Context context, List<MenuDescriptor> list) {
			// Resource 0 is never used because getView inflates its own layout.
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final MenuDescriptor item = getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout._menu_list_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);

			icon.setImageResource(item.getIconRes());

			TextView title = (TextView) convertView.findViewById(android.R.id.text1);
			title.setText(item.getTextRes());

			if (selectedMenu != null)
				Log.i("list", "selected " + selectedMenu.getFragmentClass().getSimpleName());

			// Only the row equal to the stored selection gets the active background; every other
			// recycled row is reset to transparent so it does not keep an old highlight.
			if (item.equals(selectedMenu)) {

				Log.i("list", "selected " + item.getFragmentClass().getSimpleName());

				convertView.setBackgroundResource(R.drawable.ic_menu_active);
			} else {
				convertView.setBackgroundResource(android.R.color.transparent);
			}

			return convertView;
		}

	}

}
