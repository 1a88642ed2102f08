/*
 * Manages bribe categories kept in shared preferences through ASharedPreferenceDAO, and maps
 * category ids to drawable resources. Every DAO call goes through getCategoryDAO, which builds a
 * new DAO on the application each time, so no state is held beyond the injected application. sync
 * replaces the stored categories with a given list. The two icon methods share one id-to-category
 * mapping: one returns map pins and the other returns list icons.
 */
package com.landavo.android.v2.logic;

import android.util.Log;

import com.landavo.android.th.R;
import com.landavo.android.v2.BSApplication;
import com.landavo.android.v2.model.dao.ASharedPreferenceDAO;
import com.landavo.android.v2.model.entities.Category;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EBean;

import java.util.List;

@EBean
public class CategoryManager {

	private static final String LOG_TAG = CategoryManager.class.getSimpleName();

    @App
    BSApplication application;

    public List<Category> getCategories(){
       return  getCategoryDAO().getAll();
    }
    
    public void deleteAll(){
    	getCategoryDAO().deleteAll();
    }
    
    public void saveCategory(Category category) {
    	getCategoryDAO().insert(category);
    }
    
    public ASharedPreferenceDAO<Category> getCategoryDAO() {
        return new ASharedPreferenceDAO<Category>(application,Category.class);
    }

	public void sync(List<Category> result) {
		
		// Stored categories are cleared first, so the insert loop below runs against an emptied
		// store.
		getCategoryDAO().deleteAll();
		
		if (getCategoryDAO().getAll().size() == 0) { //NOTE only do this if there is no other categories in preference
            Log.i(LOG_TAG,"categories is empty");

            for (Category category : result) {
            	Log.i(LOG_TAG, "category add "+category.getName());
            	getCategoryDAO().insert(category);
            }
        }
	}

	/***
	 * Returns the category map pin drawable resource for the given category id.
	 * @param category
	 * @return int The drawableResource
	 */
	public int getCategoryMapPinRes(String category){
		int icon = R.drawable.icon_other;

		if (category != null){
			// Integer.valueOf throws NumberFormatException for a non-numeric id, and it is not
			// caught here.
			int cId = Integer.valueOf(category);

			// Example: "3" selects icon_public_offices, while an id outside 1 to 8, such as "9",
			// keeps icon_other.
			switch (cId) {
				case 1:
					icon = R.drawable.icon_police;
					break;
				case 2:
					icon = R.drawable.icon_healthcare;
					break;
				case 3:
					icon = R.drawable.icon_public_offices;
					break;
				case 4:
					icon = R.drawable.icon_customs;
					break;
				case 5:
					icon = R.drawable.icon_permits_registries;
					break;
				case 6:
					icon = R.drawable.icon_utilities;
					break;
				case 7:
					icon = R.drawable.icon_education;
					break;
				case 8:
					icon = R.drawable.icon_business;
					break;
			}
		}

		return icon;
	}


	/**
	 * Uses the same mapping as getCategoryMapPinRes, but with the icon2 drawables; a null id
	 * returns icon2_other and a non-numeric one throws.
	 */
	public int getCategoryListIconRes(String category){
		int icon = R.drawable.icon2_other;

		if (category != null){
			int cId = Integer.valueOf(category);

			switch (cId) {
				case 1:
					icon = R.drawable.icon2_police;
					break;
				case 2:
					icon = R.drawable.icon2_healthcare;
					break;
				case 3:
					icon = R.drawable.icon2_public_offices;
					break;
				case 4:
					icon = R.drawable.icon2_customs;
					break;
				case 5:
					icon = R.drawable.icon2_permits_registries;
					break;
				case 6:
					icon = R.drawable.icon2_utilities;
					break;
				case 7:
					icon = R.drawable.icon2_education;
					break;
				case 8:
					icon = R.drawable.icon2_business;
					break;
			}
		}

		return icon;
	}
}
