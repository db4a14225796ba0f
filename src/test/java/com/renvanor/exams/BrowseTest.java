/*
 * Tests of the category launcher and the course list. Rows load from ExamServerStub, the category
 * data is saved encrypted to external storage and read back when there is no network, and picking
 * a course starts ExamHomeActivity. The chosen course is remembered so the launcher's menu can
 * reopen it.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.MainActivity;
import com.renvanor.exams.activity.SingleExamMainActivity;
import com.renvanor.exams.module.ExamCategoryModule;
import com.renvanor.exams.utils.CommonUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Browse the categories, online and offline, and pick a course. */
public class BrowseTest extends AppTestCase {

	private static int imageOf(View row) {
		// -1 means the drawable was not created from a resource, which here is the downloaded
		// bitmap.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_category_image)).getDrawable()).getCreatedFromResId();
	}

	private static String titleOf(View row) {
		return ((TextView) row.findViewById(R.id.tv_category_title)).getText().toString();
	}

	@Test
	public void categoriesAreShownSavedEncryptedAndReadBackOffline() throws Exception {
		final ListView list = (ListView) start(MainActivity.class, null).findViewById(R.id.lv_main_category_lv);
		// Three categories are expected from the server.
		waitForRows(list, 3);
		assertEquals("初级、中级会计职称", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_category_description)).getText().toString());
		// the row with a catImage shows the downloaded bitmap, the others the bundled background
		waitFor(() -> imageOf(list.getAdapter().getView(0, null, list)) == -1);
		assertEquals(R.drawable.bg_occupation_item, imageOf(list.getAdapter().getView(1, null, list)));
		// a recycled row of a category without a description shows none
		((ExamCategoryModule) list.getAdapter().getItem(1)).setDescription("");
		// Row 0's view is passed in as the recycled view, so the empty description must replace
		// the text row 0 put there.
		assertEquals("", ((TextView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list)
				.findViewById(R.id.tv_category_description)).getText().toString());

		// The raw file as the app wrote it under the data attachment folder; a JSON key appearing
		// in it would mean plain text was saved.
		String onDisk = new String(Files.readAllBytes(new File(CommonUtils.getAttachmentPath("data") + "category").toPath()), "UTF-8");
		assertFalse(onDisk.contains("catName"));

		goOffline();
		// The offline list is filled at once from the saved file, without waiting for rows.
		ListView offline = (ListView) start(MainActivity.class, null).findViewById(R.id.lv_main_category_lv);
		assertEquals(3, offline.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// The offline rows must have the same titles, in the same order, as the online ones.
			assertEquals(titleOf(list.getAdapter().getView(i, null, list)), titleOf(offline.getAdapter().getView(i, null, offline)));
		}
	}

	@Test
	public void offlineWithNothingSavedShowsNoList() {
		goOffline();
		// With no saved categories and no network, the list gets no adapter at all rather than an
		// empty one.
		assertEquals(null, ((ListView) start(MainActivity.class, null).findViewById(R.id.lv_main_category_lv)).getAdapter());
	}

	@Test
	public void pickingACourseOpensItsHomeAndTheMenuReopensIt() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.lv_main_category_lv);
		waitForRows(list, 3);
		// no course chosen yet: the launcher's menu has no menu_list
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_list, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// The first category holds two courses.
		clickRow(list, 0);
		SingleExamMainActivity courses = next(main, SingleExamMainActivity.class);
		ListView courseList = (ListView) courses.findViewById(R.id.lv_exam_course__lv);
		assertEquals(2, courseList.getAdapter().getCount());
		assertEquals("经济法基础", ((TextView) courseList.getAdapter().getView(1, null, courseList)
				.findViewById(R.id.tv_course_title)).getText().toString());

		clickRow(courseList, 1);
		Intent home = shadowOf(courses).getNextStartedActivity();
		assertEquals(ExamHomeActivity.class.getName(), home.getComponent().getClassName());
		// The second course's id travels in the intent, while its name is saved in preferences.
		assertEquals("12", home.getStringExtra("categoryId"));
		assertEquals("经济法基础", prefs().getString("categoryName", ""));

		// The menu is rebuilt now that a course is stored, so menu_list is present.
		main.invalidateOptionsMenu();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_list, 0);
		// The reopened home shows the saved course name.
		ExamHomeActivity reopened = next(main, ExamHomeActivity.class);
		assertEquals("经济法基础", ((TextView) reopened.findViewById(R.id.tv_category_title)).getText().toString());
	}
}
