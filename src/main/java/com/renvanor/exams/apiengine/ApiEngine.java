/*
 * Every public method builds a JSON body and hands it to call. If the settings say a user is
 * logged in, call adds the token and user id, then posts the body as JSON to the base URL plus a
 * path. The server address and port sit in static fields: setCosServerURLs must run before
 * updateDomain, and both before any request, since the base URL stays null until then. One shared
 * instance and one RESTClient serve every caller.
 */
package com.renvanor.exams.apiengine;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvanor.exams.common.AppConstants;
import com.renvanor.exams.module.LoginRequestModel;
import com.renvanor.exams.module.RegisterRequestModel;
import com.renvanor.exams.utils.CommonUtils;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exam server's calls. Each is a POST of a JSON body to a path under the base URL built from
 * the settings; a logged-in user's token and id go in every body. The result is what RESTClient
 * gives: the JSON envelope, or an error marker.
 */
public class ApiEngine {

	/**
	 * The only instance getInstance hands out.
	 */
	private static ApiEngine sInstance = new ApiEngine();
	/**
	 * The application context, kept so call can read the settings long after setCosServerURLs
	 * returned.
	 */
	private static Context sContext;
	private static String sServerAddress;
	private static int sServerPort;
	/**
	 * Null until updateDomain runs; isVisiable reports whether it has.
	 */
	private static String sBaseUrl;

	/**
	 * One client is reused for every request made through this engine.
	 */
	private RESTClient mClient = new RESTClient();

	public static ApiEngine getInstance() {
		return sInstance;
	}

	/**
	 * True once the base URL has been built from the settings.
	 */
	public boolean isVisiable() {
		return sBaseUrl != null;
	}

	/**
	 * Reads the server's address and port from the settings, defaulting to AppConstants.
	 */
	public static void setCosServerURLs(Context context) {
		// Stores the application context rather than the given one, so this static field never
		// holds a finished activity.
		sContext = context.getApplicationContext();
		SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(sContext);
		sServerAddress = prefs.getString(AppConstants.SharedPreference.SERVER_ADDRESS, AppConstants.SERVER_ADDRESS);
		// Each value falls back to its AppConstants default when the settings lack it.
		sServerPort = prefs.getInt(AppConstants.SharedPreference.SERVER_PORT, AppConstants.SERVER_PORT);
	}

	public static void updateDomain() {
		sBaseUrl = "http://" + sServerAddress + ":" + sServerPort + "/";
	}

	/**
	 * JSONException can come only from building the body; the returned object is whatever
	 * RESTClient gives, which the caller must inspect.
	 */
	public Object login(LoginRequestModel model) throws JSONException {
		return call("login", new JSONObject().put("loginName", model.getLoginName())
				.put("password", model.getPassword()).put("deviceType", model.getDeviceType()));
	}

	public Object register(RegisterRequestModel model) throws JSONException {
		return call("register", new JSONObject().put("loginName", model.getLoginName())
				.put("password", model.getPassword()).put("mobilePhone", model.getMobilePhone()));
	}

	public Object forgotPassword(String email) throws JSONException {
		return call("forgotPassword", new JSONObject().put("loginName", email));
	}

	public Object changePassword(String oldPassword, String newPassword) throws JSONException {
		return call("changePassword", new JSONObject().put("oldPassword", oldPassword).put("newPassword", newPassword));
	}

	public Object logout() {
		// Even an empty body gains the token and userId in call when a user is logged in.
		return call("logout", new JSONObject());
	}

	public Object getExamSettings() {
		return call("settings", new JSONObject());
	}

	/**
	 * USER_PAID serves here as the path, while getExamTutor uses the same constant as a body key.
	 */
	public Object checkUserPaidCategory(String categoryId) throws JSONException {
		return call(AppConstants.USER_PAID, new JSONObject().put(AppConstants.KEY_CATEGORY_ID, categoryId));
	}

	public Object getExamCategoryList() {
		return call(AppConstants.PATH_CATEGORY, new JSONObject());
	}

	public Object getExamPaperList(String categoryId, String paperType) throws JSONException {
		return call(AppConstants.PATH_PAPER_LIST, new JSONObject().put(AppConstants.KEY_CATEGORY_ID, categoryId)
				.put(AppConstants.KEY_PAPER_TYPE, paperType));
	}

	public Object getExamPaper(String paperId, String isPaid) throws JSONException {
		// isPaid is sent as the string given, not as a JSON boolean.
		return call(AppConstants.PATH_PAPER, new JSONObject().put(AppConstants.KEY_PAPER_ID, paperId).put("isPaid", isPaid));
	}

	public Object getExamGuide(String categoryId) throws JSONException {
		return call(AppConstants.PATH_GUIDE, new JSONObject().put(AppConstants.KEY_CATEGORY_ID, categoryId));
	}

	public Object getExamTutor(String categoryId, String userPaid) throws JSONException {
		return call("tutor", new JSONObject().put(AppConstants.KEY_CATEGORY_ID, categoryId)
				.put(AppConstants.USER_PAID, userPaid));
	}

	/**
	 * Adds token and userId to the caller's own body object, only when LOGIN_STATUS is true, using
	 * empty strings when either value is missing from the settings.
	 */
	private Object call(String path, JSONObject body) {
		try {
			SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(sContext);
			if (prefs.getBoolean(AppConstants.SharedPreference.LOGIN_STATUS, false)) {
				body.put("token", prefs.getString(AppConstants.SharedPreference.SECRET_TOKEN, ""));
				body.put("userId", prefs.getString(AppConstants.SharedPreference.CUSTOM_ID, ""));
			}
		} catch (JSONException e) {
			// A failure while adding the keys returns the exception's message as the result, so
			// callers get a String instead of a thrown exception and no request is sent.
			return e.getMessage();
		}
		// The body's JSON text is sent with the JSON content type; sBaseUrl must already have been
		// built by updateDomain.
		return mClient.post(sBaseUrl + path, new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
	}
}
