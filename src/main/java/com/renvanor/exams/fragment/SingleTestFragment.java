/*
 * Runs a timed exam paper. The paper comes from intent extras in tutor mode, from the "GetPaper"
 * network task when online, or from a decrypted local file when offline. Its parts are flattened
 * into one list of TopicEntity pages shown in a ViewPager while a countdown runs. The menu action
 * grades every page and opens an answer-sheet popup with one grid per part and an accuracy score.
 * mPartIndex maps flat page positions back to parts, and initData must run before load,
 * checkAnswers or initPopWindow can work.
 */
package com.renvanor.exams.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lurencun.android.support.v2.widget.ViewPager;
import com.renvanor.exams.R;
import com.renvanor.exams.adapter.AnswerSheetAdapter;
import com.renvanor.exams.adapter.ExtraTopicAdapter;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.imagecache.ImageCache;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.AnswerEntity;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.module.ExamSimulationTestModule;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.module.QuestionOptionItemModule;
import com.renvanor.exams.module.QuestionPartModule;
import com.renvanor.exams.module.TopicEntity;
import com.renvanor.exams.module.TopicEntity.TopicType;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.DateUtils;
import com.renvanor.exams.view.NestGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SingleTestFragment extends BaseWithTaskFragment {

	private LinearLayout mTestLayout;
	private ViewPager mViewPager;
	private List<TopicEntity> mQuestionData;
	private HashMap<String, ArrayList<String>> mQueChoiceMap = new HashMap<String, ArrayList<String>>();
	private ExtraTopicAdapter mExtraTopicAdapter;
	private TextView mTestTitleTV;
	private Chronometer mTestTimeCH;
	private ScrollView mAnswerSheetSV;
	private ExamDataModule mDataModule;
	private ExamSimulationTestModule mTestModule;
	private ImageFetcher mImageFetcher;
	private String mCurrentpartId;
	private CountDownTimer mCountDownTimer;
	private TextView mCountTimerTV;
	private PopupWindow mAnswerSheetPopWindow;
	private AnswerSheetAdapter mAnswerSheetAdapter;
	private ArrayList<QuestionPartModule> mQuestionPartModuleList = new ArrayList<QuestionPartModule>();
	private ArrayList<Boolean> mAnswerStatusList = new ArrayList<Boolean>();
	/**
	 * Graded answers grouped by part id, rebuilt from scratch by every checkAnswers call and read
	 * by initPopWindow and its grid clicks.
	 */
	private HashMap<String, ArrayList<AnswerEntity>> mAnswerMap = new HashMap<String, ArrayList<AnswerEntity>>();
	private int currentPart;
	private boolean mPaperStatus;
	private String mUserPaid;
	private boolean isTutor = false;
	/**
	 * Flat start position of each part, in order. For example, parts holding 3, 5 and 2 questions
	 * give 0, 3 and 8.
	 */
	private ArrayList<Integer> mPartIndex = new ArrayList<Integer>();
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	private int mCurrentPart = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTestLayout = (LinearLayout) inflater.inflate(R.layout.topicex, container, false);
		return mTestLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setHasOptionsMenu(true);
		// initView must already have run, because the branch below reads isTutor, which initView
		// sets from the intent.
		mTestModule = (ExamSimulationTestModule) getSherlockActivity().getIntent().getSerializableExtra("paperModule");
		mPaperStatus = getSherlockActivity().getIntent().getBooleanExtra("paperStatus", false);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "imageCache");
		// Lets the image cache use a quarter of the available memory.
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.goods_image_size_width));
		mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
		if (isTutor) {
			initData();
		} else {
			if (CommonUtils.isNetworkAvailable(getSherlockActivity())) {
				executeAsyncCall(getSherlockActivity(), "GetPaper");
			} else {
				// Offline fallback reads the stored copy of this paper. If it decrypts to an empty
				// string, nothing is loaded and no pages appear.
				String path = CommonUtils.getAttachmentPath("data") + mTestModule.getPaperId() + "paper";
				String json = CommonUtils.getDecryptData(path, getSherlockActivity());
				if (!CommonUtils.isEmptyString(json)) {
					mDataModule = JsonManager.parseQuestionData(json);
					initData();
				}
			}
		}
	}

	@Override
	protected Object asyncObject(String id) {
		Object data = null;

		try {
			String isPaid = "N";
			// The paperStatus extra decides which paid flag is sent with the paper request.
			if (mPaperStatus) {
				isPaid = "Y";
			}
			data = ApiEngine.getInstance().getExamPaper(mTestModule.getPaperId(), isPaid);

		} catch (Exception e) {
			e.printStackTrace();
			data = e.getMessage();
		}
		return data;
	}

	@Override
	protected void updateData(String id) {
		// Only a JSONObject result is used; any other result, such as an error message string, is
		// ignored here.
		Object ansJsonObject = data.get(id);
		if (ansJsonObject != null && JSONObject.class.isInstance(ansJsonObject)) {

			// The paper is written to local storage only when the user has paid for it.
			if ("Y".equals(mTestModule.getUserPaid())) {
				JsonManager.saveJsonData(mTestModule.getPaperId() + "paper", ansJsonObject.toString(), "a", getActivity());
			}
			mDataModule = JsonManager.parseQuestionData(ansJsonObject.toString());
			initData();
		}
	}

	@Override
	protected void updateError(String id, String message) {
		showToast(message);
	}

	private void initView() {
		mViewPager = (ViewPager) mTestLayout.findViewById(R.id.topic_container);
		mTestTitleTV = (TextView) mTestLayout.findViewById(R.id.tv_test_title);
		mTestTimeCH = (Chronometer) mTestLayout.findViewById(R.id.testpaperInfoElapsedTime);

		// In tutor mode the title and timer are hidden, and the timer is also never started in
		// initData.
		isTutor = getSherlockActivity().getIntent().getBooleanExtra("isTutor", false);
		if (isTutor) {
			mTestTitleTV.setVisibility(View.GONE);
			mTestTimeCH.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_test_question, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Does nothing until a paper has loaded. The adapter is then switched to upload mode so
		// pages can show results, and the sheet opens with answers revealed.
		if (item.getItemId() == R.id.menu_test_question && mQuestionData != null) {
			checkAnswers();
			mExtraTopicAdapter.setIsUpload(true);
			mExtraTopicAdapter.notifyDataSetChanged();
			initPopWindow(true);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Concatenates every non-null part's questions into one list and builds one TopicEntity per
	 * question, with a 1-based index. The list is also handed to the adapter.
	 */
	public List<TopicEntity> load() {

		List<TopicEntity> topicList = new ArrayList<TopicEntity>();
		TopicEntity topic;
		QuestionItemModule tmpModule;
		ArrayList<QuestionItemModule> questionItemArray = new ArrayList<QuestionItemModule>();
		for (QuestionPartModule partModule : mQuestionPartModuleList) {
			if (partModule != null)
				questionItemArray.addAll(partModule.getQuestionItemList());
		}
		mExtraTopicAdapter.setQuestionItemArray(questionItemArray);
		for (int i = 0, len = questionItemArray.size(); i < len; i++) {
			topic = new TopicEntity();
			topic.index = i + 1;
			tmpModule = questionItemArray.get(i);
			topic.title = "";
			topic.partDes = "";
			// Only the first question of each part carries that part's description. indexOf turns
			// the flat position into the part number.
			if (mPartIndex.contains(i)) {
				int index = mPartIndex.indexOf(i);
				topic.partDes = mQuestionPartModuleList.get(index).getPartDesc().replaceAll("\\\\n", "\n");
			}
			// The regex matches a literal backslash followed by n, so text holding escaped
			// newlines becomes HTML line breaks.
			topic.title = questionItemArray.get(i).getQuestionTitle().replaceAll("\\\\n", "<br/>");
			if (CommonUtils.isEmptyString(questionItemArray.get(i).getMaterial())) {
				topic.tip = "";
			} else {
				topic.tip = questionItemArray.get(i).getMaterial().replaceAll("\\\\n", "<br/>").replaceAll("/n", "<br/>");
			}
			topic.analysisContent = tmpModule.getAnalysisContent();
			topic.analysisContent = topic.analysisContent.replaceAll("\\\\n", "<br/>").replaceAll("/n", "<br/>");

			// Unrecognised type strings leave the topic's type unset, but their options are still
			// added below.
			if (tmpModule.getQuestionType().equals("Single")) {
				topic.type = TopicEntity.TopicType.SINGLE_CHOICE;
			} else if (tmpModule.getQuestionType().equals("Muliti")) {
				topic.type = TopicEntity.TopicType.MULTIPLE_CHOICE;
			} else if (tmpModule.getQuestionType().equals("Essay")) {
				topic.type = TopicEntity.TopicType.ESSAY;
			} else if (tmpModule.getQuestionType().equals("Judge")) {
				topic.type = TopicEntity.TopicType.JUDGE;
				// Judge questions start with two blank answer slots. checkAnswers reads slot 0 as
				// "Y" and slot 1 as "N".
				AnswerEntity entity = new AnswerEntity();
				AnswerEntity entity2 = new AnswerEntity();
				entity.isChecked = false;
				entity2.isChecked = false;
				topic.answers.add(entity);
				topic.answers.add(entity2);
			}

			ArrayList<QuestionOptionItemModule> answerArray = new ArrayList<QuestionOptionItemModule>();
			answerArray.addAll(tmpModule.getQuestionList());
			for (int j = 0, len1 = answerArray.size(); j < len1; j++) {
				AnswerEntity answerEntity = new AnswerEntity();
				answerEntity.isChecked = false;
				// Each option is shown as "label:title".
				answerEntity.content = answerArray.get(j).getOptionLabel() + ":" + answerArray.get(j).getOptionTitle();
				answerEntity.content = answerEntity.content.replaceAll("\\\\n", "<br/>").replaceAll("/n", "<br/>");
				topic.answers.add(answerEntity);
			}
			topicList.add(topic);
		}
		return topicList;
	}

	private void initData() {
		if (isTutor) {
			mDataModule = (ExamDataModule) getSherlockActivity().getIntent().getSerializableExtra("tutorQuestions");
		}

		if (mDataModule != null) {
			// Each part's start is the previous start plus the previous part's question count.
			// With sizes 3 and 5 this gives [0, 3].
			for (int i = 0; i < mDataModule.getQuestionPartList().size(); i++) {
				QuestionPartModule partModule = mDataModule.getQuestionPartList().get(i);
				mQuestionPartModuleList.add(partModule);
				if (partModule != null) {
					if (i == 0) {
						mPartIndex.add(0);
					} else {
						QuestionPartModule prePartModule = mDataModule.getQuestionPartList().get(i - 1);
						mPartIndex.add(mPartIndex.get(i - 1) + prePartModule.getQuestionItemList().size());
					}
				}
			}
			mExtraTopicAdapter = new ExtraTopicAdapter(getSherlockActivity(), mTestModule.getPaperId());
			mExtraTopicAdapter.setIsTutor(isTutor);
			mExtraTopicAdapter.setImageFetcher(mImageFetcher);
			mQuestionData = load();
			mExtraTopicAdapter.setData(mQuestionData);
			mViewPager.setAdapter(mExtraTopicAdapter);
			// Converts minutes to milliseconds, for example 90 to 5,400,000. The cast makes the
			// multiplication use long arithmetic.
			Long lastTime = (long) mTestModule.getExamTimeCount() * 60 * 1000;
			// Ticks once a second and shows the remaining time. onFinish tells the adapter that
			// time has ended.
			mCountDownTimer = new CountDownTimer(lastTime, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					String enTime = DateUtils.covertSeconds(millisUntilFinished / 1000);
					mTestTimeCH.setText(enTime);
				}

				@Override
				public void onFinish() {
					mTestTimeCH.setText(R.string.msg_exam_time_end);
					mExtraTopicAdapter.setIsTimeEnd(true);
				}
			};
			mTestTitleTV.setText(mTestModule.getPaperTitle());
			if (!isTutor) {
				mCountDownTimer.start();
			}
		}
	}

	/**
	 * Grades every page in flat order and records one AnswerEntity per question under its part id,
	 * with the correct/incorrect result in isCurrent.
	 */
	private void checkAnswers() {
		mAnswerMap.clear();
		int i = 0;
		for (TopicEntity topicEntity : mQuestionData) {
			String answerContent = "";
			Boolean isRight = false;
			int currentIndex = 0;
			// Picks the part whose range holds flat position i, the last part being open-ended.
			// With starts [0, 3, 8] and i = 5, this gives part 1 and offset 2.
			for (int j = 0; j < mPartIndex.size(); j++) {
				if (j < mPartIndex.size() - 1) {
					if (i >= mPartIndex.get(j) && i < mPartIndex.get(j + 1)) {
						currentIndex = j;
					}
				} else {
					if (i >= mPartIndex.get(j)) {
						currentIndex = j;
					}
				}
			}
			int index = i - mPartIndex.get(currentIndex);
			QuestionItemModule queModule = mQuestionPartModuleList.get(currentIndex).getQuestionItemList().get(index);
			mCurrentpartId = mQuestionPartModuleList.get(currentIndex).getPartId();
			for (int j = 0, len1 = topicEntity.answers.size(); j < len1; j++) {
				AnswerEntity answerEntity = topicEntity.answers.get(j);
				// A checked first slot gives "Y" and a checked second slot gives "N". Other types
				// join the letters of all checked slots in order, so slots 0 and 2 give "AC".
				if (queModule.getQuestionType().equals("Judge")) {
					if (answerEntity.isChecked) {
						if (j == 0) {
							answerContent = "Y";
						} else {
							answerContent = "N";
						}
					}
				} else {
					if (answerEntity.isChecked) {
						char ascii = (char) ('A' + j);
						answerContent = answerContent + ascii;
					}
				}
			}
			// The stored answer has its bracketed answer-label prefixes and full-width spaces
			// removed and is trimmed before an exact comparison. For example, an entry labelled
			// answer "AC" matches "AC".
			if (answerContent.equals(queModule.getQuestionRightAnswer().replace("【参考答案】", "").replace("【答案】", "").replace("　", "").trim())) {
				isRight = true;
			} else {
				isRight = false;
			}
			if (!mAnswerMap.containsKey(mCurrentpartId)) {
				ArrayList<AnswerEntity> entitys = new ArrayList<AnswerEntity>();
				mAnswerMap.put(mCurrentpartId, entitys);
			}
			topicEntity.isCorrect = isRight;
			AnswerEntity entity = new AnswerEntity();
			entity.content = answerContent;
			entity.isCurrent = isRight;
			entity.index = topicEntity.index;
			entity.type = topicEntity.type;
			mAnswerMap.get(mCurrentpartId).add(entity);
			mAnswerStatusList.add(isRight);
			i++;
		}
	}

	/**
	 * Builds a fresh scroll view of per-part grids each time it is called. Clicking a cell closes
	 * the popup and jumps to that question.
	 */
	@SuppressWarnings("deprecation")
	public void initPopWindow(boolean showAnswer) {
		mAnswerSheetSV = (ScrollView) LayoutInflater.from(getSherlockActivity()).inflate(R.layout.layout_answer_sheet_pop, null);
		LinearLayout sheetLA = (LinearLayout) mAnswerSheetSV.findViewById(R.id.ll_answer_sheet_content);
		double answerCount = 0;
		double rightCount = 0;
		for (int i = 0, len = mQuestionPartModuleList.size(); i < len; i++) {
			ArrayList<AnswerEntity> answerEntities = new ArrayList<AnswerEntity>();
			if (mAnswerMap.get(mQuestionPartModuleList.get(i).getPartId()) != null) {
				answerEntities.addAll(mAnswerMap.get(mQuestionPartModuleList.get(i).getPartId()));
			}
			LinearLayout partlayout = (LinearLayout) LayoutInflater.from(getSherlockActivity()).inflate(R.layout.layout_answer_sheet_grid_item, null);
			TextView tv_part_title = (TextView) partlayout.findViewById(R.id.tv_part_title);
			NestGridView gv_answer_sheet = (NestGridView) partlayout.findViewById(R.id.gv_answer_sheet);
			tv_part_title.setText(mQuestionPartModuleList.get(i).getPartDesc());
			AnswerSheetAdapter answerSheetAdapter = new AnswerSheetAdapter(getSherlockActivity(), R.layout.layout_answer_sheet_item, answerEntities);
			answerSheetAdapter.setIsShowAnswer(showAnswer);
			gv_answer_sheet.setTag(mQuestionPartModuleList.get(i).getPartId());
			gv_answer_sheet.setAdapter(answerSheetAdapter);
			gv_answer_sheet.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String partId = (String) parent.getTag();
					// Entries keep the 1-based topic index, so subtracting 1 gives the pager
					// position.
					mViewPager.setCurrentItem(mAnswerMap.get(partId).get(position).index - 1);
					mAnswerSheetPopWindow.dismiss();
				}
			});
			sheetLA.addView(partlayout);
			// Essays are dropped from the score, and multiple-choice questions count twice in both
			// totals. Two single-choice questions with one right plus one correct multi-choice
			// question give 3 of 4, which is 75.00%.
			answerCount += answerEntities.size();
			for (AnswerEntity answerEntity : answerEntities) {
				if (answerEntity.type == TopicType.ESSAY) {
					answerCount--;
					continue;
				}
				if (answerEntity.type == TopicType.MULTIPLE_CHOICE) {
					answerCount++;
				}
				if (answerEntity.isCurrent) {
					rightCount++;
					if (answerEntity.type == TopicType.MULTIPLE_CHOICE) {
						rightCount++;
					}
				}
			}
		}
		double accuracyValue = (rightCount / answerCount) * 100;
		TextView accuracyTV = new TextView(getActivity());
		accuracyTV.setPadding(20, 0, 0, 0);
		accuracyTV.setTextSize(20);
		String accuracy = getString(R.string.label_accuracy) + String.format("%.2f", accuracyValue) + "%";
		// 60% is the line between the pass label in green and the fail label in red.
		if (accuracyValue >= 60) {
			accuracy = accuracy + getString(R.string.label_access_exam);
			accuracyTV.setTextColor(getResources().getColor(R.color.text_green));
		} else {
			accuracy = accuracy + getString(R.string.label_fail_exam);
			accuracyTV.setTextColor(getResources().getColor(R.color.holo_red_dark));
		}
		accuracyTV.setText(accuracy);
		// With no scored questions, answerCount is 0 and the percentage above is not a number, so
		// the label is added only when scored questions exist and answers are shown.
		if (showAnswer && answerCount > 0) {
			sheetLA.addView(accuracyTV);
		}
		// A full-screen, focusable popup centred on the activity's window. When it is dismissed,
		// the adapter is refreshed.
		mAnswerSheetPopWindow = new PopupWindow(mAnswerSheetSV, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mAnswerSheetPopWindow.setTouchable(true);
		mAnswerSheetPopWindow.setOutsideTouchable(true);
		mAnswerSheetPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mAnswerSheetPopWindow.showAtLocation(getSherlockActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mAnswerSheetPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mExtraTopicAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Grades the pages so the grids are filled, but opens the sheet without correctness marks or
	 * the accuracy label. It does nothing before a paper loads.
	 */
	public void showAnswerSheetWithoutAnswer() {
		if (mQuestionData == null) {
			return;
		}
		checkAnswers();
		initPopWindow(false);
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so it no longer updates views after the fragment is gone, then
		// flushes and closes the image cache.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mImageFetcher != null) {
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
		}
		super.onDestroy();
	}
}
