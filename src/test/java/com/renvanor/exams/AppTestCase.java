package com.renvanor.exams;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.LoginActivity;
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

	protected static ExamServerStub server;
	private static final AtomicInteger sUsers = new AtomicInteger();

	protected Application app;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = ExamServerStub.start();
		}
		app = RuntimeEnvironment.getApplication();
		prefs().edit().putString(AppConstants.SharedPreference.SERVER_ADDRESS, "127.0.0.1")
				.putInt(AppConstants.SharedPreference.SERVER_PORT, server.getPort()).commit();
		ApiEngine.setCosServerURLs(app);
		ApiEngine.updateDomain();
	}

	protected SharedPreferences prefs() {
		return CommonUtils.getApplicationDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, while background calls finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Waits until no background call of the app's shows its progress dialog. */
	protected static void waitForCalls() throws Exception {
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The exam home of a course, once its calls are done. */
	protected static ExamHomeActivity openHome(String categoryId, String categoryName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamHomeActivity.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryName", categoryName);
		ExamHomeActivity home = start(ExamHomeActivity.class, intent);
		waitForCalls();
		return home;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The activity the given one started, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}

	protected static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View clickRow(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String newEmail() {
		return "user" + sUsers.incrementAndGet() + "@example.com";
	}

	/** Registers the account on the stand-in through ApiEngine, as RegistFragment does. */
	protected void register(String email, String password) throws Exception {
		RegisterRequestModel model = new RegisterRequestModel();
		model.setLoginName(email);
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
		waitFor(login::isFinishing);
	}

	/** A new user, registered and logged in. */
	protected String newUser() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		logIn(email, "secret1");
		return email;
	}
}
