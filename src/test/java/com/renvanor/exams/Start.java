/*
 * Opens the launcher activity and waits until its category list has at least one row. It then
 * prints the screen title, the server's local port, and each row's title and description to
 * standard output.
 */
package com.renvanor.exams;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.exams.activity.MainActivity;

import org.junit.Test;

/**
 * The start command (see README): opens the launcher under Robolectric against the exam server's
 * stand-in and prints what its screen shows.
 */
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.lv_main_category_lv);
		waitForRows(list, 1);
		System.out.println("== " + main.getTitle() + " (exam server stand-in on 127.0.0.1:" + server.getPort() + ")");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row, so its texts can be read
			// without the list being laid out.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("* " + ((TextView) row.findViewById(R.id.tv_category_title)).getText()
					+ " - " + ((TextView) row.findViewById(R.id.tv_category_description)).getText());
		}
	}
}
