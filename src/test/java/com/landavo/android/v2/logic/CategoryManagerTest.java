/*
 * Checks CategoryManager. sync replaces all stored categories with the list it is given. Ids 1 to
 * 8 map to fixed map pins and list icons, and any other id, null included, gets the "other"
 * images.
 */
package com.landavo.android.v2.logic;

import static org.junit.Assert.*;

import android.app.Activity;

import com.landavo.android.th.R;
import com.landavo.android.v2.AppTest;
import com.landavo.android.v2.model.entities.Category;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CategoryManagerTest extends AppTest {

	/**
	 * Builds a Category with only its id and name set.
	 */
	static Category category(int id, String name) {
		Category c = new Category();
		c.setId(id);
		c.setName(name);
		return c;
	}

	@Test
	public void syncReplacesTheStoredCategoriesAndIdsMapToIcons() {
		// An activity that is built but not started is enough context for the manager.
		CategoryManager cm = CategoryManager_.getInstance_(Robolectric.buildActivity(Activity.class).get());
		cm.saveCategory(category(1, "Old police"));
		cm.saveCategory(category(2, "Old healthcare"));
		// After sync the two saved categories are gone and only id 7 is left.
		cm.sync(Arrays.asList(category(7, "Education")));
		assertEquals(1, cm.getCategories().size());
		assertEquals("Education", cm.getCategories().get(0).getName());

		int[] pins = { R.drawable.icon_police, R.drawable.icon_healthcare, R.drawable.icon_public_offices,
				R.drawable.icon_customs, R.drawable.icon_permits_registries, R.drawable.icon_utilities,
				R.drawable.icon_education, R.drawable.icon_business };
		int[] icons = { R.drawable.icon2_police, R.drawable.icon2_healthcare, R.drawable.icon2_public_offices,
				R.drawable.icon2_customs, R.drawable.icon2_permits_registries, R.drawable.icon2_utilities,
				R.drawable.icon2_education, R.drawable.icon2_business };
		// Ids are passed as strings, and id n maps to index n - 1 of both arrays: for example, id
		// 7 gives the education pin and icon.
		for (int id = 1; id <= 8; id++) {
			assertEquals(pins[id - 1], cm.getCategoryMapPinRes("" + id));
			assertEquals(icons[id - 1], cm.getCategoryListIconRes("" + id));
		}
		// unknown or missing category: the "other" pin and icon
		assertEquals(R.drawable.icon_other, cm.getCategoryMapPinRes("9"));
		assertEquals(R.drawable.icon_other, cm.getCategoryMapPinRes(null));
		assertEquals(R.drawable.icon2_other, cm.getCategoryListIconRes("0"));
		assertEquals(R.drawable.icon2_other, cm.getCategoryListIconRes(null));
	}
}
