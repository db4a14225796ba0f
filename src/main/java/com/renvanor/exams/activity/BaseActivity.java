/*
 * A base screen that subclasses fill by overriding createFragment; onCreate adds the fragment as
 * the whole content view, and onOptionsItemSelected handles Up.
 */
package com.renvanor.exams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Hosts the fragment that createFragment gives, which reads the extras of this activity's intent;
 * Up closes the screen.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Returning null adds no fragment, so a subclass that keeps this default must set its own
	 * content view.
	 */
	protected Fragment createFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Up is shown only when another activity of this task lies below this one.
		getSupportActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());
		// After a restore the fragment manager brings back the earlier fragment itself, so adding
		// another would stack a second copy.
		Fragment fragment = savedInstanceState == null ? createFragment() : null;
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
