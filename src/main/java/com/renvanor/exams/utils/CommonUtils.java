/*
 * Static helpers shared by the app: input checks for email and mobile text, a network check, the
 * app's private preferences, the external folder for saved attachments, device identifiers, and
 * reading back data saved in encrypted form. getDecryptData ties several of these together. It
 * reads a file through JsonManager, builds the decryption seed from getDeviceId and getAndroidId,
 * and decrypts with AESUtility, so the seed changes whenever either device id changes.
 */
package com.renvanor.exams.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvanor.exams.common.AESUtility;
import com.renvanor.exams.common.AppConstants;
import com.renvanor.exams.common.JsonManager;

import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * The domain needs at least one dot: a local part, @, then labels joined by dots, so text
	 * without @, or text that ends right after @, fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Only null and zero length count as empty; a string of spaces does not.
	 */
	public static boolean isEmptyString(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static SharedPreferences getApplicationDefaultSharedPreferences(Context context) {
		return context.getSharedPreferences(AppConstants.SharedPreference.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The folder for one kind of attachment, ending in "/", e.g. ".../exams/data/".
	 */
	public static String getAttachmentPath(String type) {
		return Environment.getExternalStorageDirectory().getPath() + AppConstants.ATTACH_FILE_FOLDER + type + "/";
	}

	/**
	 * The telephony id, or the Android id where it is refused or missing.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
		} catch (Exception e) {
			LogUtils.e(CommonUtils.class.getName(), e.getMessage());
		}
		return isEmptyString(deviceId) ? getAndroidId(context) : deviceId;
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to Build.SERIAL when the secure setting gives null or empty text.
		return isEmptyString(androidId) ? Build.SERIAL : androidId;
	}

	/**
	 * The text JsonManager.saveJsonData wrote to that file, or "" when there is none.
	 */
	public static String getDecryptData(String path, Context context) {
		String encrypted = JsonManager.dealJsonFile(context, path);
		// A null or empty result from JsonManager gives "" without any decryption.
		if (isEmptyString(encrypted)) {
			return "";
		}
		try {
			// Both ids feed the seed, so data becomes unreadable here once either id differs; a
			// failed decryption is logged and returns "", the same as no data.
			String seed = AESUtility.getFinalSeed(getDeviceId(context), getAndroidId(context));
			return AESUtility.decrypt(seed, encrypted);
		} catch (Exception e) {
			LogUtils.e(CommonUtils.class.getName(), e.getMessage());
			return "";
		}
	}
}
