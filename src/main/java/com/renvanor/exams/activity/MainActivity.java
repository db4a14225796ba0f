/*
 * An activity whose only behaviour is returning a new MainCategoryListFragment from its
 * createFragment override.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.MainCategoryListFragment;

public class MainActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new MainCategoryListFragment();
	}
}
