/*
 * Shows a user's saved questions for one paper in a swipeable pager. initData reads the paper id
 * from the activity's intent and loads that user's question rows through DBManagerDao. load then
 * turns each row into a TopicEntity with number, title, material tip, analysis, type and answers
 * for CollectTopicAdapter. An ImageFetcher with a memory cache is built in initView, handed to the
 * adapter, and flushed and closed in onDestroy. The options menu item sets the adapter's upload
 * flag and redraws the pages.
 */
package com.renvanor.exams.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.lurencun.android.support.v2.widget.ViewPager;
import com.renvanor.exams.R;
import com.renvanor.exams.adapter.CollectTopicAdapter;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.imagecache.ImageCache;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.AnswerEntity;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.module.QuestionOptionItemModule;
import com.renvanor.exams.module.TopicEntity;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamCollectDetailsFragment extends BaseFragment {

	private LinearLayout mContentLayout;

	private ViewPager mViewPager;
	private CollectTopicAdapter mCollectTopicAdapter;
	private ArrayList<QuestionItemModule> mCollectList = new ArrayList<QuestionItemModule>();
	private DBManagerDao mDao;
	private String mPaperId;
	private List<TopicEntity> mQuestionData;
	private TextView mTitleTV;
	private Chronometer mTestTimeCH;
	
    private ImageFetcher mImageFetcher;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentLayout = (LinearLayout)inflater.inflate(R.layout.topicex, container, false);
		return mContentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, since initData writes to mTitleTV and passes mImageFetcher to
		// the adapter.
		initView();
		initData();
		setHasOptionsMenu(true);
	}
	
	private void initView(){
		mTitleTV = (TextView)mContentLayout.findViewById(R.id.tv_test_title);
		mTestTimeCH = (Chronometer)mContentLayout.findViewById(R.id.testpaperInfoElapsedTime);
		mTestTimeCH.setVisibility(View.GONE);
		mViewPager = (ViewPager)mContentLayout.findViewById(R.id.topic_container);
		
		// Init cache
		  ImageCache.ImageCacheParams cacheParams =
		          new ImageCache.ImageCacheParams(getActivity(), "imageCache");
		  cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class

		  // Construct the image fetcher backed by the cache.
		  mImageFetcher = new ImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.goods_image_size_width));
		  mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
		  mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_exam_collect, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_view_question){
			mCollectTopicAdapter.setIsUpload(true);
			mCollectTopicAdapter.notifyDataSetChanged();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initData() {
		mDao = new DBManagerDao(getActivity());
		mPaperId = getSherlockActivity().getIntent().getStringExtra("paperId");
		mCollectList.addAll(mDao.queryQuestionItemByPaperId(mPaperId));
		// The title comes from the first row, so the paper needs at least one saved question for
		// this user; an empty result throws IndexOutOfBoundsException here.
		mTitleTV.setText(mCollectList.get(0).getPaperName());
		
		mQuestionData = load();
		mCollectTopicAdapter = new CollectTopicAdapter(getActivity(), mPaperId);
		mCollectTopicAdapter.setData(mQuestionData);
		mCollectTopicAdapter.setImageFetcher(mImageFetcher);
		mViewPager.setAdapter(mCollectTopicAdapter);
		mCollectTopicAdapter.setQuestionItemArray(mCollectList);
	}
	
	
	public List<TopicEntity> load() {

		List<TopicEntity> list = new ArrayList<TopicEntity>();
		
		for (int i = 0; i < mCollectList.size(); i++) {
			TopicEntity topic = new TopicEntity();

			// Pages are numbered from 1 in list order; the third saved question gets index 3.
			topic.index = i+1;
			
			QuestionItemModule tmpModule = mCollectList.get(i);

			// The regex matches a literal backslash followed by n, so stored text with those two
			// characters between a and b becomes "a<br/>b" for HTML display.
			topic.title = mCollectList.get(i).getQuestionTitle().replaceAll("\\\\n", "<br/>");
			
			if(CommonUtils.isEmptyString(mCollectList.get(i).getMaterial())){
				topic.tip = "";
			}else{
				// Material also turns the two characters "/n" into a line break; empty material
				// gives an empty tip.
				topic.tip = mCollectList.get(i).getMaterial().replaceAll("\\\\n", "<br/>").replaceAll("/n", "<br/>");
			}

			topic.analysisContent = tmpModule.getAnalysisContent();
			topic.analysisContent = topic.analysisContent.replaceAll("\\\\n", "<br/>").replaceAll("/n", "<br/>");
			
			
			// The type strings are compared exactly as stored; any other value leaves topic.type
			// unset by this method.
			if (tmpModule.getQuestionType().equals("Single")) {
				topic.type = TopicEntity.TopicType.SINGLE_CHOICE;
			} else if (tmpModule.getQuestionType().equals("Muliti")) {
				topic.type = TopicEntity.TopicType.MULTIPLE_CHOICE;
			} else if (tmpModule.getQuestionType().equals("Essay")) {
				topic.type = TopicEntity.TopicType.ESSAY;
			}else if(tmpModule.getQuestionType().equals("Judge")){
				topic.type = TopicEntity.TopicType.JUDGE;
				// Judge questions get two unchecked placeholder answers ahead of any options
				// appended below.
				AnswerEntity answerTrue = new AnswerEntity();
				AnswerEntity answerFalse = new AnswerEntity();
				answerTrue.isChecked = false;
				answerFalse.isChecked = false;
				topic.answers.add(answerTrue);
				topic.answers.add(answerFalse);
			}

			ArrayList<QuestionOptionItemModule> optionList = new ArrayList<QuestionOptionItemModule>();

			optionList.addAll(tmpModule.getQuestionList());
			for (int j = 0; j < optionList.size(); j++) {
				AnswerEntity answer = new AnswerEntity();

				answer.isChecked = false;
				// Each option becomes one unchecked answer written as label, colon, title; label
				// "A" and title "4" give "A:4".
				answer.content = optionList.get(j).getOptionLabel()
						+ ":"
						+ optionList.get(j).getOptionTitle();
				topic.answers.add(answer);
			}
			list.add(topic);
		}
		return list;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Each pause marks the result as RESULT_OK for the activity that started this one.
		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void onDestroy() {
		// The null check covers a destroy before initView ran; otherwise the cache built there is
		// flushed and then closed.
		if(mImageFetcher != null){
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
		}
		super.onDestroy();
	}
}
