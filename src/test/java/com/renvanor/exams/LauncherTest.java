package com.renvanor.exams;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.exams.activity.MainActivity;

import org.junit.Test;

public class LauncherTest extends AppTestCase {

	@Test
	public void launcherShowsCategories() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.lv_main_category_lv);
		waitForRows(list, 3);
		assertEquals(3, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_category_title);
		assertEquals("会计资格考试", title.getText().toString());
	}
}
