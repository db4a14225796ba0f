/*
 * Drives the exam home screen for category 11 under Robolectric and checks what each button
 * starts, using the server, login and preference helpers of AppTestCase. A logged-out user is
 * always sent to LoginActivity. A logged-in user reaches each screen with the category id. A user
 * the server has marked as having bought the category loses the buy button. Tests that build the
 * activity themselves call waitForCalls after setup and after resume, so the home's server calls
 * finish before anything is asserted. The exam-date test reads the countdown back from preferences
 * keyed by category id.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvanor.exams.activity.ExamCollectActivity;
import com.renvanor.exams.activity.ExamGuideActivity;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.ExamSettingsActivity;
import com.renvanor.exams.activity.ExamSimulationTestActivity;
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.activity.ExamTutorialActivity;
import com.renvanor.exams.activity.LoginActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The exam home. */
public class ExamHomeTest extends AppTestCase {

	/**
	 * Every clickable entry on the home, the date icon included; the logged-out test expects each
	 * one to start LoginActivity.
	 */
	private static final int[] BUTTONS = {R.id.iv_exan_date, R.id.iv_buy, R.id.rl_exam_advice, R.id.rl_over_the_years,
			R.id.rl_collection_test, R.id.rl_simulate_test, R.id.rl_settings, R.id.rl_exam_tutorial};

	private static String text(ExamHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTitleAndNoticeAndSendsLoggedOutUsersToLogin() throws Exception {
		ExamHomeActivity home = openHome("11", "初级会计实务");
		assertEquals("初级会计实务", text(home, R.id.tv_category_title));
		assertEquals("2026年度考试报名已开始，请及时报名。", text(home, R.id.tv_notice));
		// Opening the home alone stores ENABLE_SERIAL_NO_ANDROID as true, before any login has
		// happened.
		assertTrue(prefs().getBoolean("ENABLE_SERIAL_NO_ANDROID", false));
		for (int id : BUTTONS) {
			click(home, id);
			// getNextStartedActivity consumes the intent it returns, so each loop pass sees only
			// the activity started by its own click.
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInButtonsOpenTheirScreens() throws Exception {
		newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_buy).getVisibility());
		// Pairs of view id and expected activity; rl_over_the_years and rl_simulate_test both open
		// ExamSimulationTestActivity and differ only in their extras, such as paperType.
		Object[][] screens = {{R.id.iv_buy, ExamTestPaperDetailsActivity.class}, {R.id.rl_exam_advice, ExamGuideActivity.class},
				{R.id.rl_over_the_years, ExamSimulationTestActivity.class}, {R.id.rl_collection_test, ExamCollectActivity.class},
				{R.id.rl_simulate_test, ExamSimulationTestActivity.class}, {R.id.rl_settings, ExamSettingsActivity.class},
				{R.id.rl_exam_tutorial, ExamTutorialActivity.class}};
		for (Object[] screen : screens) {
			click(home, (Integer) screen[0]);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
			// Settings is the one screen started without a categoryId extra, so its intent is not
			// checked for one.
			if (!screen[0].equals(R.id.rl_settings)) {
				assertEquals("11", intent.getStringExtra("categoryId"));
			}
		}
		// Clicked a second time because the loop already consumed the first intent; this one is
		// checked for the SIMU_PAPER type and the category price 30.
		click(home, R.id.rl_simulate_test);
		Intent papers = shadowOf(home).getNextStartedActivity();
		assertEquals("SIMU_PAPER", papers.getStringExtra("paperType"));
		assertEquals("30", papers.getStringExtra("paperPrice"));
	}

	@Test
	public void aUserWhoBoughtTheCategoryHasNoBuyButton() throws Exception {
		// markPaid takes the email that newUser returns; the server then answers userPaid Y for
		// category 11, which hides the buy button and sends paperStatus true to the past-papers
		// screen.
		server.markPaid(newUser(), "11");
		ExamHomeActivity home = openHome("11", "初级会计实务");
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_buy).getVisibility());
		click(home, R.id.rl_over_the_years);
		assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("paperStatus", false));
	}

	@Test
	public void aUserWhoLogsInFromTheHomeHasThePaidStateCheckedOnReturn() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		server.markPaid(email, "11");
		// The home is built while logged out, so its first paid check finds no user; after logIn,
		// pause and resume make it check again, and waitForCalls lets that answer arrive before
		// the visibility is read.
		ActivityController<ExamHomeActivity> home = Robolectric.buildActivity(ExamHomeActivity.class, homeIntent("11", "初级会计实务")).setup();
		waitForCalls();
		logIn(email, "secret1");
		home.pause().resume();
		waitForCalls();
		assertEquals(View.INVISIBLE, home.get().findViewById(R.id.iv_buy).getVisibility());
	}

	@Test
	public void aTurnedHomeShowsItsProgressOnTheNewScreen() throws Exception {
		ActivityController<ExamHomeActivity> home = Robolectric.buildActivity(ExamHomeActivity.class, homeIntent("11", "初级会计实务")).setup();
		waitForCalls();
		// recreate replaces the activity while its startup calls may still be pending; the latest
		// dialog must wrap the new instance, so the progress dialog is shown again there and not
		// left on the destroyed one.
		home.recreate();
		assertSame(home.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		// Lets the calls started by the new instance finish before the test ends.
		waitForCalls();
	}

	@Test
	public void theChosenExamDateIsStoredAndCountedDown() throws Exception {
		newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		click(home, R.id.iv_exan_date);
		// The date icon shows a DatePickerDialog; setting it ten days ahead and pressing the
		// positive button stores the date, and idling the main looper runs that click's handler.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar exam = Calendar.getInstance();
		exam.add(Calendar.DAY_OF_MONTH, 10);
		dialog.updateDate(exam.get(Calendar.YEAR), exam.get(Calendar.MONTH), exam.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The date is saved under the category id followed by EXAM_DATE, in epoch milliseconds, so
		// it lies in the future here; reopening the home counts the same 10 days from it.
		assertTrue(prefs().getLong("11EXAM_DATE", 0) > System.currentTimeMillis());
		assertEquals("10", text(home, R.id.tv_the_day_for_exam));
		assertEquals("10", text(openHome("11", "初级会计实务"), R.id.tv_the_day_for_exam));
		// another course has no date, and a date gone by counts as no days left
		assertEquals("", text(openHome("12", "经济法基础"), R.id.tv_the_day_for_exam));
		// 86400000 ms is one day, so this stored date is three days past; the expected 0 shows
		// that the count never goes negative.
		prefs().edit().putLong("12EXAM_DATE", System.currentTimeMillis() - 3 * 86400000L).commit();
		assertEquals("0", text(openHome("12", "经济法基础"), R.id.tv_the_day_for_exam));
	}
}
