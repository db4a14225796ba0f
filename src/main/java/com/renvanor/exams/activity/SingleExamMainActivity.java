/*
 * An activity whose only behaviour is returning a new ExamCourseFragment from its createFragment
 * override.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.ExamCourseFragment;

public class SingleExamMainActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new ExamCourseFragment();
	}
}
