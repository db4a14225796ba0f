/*
 * Shows ExamCollectDetailsFragment as the whole screen through BaseActivity's createFragment on
 * first start.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.ExamCollectDetailsFragment;

public class ExamCollectDetailsActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new ExamCollectDetailsFragment();
	}
}
