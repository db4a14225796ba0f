/*
 * An activity that returns a new SingleTestFragment from createFragment and handles the
 * answer-sheet menu item itself, passing every other item to the superclass.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.renvanor.exams.R;
import com.renvanor.exams.fragment.SingleTestFragment;

public class SingleTestActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new SingleTestFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the answer-sheet item as consumed, so the superclass never sees it.
		if (item.getItemId() == R.id.menu_answer_sheet) {
			((SingleTestFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).showAnswerSheetWithoutAnswer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
