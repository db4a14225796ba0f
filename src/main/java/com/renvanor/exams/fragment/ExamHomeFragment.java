/*
 * Runs the exam home screen for one category, whose id and name come as extras on the hosting
 * activity's intent. Each resume requests the server settings. Once those are handled, a logged-in
 * user triggers a paid-status check, and its result sets paperStatus, mPaperPrice and the buy
 * button's visibility. The click handlers then forward those values to the next screen. Login
 * state is read again from the LOGIN_STATUS preference at each decision point, and a picked exam
 * date is saved per category and shown as a day count.
 */
package com.renvanor.exams.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.renvanor.exams.R;
import com.renvanor.exams.activity.ExamCollectActivity;
import com.renvanor.exams.activity.ExamGuideActivity;
import com.renvanor.exams.activity.ExamSettingsActivity;
import com.renvanor.exams.activity.ExamSimulationTestActivity;
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.activity.ExamTutorialActivity;
import com.renvanor.exams.activity.LoginActivity;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.DateUtils;
import com.renvanor.exams.utils.DialogUtils;
import com.renvanor.exams.utils.LogUtils;
import com.renvanor.exams.view.ScrollableTextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试
 */
public class ExamHomeFragment extends BaseWithTaskFragment implements View.OnClickListener {

	private ScrollView mHomeSV;//底view
	private TextView mExamTitleTV;//考试标题
	private TextView mExamDayDistanceTV;//距离考试的天数
	private ScrollableTextView mNoticeTV;//notice内容
	private ImageView mExamDateIV;//选择考试日期按键
	private ImageView mBuyIV;//购买试卷按键
	private RelativeLayout mExamAdviceRL;
	private RelativeLayout mOverTheYearsRL;
	private RelativeLayout mCollectionTestRL;
	private RelativeLayout mSimulateTestRL;
	private RelativeLayout mSettingsRL;
	private RelativeLayout mExamTutorialRL;

	private ExamDataModule mDataModule;

	private String mCategoryId = "";
	private String mCategoryName;//categoryName

	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;

	private String datePattern = "YY:MM:DD";

	private static int DATE_DIALOG_ID = 1001;

	private DatePickerDialog mExamTimeDateDlg;
	private boolean isDialogCancel = false;
	private AlertDialog mLogoutDlg;
	/**
	 * Holds only the latest read of LOGIN_STATUS; every user action reads the preference again
	 * before acting.
	 */
	private boolean isLogin = false; //is login

	/**
	 * Set only by the checkUserPaid response: true when userPaid is "Y". That call is made only
	 * after login, so this stays false for logged-out users. It is forwarded to the next screens
	 * as the paperStatus extra.
	 */
	private boolean paperStatus = false; //paper status default = false
    private String mPaperPrice; //paper price

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHomeSV = (ScrollView) inflater.inflate(R.layout.layout_exam_home_fragment, container, false);
		return mHomeSV;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		// Settings are requested on every resume, not once, so the notice, the serial-number flag
		// and the paid check follow any login change made on another screen.
		super.onResume();
        //get system settings
        executeAsyncCall(getSherlockActivity(), "getSettings");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_exam_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu_list acts as a login/logout toggle: a logged-in user gets the confirmation dialog
		// built in initView, and anyone else is sent to LoginActivity with a push-up animation.
		if (item.getItemId() == R.id.menu_list) {
			//check is login
			SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getSherlockActivity());
			isLogin = prefs.getBoolean("LOGIN_STATUS", false);
			if (isLogin) {
				mLogoutDlg.show();
			} else {
				Intent intent = new Intent(getSherlockActivity(), LoginActivity.class);
				startActivity(intent);
                getSherlockActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		mExamTitleTV = (TextView) mHomeSV.findViewById(R.id.tv_category_title);
		mExamDayDistanceTV = (TextView) mHomeSV.findViewById(R.id.tv_the_day_for_exam);

		mExamAdviceRL = (RelativeLayout) mHomeSV.findViewById(R.id.rl_exam_advice);
		mExamAdviceRL.setOnClickListener(this);

		mOverTheYearsRL = (RelativeLayout) mHomeSV.findViewById(R.id.rl_over_the_years);
		mOverTheYearsRL.setOnClickListener(this);

		mCollectionTestRL = (RelativeLayout) mHomeSV.findViewById(R.id.rl_collection_test);
		mCollectionTestRL.setOnClickListener(this);

		mSimulateTestRL = (RelativeLayout) mHomeSV.findViewById(R.id.rl_simulate_test);
		mSimulateTestRL.setOnClickListener(this);

		mSettingsRL = (RelativeLayout) mHomeSV.findViewById(R.id.rl_settings);
		mSettingsRL.setOnClickListener(this);

		mExamTutorialRL = (RelativeLayout) mHomeSV.findViewById(R.id.rl_exam_tutorial);
		mExamTutorialRL.setOnClickListener(this);

		mExamDateIV = (ImageView) mHomeSV.findViewById(R.id.iv_exan_date);
		mExamDateIV.setOnClickListener(this);

		// The date fields are still zero at this point; limitDialog re-initialises the picker to
		// today's date right after.
		mExamTimeDateDlg = new DatePickerDialog(getActivity(), mDateSetListener, mStartYear, mStartMonth, mStartDay);
		mExamTimeDateDlg.setTitle(getString(R.string.label_choice_exam_start_time));

		mExamTimeDateDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		limitDialog();

		// The first listener closes the dialog and starts the logout action, whose result clears
		// LOGIN_STATUS in updateData; the second listener only closes the dialog.
		mLogoutDlg = DialogUtils.genAlertDialog(getSherlockActivity(), getString(R.string.label_notice), getString(R.string.msg_confirm_back), R.drawable.ic_dialog_tip, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				executeAsyncCall(getSherlockActivity(), "logout");
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuyIV = (ImageView) mHomeSV.findViewById(R.id.iv_buy);
		mBuyIV.setOnClickListener(this);
		mNoticeTV = (ScrollableTextView) mHomeSV.findViewById(R.id.tv_notice);
	}

	/**
	 * Reads the category from the activity's intent, shows its name as the title, and fills the
	 * countdown from the stored exam date.
	 */
	private void initData() {
		mCategoryId = getSherlockActivity().getIntent().getStringExtra("categoryId");
		mCategoryName = getSherlockActivity().getIntent().getStringExtra("categoryName");
		SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getActivity());
		isLogin = prefs.getBoolean("LOGIN_STATUS", false);
		mExamTitleTV.setText(mCategoryName);
		// With category "12", for example, the key is "12EXAM_DATE". A stored 0 means no date was
		// ever picked, and the count is left blank.
		String key = mCategoryId + "EXAM_DATE";

		//pull exam date to show days from today
		Long startDate = prefs.getLong(key, 0);
		if (startDate != 0) {
			// Only the hour is moved to zero; the current minutes and seconds are kept.
			Calendar currentTime = Calendar.getInstance();
			currentTime.set(Calendar.HOUR_OF_DAY, 0);
			// The compare result is divided by 86,400,000 ms per day and truncated by the int
			// cast, so 2.9 days' worth shows as 2. A negative count, for a date already past, is
			// shown as 0.
			int day = (int) (DateUtils.compare(currentTime.getTime(), new Date(startDate)) / (1000 * 60 * 60 * 24));
			if (day < 0) {
				day = 0;
			}
			mExamDayDistanceTV.setText(String.valueOf(day));
		} else {
			mExamDayDistanceTV.setText("");
		}
	}

	@Override
	protected Object asyncObject(String actionName) {
		Object data = null;
		if (actionName.equals("checkUserPaid")) {
			try {
				data = ApiEngine.getInstance().checkUserPaidCategory(mCategoryId);
			} catch (Exception e) {
				e.printStackTrace();
				data = e.getMessage();
			}
		} else if (actionName.equals("logout")) {
			data = ApiEngine.getInstance().logout();
		} else if (actionName.equals("getSettings")){
            data = ApiEngine.getInstance().getExamSettings();
        }
		return data;
	}


	@Override
	protected void updateData(String actionName) {
		// Clearing LOGIN_STATUS alone is enough for onClick and the menu to treat the user as
		// logged out from the next tap.
		if (actionName.equals("logout")) {
			SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getSherlockActivity());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("LOGIN_STATUS", false);
			editor.commit();
			showToast(getString(R.string.msg_logout_success));
		} else if (actionName.equals("checkUserPaid")) {
			Object o = data.get(actionName);
			if (o != null && JSONObject.class.isInstance(o)) {
				try {
					JSONObject jsonO = new JSONObject(o.toString());
					// userPaid is read before categoryPrice. A response without categoryPrice
					// therefore throws after the first read and leaves paperStatus and the buy
					// button unchanged. Only an exact "Y" counts as paid.
					String userPaid = jsonO.getString("userPaid");
                    mPaperPrice = jsonO.getString("categoryPrice");
					if (userPaid.equals("Y")) {
						paperStatus = true;
						mBuyIV.setVisibility(View.INVISIBLE);
					} else {
						paperStatus = false;
						mBuyIV.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (actionName.equals("getSettings")) {
            Object o = data.get(actionName);
            if (o != null) {
                try {
                    JSONObject jsonO = new JSONObject(o.toString());
                    JSONArray settings = jsonO.getJSONArray("settings");
                    // The notice shows the paramValue of the first settings entry, whatever its
                    // paramCode. An empty array throws here, which also skips the serial-number
                    // update.
                    JSONObject obj = (JSONObject) settings.get(0);
                    String noticeText = obj.getString("paramValue");
                    mNoticeTV.setText(noticeText);
                    boolean enableSerNo = false;
                    String serNO ="";
                    // Every entry is scanned, and the last one coded ENABLED_SERIAL_NO_ANDROID
                    // wins. With none, serNO stays empty and the flag is stored as false. The
                    // value is matched case-insensitively, so "y" also enables it.
                    for (int i = 0; i < settings.length(); i++) {
                        JSONObject temp = (JSONObject) settings.get(i);
                        String paramCode = temp.getString("paramCode");
                        if (paramCode.equalsIgnoreCase("ENABLED_SERIAL_NO_ANDROID")) {
                            serNO = temp.getString("paramValue");
                        }
                    }
                    if (serNO.equalsIgnoreCase("Y")) {
                        enableSerNo = true;
                    } else {
                        enableSerNo = false;
                    }
                    //put serial no on/off to share preference
                    SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getSherlockActivity());
                    SharedPreferences.Editor editor = prefs.edit();
                    // The preference key ENABLE_SERIAL_NO_ANDROID differs from the server's
                    // ENABLED_SERIAL_NO_ANDROID code, so readers of this preference must use this
                    // key.
                    editor.putBoolean("ENABLE_SERIAL_NO_ANDROID", enableSerNo);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs even when settings parsing failed. The login state is read again, since the
            // user may have logged in or out on another screen.
            isLogin = CommonUtils.getApplicationDefaultSharedPreferences(getSherlockActivity()).getBoolean("LOGIN_STATUS", false);
            if (isLogin) {
                //check paid if user is login
                executeAsyncCall(getSherlockActivity(), "checkUserPaid");
            }
        }
	}

	@Override
	protected void updateError(String id, String error) {
		// Every failed action, whatever its id, only shows its error text as a toast.
		showToast(error);
	}


	@Override
	public void onClick(View v) {
		// Every click first requires both LOGIN_STATUS and a non-empty SIGNATURE_KEY. If either is
		// missing, any tapped view, even the date icon, opens LoginActivity instead.
		SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getActivity());
		isLogin = prefs.getBoolean("LOGIN_STATUS", false);
		String sign = prefs.getString("SIGNATURE_KEY", "");
		if (isLogin && !CommonUtils.isEmptyString(sign)) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.iv_exan_date: {
					mExamTimeDateDlg.show();
					break;
				}
				case R.id.iv_buy: {
					if (!paperStatus) {
						intent.setClass(getActivity(), ExamTestPaperDetailsActivity.class);
						intent.putExtra("categoryId", mCategoryId);
						intent.putExtra("categoryName", mCategoryName);
                        intent.putExtra("paperPrice", mPaperPrice);
						startActivity(intent);
					}
					break;
				}
				case R.id.rl_exam_advice: {
					intent.setClass(getActivity(), ExamGuideActivity.class);
					intent.putExtra("categoryId", mCategoryId);
					// Exam advice and past papers both send PAST_PAPER, collection sends
					// VALU_PAPER and simulated tests send SIMU_PAPER. Past papers and simulated
					// tests open the same activity and differ only in that type.
					intent.putExtra("paperType", "PAST_PAPER");
					intent.putExtra("paperStatus", paperStatus);
					startActivity(intent);
					break;
				}
				case R.id.rl_over_the_years: {
					intent.setClass(getActivity(), ExamSimulationTestActivity.class);
					intent.putExtra("categoryId", mCategoryId);
					intent.putExtra("paperType", "PAST_PAPER");
					intent.putExtra("paperStatus", paperStatus);
					intent.putExtra("categoryName", mCategoryName);
                    intent.putExtra("paperPrice", mPaperPrice);
					startActivity(intent);
					break;
				}
				case R.id.rl_collection_test: {
					intent.setClass(getActivity(), ExamCollectActivity.class);
					intent.putExtra("categoryId", mCategoryId);
					intent.putExtra("paperType", "VALU_PAPER");
					intent.putExtra("paperStatus", paperStatus);
					startActivity(intent);
					break;
				}
				case R.id.rl_simulate_test: {
					intent.setClass(getActivity(), ExamSimulationTestActivity.class);
					intent.putExtra("categoryId", mCategoryId);
					intent.putExtra("paperType", "SIMU_PAPER");
					intent.putExtra("paperStatus", paperStatus);
					intent.putExtra("categoryName", mCategoryName);
                    intent.putExtra("paperPrice", mPaperPrice);
					startActivity(intent);
					break;
				}
				case R.id.rl_settings: {
					intent.setClass(getActivity(), ExamSettingsActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.rl_exam_tutorial:{
					intent.setClass(getActivity(), ExamTutorialActivity.class);
					intent.putExtra("categoryId", mCategoryId);
					intent.putExtra("categoryName", mCategoryName);
					intent.putExtra("paperStatus", paperStatus);
                    intent.putExtra("paperPrice", mPaperPrice);
					startActivity(intent);
					break;
				}
			}
		}else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Saves the picked date under the same per-category key initData reads, so the countdown
	 * survives a restart, and updates the day count at once.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mStartYear = year;
			mStartMonth = monthOfYear;
			mStartDay = dayOfMonth;

			Calendar examCalean = Calendar.getInstance();
			// set(year, month, day) keeps the current hour, minute and second, so the stored
			// millis carry the present time of day on the picked date. monthOfYear is zero-based,
			// matching Calendar.
			examCalean.set(mStartYear, mStartMonth, mStartDay);

			//put choice exam date to share preference
			SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getSherlockActivity());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(mCategoryId + "EXAM_DATE", examCalean.getTimeInMillis());
			editor.commit();
			Calendar currentTime = Calendar.getInstance();
			currentTime.set(Calendar.HOUR_OF_DAY, 0);
			int day = (int) (DateUtils.compare(currentTime.getTime(), examCalean.getTime()) / (1000 * 60 * 60 * 24));
			mExamDayDistanceTV.setText(String.valueOf(day));
			mExamTimeDateDlg.setTitle(getString(R.string.label_choice_exam_start_time));
		}
	};

	/**
	 * Gets the dialog's DatePicker and re-initialises it to today with a listener that rejects
	 * past days. Before Honeycomb there is no getDatePicker, so the private mDatePicker field is
	 * read by reflection. If that read fails, the error is logged and a new DatePicker is used
	 * instead.
	 */
	private void limitDialog() {
		//andoird版本低于3.0
		DatePicker startDatePickerInstance = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				Field startDatePickerField = mExamTimeDateDlg.getClass().getDeclaredField("mDatePicker");
				startDatePickerField.setAccessible(true);
				startDatePickerInstance = (DatePicker) startDatePickerField.get(mExamTimeDateDlg);
			} catch (Exception e) {
				LogUtils.e(ExamHomeFragment.class.getName(), e.getMessage());
				startDatePickerInstance = new DatePicker(getActivity());
			}
		} else {
			startDatePickerInstance = mExamTimeDateDlg.getDatePicker();
		}
		Calendar previous = Calendar.getInstance();
		startDatePickerInstance.init(previous.get(Calendar.YEAR), previous.get(Calendar.MONTH), previous.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// resets the picker to today when an earlier date is chosen
				isDateFit(view);
			}

			private boolean isDateFit(DatePicker tempView) {
				boolean result = false;
				// Compares the picked day at 00:00:00 with the current moment. Picking today also
				// counts as earlier, because today's midnight is before now, so it is set to today
				// again with no visible change. Any past day snaps back to today, and passing this
				// keeps the listener attached after init.
				Calendar minCalendar = Calendar.getInstance();
				minCalendar.setTime(Calendar.getInstance().getTime());
				Calendar tempCalendar = Calendar.getInstance();
				tempCalendar.set(tempView.getYear(), tempView.getMonth(), tempView.getDayOfMonth(), 0, 0, 0);
				if (tempCalendar.before(minCalendar)) {
					tempView.init(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH),
							this);
				} else {
					result = true;
				}
				return result;
			}
		});
		mExamTimeDateDlg.setTitle(getString(R.string.label_choice_exam_start_time));
	}
}
