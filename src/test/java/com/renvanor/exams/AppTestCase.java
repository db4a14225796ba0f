/*
 * Base class for the Robolectric UI tests. Before each test it points the app's stored server
 * address and port at a single ExamServerStub and reloads ApiEngine's URLs. It then offers helpers
 * that act like a user: screens are built with Robolectric controllers, clicks and menu picks idle
 * the main looper, and waitFor polls while background calls finish, treating a showing progress
 * dialog as a call still running. Account helpers register directly through ApiEngine and log in
 * through the real login screen, and the question helpers find pager pages, option cells and the
 * answer sheet popup.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lurencun.android.support.v2.widget.ViewPager;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.ExamSimulationTestActivity;
import com.renvanor.exams.activity.LoginActivity;
import com.renvanor.exams.activity.SingleTestActivity;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.common.AppConstants;
import com.renvanor.exams.module.RegisterRequestModel;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.HashUtils;
import com.renvanor.stub.ExamServerStub;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Points the app's settings at one exam server stand-in on 127.0.0.1 and drives screens the way a
 * user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so one server is started by the first test and reused by every later test and
	 * subclass in the same JVM; accounts created earlier stay on it.
	 */
	protected static ExamServerStub server;
	/**
	 * Counter shared by all tests, so every generated email is new to the shared server.
	 */
	private static final AtomicInteger sUsers = new AtomicInteger();

	protected Application app;

	@Before
	public void pointAtServer() throws Exception {
		// Started only when still null, so its port stays the same for all tests.
		if (server == null) {
			server = ExamServerStub.start();
		}
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the address and port are stored before the two ApiEngine
		// calls run.
		prefs().edit().putString(AppConstants.SharedPreference.SERVER_ADDRESS, "127.0.0.1")
				.putInt(AppConstants.SharedPreference.SERVER_PORT, server.getPort()).commit();
		ApiEngine.setCosServerURLs(app);
		ApiEngine.updateDomain();
	}

	/** No active network, as ConnectivityManager tells the app. */
	protected void goOffline() {
		// Affects only this test's application, since Robolectric builds a new one for each test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected SharedPreferences prefs() {
		return CommonUtils.getApplicationDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, while background calls finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fails after 15 seconds; the main looper is idled before each check so that results
		// posted from background threads reach the screens.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives background threads time to progress between checks.
			Thread.sleep(10);
		}
	}

	/** Waits until no background call of the app's shows its progress dialog. */
	protected static void waitForCalls() throws Exception {
		// Returns at once when there is no dialog or the latest one is of another kind, so it only
		// waits on a progress dialog that is currently showing.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The exam home of a course, once its calls are done. */
	protected static ExamHomeActivity openHome(String categoryId, String categoryName) throws Exception {
		ExamHomeActivity home = start(ExamHomeActivity.class, homeIntent(categoryId, categoryName));
		waitForCalls();
		return home;
	}

	protected static Intent homeIntent(String categoryId, String categoryName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamHomeActivity.class);
		// Extras the home screen reads to know the course; BrowseTest checks the same keys on the
		// intent the course list sends.
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryName", categoryName);
		return intent;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup drives the activity through create, start and resume until it is visible, then
		// returns it.
		return controller.setup().get();
	}

	/** The activity the given one started, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Removes the intent from the recorded queue, so each call sees the next started activity
		// in turn.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		// Fails with the actual class name as the message when a different screen was started.
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}

	/** Taps the button and returns the screen it opened, once its calls are done. */
	protected static <T extends Activity> T open(Activity from, int button, Class<T> type) throws Exception {
		click(from, button);
		// The progress-dialog wait runs after the new screen is built, so calls the screen starts
		// in setup are awaited too.
		T screen = next(from, type);
		waitForCalls();
		return screen;
	}

	protected static void waitForRows(final ListView list, final int rows) throws Exception {
		// Passes once the adapter exists and has at least that many rows; more rows also pass.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the tap runs the work the click handler posted, such as starting a screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View clickRow(ListView list, int position) {
		// Measured and laid out first so the list has a size; the row is then built fresh, with no
		// view to recycle.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		View row = list.getAdapter().getView(position, null, list);
		// Uses the position as the item id as well.
		list.performItemClick(row, position, position);
		return row;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String newEmail() {
		// Numbered in call order from 1, with the count shared across all tests in the JVM.
		return "user" + sUsers.incrementAndGet() + "@example.com";
	}

	/** Registers the account on the stand-in through ApiEngine, as RegistFragment does. */
	protected void register(String email, String password) throws Exception {
		RegisterRequestModel model = new RegisterRequestModel();
		model.setLoginName(email);
		// The account is stored on the server with the SHA-1 hex of the plain password.
		model.setPassword(HashUtils.SHA1(password));
		model.setMobilePhone("13800138000");
		ApiEngine.getInstance().register(model);
	}

	/** Logs in through the login screen, as a user does. */
	protected void logIn(String email, String password) throws Exception {
		final LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_email, email);
		type(login, R.id.et_password, password);
		click(login, R.id.ll_login);
		// Waits for the screen to finish, which happens on a successful login; a failed login ends
		// in the timeout.
		waitFor(login::isFinishing);
	}

	/** A new user, registered and logged in. */
	protected String newUser() throws Exception {
		String email = newEmail();
		// secret1 is the password other tests use as the user's current one.
		register(email, "secret1");
		logIn(email, "secret1");
		return email;
	}

	protected ExamSimulationTestActivity paperList(ExamHomeActivity home, int button) throws Exception {
		ExamSimulationTestActivity papers = open(home, button, ExamSimulationTestActivity.class);
		// At least two papers must load before a row is picked.
		waitForRows(list(papers), 2);
		return papers;
	}

	protected static ListView list(Activity papers) {
		return (ListView) papers.findViewById(R.id.lv_exam_simulation_test__lv);
	}

	/** A past paper of course 11, opened from its list by a logged-in user who bought the course. */
	protected SingleTestActivity openPaper(int row) throws Exception {
		ExamHomeActivity home = openHome("11", "初级会计实务");
		ExamSimulationTestActivity papers = paperList(home, R.id.rl_over_the_years);
		// row is the position in the list of the paper to open.
		clickRow(list(papers), row);
		SingleTestActivity test = next(papers, SingleTestActivity.class);
		waitForCalls();
		return test;
	}

	protected static ViewPager pager(Activity test) {
		return (ViewPager) test.findViewById(R.id.topic_container);
	}

	/** The shown page of question i (from 0). */
	protected static View page(ViewPager pager, int i) {
		// Switched without animation so the page is current right after idling.
		pager.setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		// A fixed 1080 by 1920 size makes the pager lay out its pages; it may also hold
		// neighbouring pages as children, so the right page is found by its label.
		pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 1080, 1920);
		for (int c = 0; c < pager.getChildCount(); c++) {
			View child = pager.getChildAt(c);
			// The label counts from 1, so page 0 matches the label built with 1.
			if (((TextView) child.findViewById(R.id.topic_index)).getText().toString().equals("第" + (i + 1) + "题")) {
				return child;
			}
		}
		// Thrown when no child carries the label, for example when the index is past the last
		// question.
		throw new AssertionError("no page " + i);
	}

	protected static void choose(View page, int... options) {
		// Cells are tapped in the given order, so several indexes select several options.
		for (int option : options) {
			((ViewGroup) page.findViewById(R.id.topic_answer_layout)).getChildAt(option).performClick();
		}
	}

	protected static int icon(View page, int option) {
		View cell = ((ViewGroup) page.findViewById(R.id.topic_answer_layout)).getChildAt(option);
		// Gives the id of the drawable resource the icon was made from, or -1 when it did not come
		// from a resource.
		return shadowOf(((ImageView) cell.findViewById(R.id.answer_icon)).getDrawable()).getCreatedFromResId();
	}

	protected static void menu(Activity activity, int id) {
		// Takes the same menu route as a user choosing that item, then idles so its effect is
		// visible.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static LinearLayout answerSheet() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails unless the most recent popup is still showing.
		assertTrue(popup.isShowing());
		return (LinearLayout) popup.getContentView().findViewById(R.id.ll_answer_sheet_content);
	}
}
