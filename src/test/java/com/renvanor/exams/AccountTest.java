/*
 * Robolectric tests of the account screens against ExamServerStub. Each test fills fields, taps a
 * button, waits for the background call's progress dialog to close, then checks the toast text and
 * what was stored in preferences. The screen's own checks are expected in the order empty email,
 * malformed email, empty password, then a mismatch or a bad phone. Refusals from the server
 * surface as the server's own message text. Each test uses a fresh email from newEmail, because
 * the server and its accounts outlive a single test.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.ExamSettingsActivity;
import com.renvanor.exams.activity.FindPasswordActivity;
import com.renvanor.exams.activity.LoginActivity;
import com.renvanor.exams.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password, change password, log out. */
public class AccountTest extends AppTestCase {

	/** Fills the fields in order, taps the button and returns the toast shown once the calls are done. */
	private String submit(Activity screen, int button, int[] fields, String... values) throws Exception {
		// values must hold at least one entry per field, matched by index; extra values are
		// ignored.
		for (int i = 0; i < fields.length; i++) {
			type(screen, fields[i], values[i]);
		}
		// Cleared before the tap so toast() reports what this tap caused, not a toast left from an
		// earlier step.
		ShadowToast.reset();
		click(screen, button);
		waitForCalls();
		return toast();
	}

	/**
	 * Field ids in the order submit fills them, so the value arguments must follow the same order.
	 */
	private static final int[] LOGIN = {R.id.et_email, R.id.et_password};
	private static final int[] REGIST = {R.id.et_email, R.id.et_password, R.id.et_confirm_password, R.id.et_phone};
	private static final int[] CHANGE = {R.id.et_old_password, R.id.et_password, R.id.et_confirm_password};

	private void menuList(Activity home) {
		// Invokes the options item as if it were chosen from the menu; depending on the stored
		// session it either starts LoginActivity or shows a logout confirmation, as the tests
		// below rely on.
		home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_list, 0);
		// Runs posted work so the started activity or dialog is recorded before the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void loginValidatesThenStoresTheSessionOrShowsTheServersMessage() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		ExamHomeActivity home = openHome("11", "初级会计实务");
		menuList(home);
		LoginActivity login = next(home, LoginActivity.class);
		// Empty email, malformed email and empty password are each reported with the app's own
		// string resource.
		assertEquals(app.getString(R.string.msg_email_empty), submit(login, R.id.ll_login, LOGIN, "", "secret1"));
		assertEquals(app.getString(R.string.msg_email_error), submit(login, R.id.ll_login, LOGIN, "user.example.com", "secret1"));
		assertEquals(app.getString(R.string.msg_password_empty), submit(login, R.id.ll_login, LOGIN, email, ""));
		// A wrong password reaches the server: its message is shown as is, the screen stays open
		// and no session is stored.
		assertEquals("用户名或密码错误", submit(login, R.id.ll_login, LOGIN, email, "wrong"));
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("LOGIN_STATUS", false));

		// Success closes the screen and stores the session: login flag, user name, token,
		// signature key and custom id.
		submit(login, R.id.ll_login, LOGIN, email, "secret1");
		assertTrue(login.isFinishing());
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
		assertEquals(email, prefs().getString("USER_NAME", ""));
		assertFalse(prefs().getString("SECRET_TOKEN", "").isEmpty());
		assertFalse(prefs().getString("SIGNATURE_KEY", "").isEmpty());
		assertFalse(prefs().getString("CUSTOM_ID", "").isEmpty());
	}

	@Test
	public void registerValidatesAndCreatesTheAccount() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		RegistActivity regist = open(login, R.id.tv_un_regist, RegistActivity.class);
		String email = newEmail();
		assertEquals(app.getString(R.string.msg_email_empty), submit(regist, R.id.ll_confirm, REGIST, "", "a1", "a1", "13800138000"));
		assertEquals(app.getString(R.string.msg_email_error), submit(regist, R.id.ll_confirm, REGIST, "bad@", "a1", "a1", "13800138000"));
		assertEquals(app.getString(R.string.msg_password_empty), submit(regist, R.id.ll_confirm, REGIST, email, "", "a1", "13800138000"));
		assertEquals(app.getString(R.string.msg_password_not_match), submit(regist, R.id.ll_confirm, REGIST, email, "a1", "a2", "13800138000"));
		// A number that is too short and one that does not start with 1 both fail the mobile
		// check.
		assertEquals(app.getString(R.string.msg_phone_error), submit(regist, R.id.ll_confirm, REGIST, email, "a1", "a1", "12345"));
		assertEquals(app.getString(R.string.msg_phone_error), submit(regist, R.id.ll_confirm, REGIST, email, "a1", "a1", "23800138000"));
		assertFalse(regist.isFinishing());

		// A valid form registers the account, shows the success message and closes the screen.
		assertEquals(app.getString(R.string.msg_regist_success), submit(regist, R.id.tv_upload, REGIST, email, "a1", "a1", "13800138000"));
		assertTrue(regist.isFinishing());
		RegistActivity again = start(RegistActivity.class, null);
		// Registering the same email again, even with a different password and phone, is refused
		// by the server.
		assertEquals("该邮箱已被注册", submit(again, R.id.ll_confirm, REGIST, email, "b2", "b2", "13900139000"));
		// The first password still works, so the refused attempt changed nothing.
		logIn(email, "a1");
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
	}

	@Test
	public void forgotPasswordKnowsRegisteredEmails() throws Exception {
		String email = newEmail();
		register(email, "secret1");
		LoginActivity login = start(LoginActivity.class, null);
		FindPasswordActivity find = open(login, R.id.tv_forget_password, FindPasswordActivity.class);
		int[] fields = {R.id.et_email};
		assertEquals(app.getString(R.string.msg_email_empty), submit(find, R.id.ll_send_email, fields, ""));
		assertEquals(app.getString(R.string.msg_email_error), submit(find, R.id.ll_send_email, fields, "nobody"));
		// A well-formed but unknown email passes the screen's checks and is refused by the server;
		// only a registered email gets the success message.
		assertEquals("该邮箱尚未注册", submit(find, R.id.ll_send_email, fields, newEmail()));
		assertEquals(app.getString(R.string.msg_send_email_success), submit(find, R.id.ll_send_email, fields, email));
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		String email = newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		ExamSettingsActivity settings = open(home, R.id.rl_settings, ExamSettingsActivity.class);
		// An empty new password is reported first, then a mismatch with the confirmation; only a
		// wrong old password reaches the server.
		assertEquals(app.getString(R.string.msg_password_empty), submit(settings, R.id.ll_confirm, CHANGE, "secret1", "", "new2"));
		assertEquals(app.getString(R.string.msg_password_not_match), submit(settings, R.id.ll_confirm, CHANGE, "secret1", "new2", "new3"));
		assertEquals("原密码错误", submit(settings, R.id.ll_confirm, CHANGE, "wrong", "new2", "new2"));
		assertEquals(app.getString(R.string.msg_change_password_success), submit(settings, R.id.ll_confirm, CHANGE, "secret1", "new2", "new2"));

		// Marks the session as logged out before the login screen opens, so the old password can
		// be tried there.
		prefs().edit().putBoolean("LOGIN_STATUS", false).commit();
		LoginActivity login = start(LoginActivity.class, null);
		// After the change the old password is refused and the new one logs in.
		assertEquals("用户名或密码错误", submit(login, R.id.ll_login, LOGIN, email, "secret1"));
		logIn(email, "new2");
		assertTrue(prefs().getBoolean("LOGIN_STATUS", false));
	}

	@Test
	public void logoutDropsTheTokenAndAStaleTokenLeadsToLogin() throws Exception {
		newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		menuList(home);
		// While logged in, the same menu item shows a confirmation dialog instead of the login
		// screen; its negative button is the one that logs out.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		ShadowToast.reset();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForCalls();
		// Logout clears the login flag and shows a success toast.
		assertFalse(prefs().getBoolean("LOGIN_STATUS", false));
		assertEquals(app.getString(R.string.msg_logout_success), toast());

		// the stand-in no longer knows the stored token: the app answers 10003 with the login screen
		prefs().edit().putBoolean("LOGIN_STATUS", true).commit();
		ExamHomeActivity stale = openHome("11", "初级会计实务");
		// The new home screen is not built; only the intent it started is checked.
		assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
	}
}
