/*
 * Builds one scrollable page per TopicEntity for a pager that reviews a paper's collected
 * questions. Title, tip, options, right answer and analysis are rendered as HTML through
 * NewURLImageParser. The constructor loads the paper's saved questions from DBManagerDao and keeps
 * their IDs in mCollectIdList, which the favourite button reads and shrinks. createView indexes
 * mQuestionItemArray by page position, so setQuestionItemArray must supply one QuestionItemModule
 * per topic, in the same order, before pages are built. Answer widgets write choices straight into
 * AnswerEntity.isChecked, and POSITION_NONE from getItemPosition makes notifyDataSetChanged
 * rebuild every page from that state.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lurencun.android.support.v2.widget.ViewPager;
import com.lurencun.android.support.v2.widget.ViewPagerAdapter;
import com.renvanor.exams.R;
import com.renvanor.exams.common.AppSetting;
import com.renvanor.exams.common.NewURLImageParser;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.AnswerEntity;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.module.TopicEntity;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectTopicAdapter extends ViewPagerAdapter<TopicEntity> {

	/**
	 * Read whenever a page is built and handed to each NewURLImageParser, so only pages created
	 * after setImageFetcher receive it.
	 */
	private ImageFetcher mImageFetcher;
	/**
	 * When true, createView shows the right answer and the analysis; when false, both stay hidden.
	 * It is read only while a page is built.
	 */
	private boolean isUpload = false;
	/**
	 * Matches the topics by position: entry n supplies the question ID and the right answer for
	 * page n.
	 */
	private ArrayList<QuestionItemModule> mQuestionItemArray = new ArrayList<QuestionItemModule>();
	private ArrayList<QuestionItemModule> mCollectList = new ArrayList<QuestionItemModule>();
	/**
	 * IDs of the collected questions, loaded once in the constructor. Removals update this list,
	 * so the favourite icon follows the database without a new query.
	 */
	private ArrayList<String> mCollectIdList = new ArrayList<String>();
	private DBManagerDao mDao;
	private Context mContext;

	public CollectTopicAdapter(Context context, String paperId) {
		super(context);
		mDao = new DBManagerDao(context);
		mContext = context;
		mCollectList.addAll(mDao.queryQuestionItemByPaperId(paperId));
		for(QuestionItemModule module : mCollectList){
			mCollectIdList.add(module.getQuestionId());
		}
	}

	/**
	 * Appends rather than replaces. A second call keeps the first list at positions 0 onward and
	 * adds the new items after it.
	 */
	public void setQuestionItemArray(ArrayList<QuestionItemModule> array){
		mQuestionItemArray.addAll(array);
	}

	public void setIsUpload(boolean status){
		isUpload = status;
	}

	public void setImageFetcher(ImageFetcher fetcher){
		mImageFetcher = fetcher;
	}

	@Override
	public View createView(final TopicEntity topic, final int position) {
		ScrollView topicCell = (ScrollView) mInflater.inflate(R.layout.topic_cell, null);
		TextView index = (TextView) topicCell.findViewById(R.id.topic_index);
		TextView content = (TextView) topicCell.findViewById(R.id.topic_content);
		ImageView image = (ImageView) topicCell.findViewById(R.id.topic_imgs);
		TextView answerAnalysis = (TextView) topicCell.findViewById(R.id.tv_answer_analyze);
		LinearLayout answerLayout = (LinearLayout) topicCell.findViewById(R.id.topic_answer_layout);
		TextView answerLabel = (TextView) topicCell.findViewById(R.id.topic_answer_title);
		TextView textTip = (TextView) topicCell.findViewById(R.id.topic_question_tip);
		// Shows topic.index, not the page position; for example, an index of 3 gives 第3题.
		index.setText(String.format("第%d题", topic.index));

		NewURLImageParser parser = new NewURLImageParser(content, mContext, mImageFetcher);
		// Html.fromHtml asks the parser for a drawable for each img tag in the title.
		final Spanned htmlSpan = Html.fromHtml(topic.title, parser, null);
		content.setText(htmlSpan);
		
		//显示考试小贴士
		if(CommonUtils.isEmptyString(topic.tip)){
			textTip.setVisibility(View.GONE);
		}else{
			textTip.setVisibility(View.VISIBLE);
			NewURLImageParser tipParser = new NewURLImageParser(textTip, mContext, mImageFetcher);
			final Spanned tipSpan = Html.fromHtml(topic.tip, tipParser, null);
			textTip.setText(tipSpan);
		}

		createAnswerGroup(answerLayout, topic);

		//add favourite
		Button addFavourite = (Button) topicCell.findViewById(R.id.topic_answer_add_fav);
		addFavourite.setVisibility(View.VISIBLE);
		// The page position is stored in the tag so the click handler can find this page's
		// question.
		addFavourite.setTag(position);
		// The highlighted icon is used when this page's question ID is among the collected IDs.
		if(mCollectIdList.contains(mQuestionItemArray.get(position).getQuestionId())){
			addFavourite.setBackgroundResource(R.drawable.ic_fav_hl);
		}else{
			addFavourite.setBackgroundResource(R.drawable.ic_fav_normal);
		}
		addFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentIndex = (Integer) v.getTag();
				// A collected question is deleted from the database and from mCollectIdList. A
				// click on an uncollected question changes nothing.
				if(mCollectIdList.contains(mQuestionItemArray.get(currentIndex).getQuestionId())){
					mDao.deleteQuestionItemModuleById(mQuestionItemArray.get(currentIndex).getQuestionId());
					mCollectIdList.remove(mQuestionItemArray.get(currentIndex).getQuestionId());
					Toast.makeText(mContext, "已将题目移除收藏夹！", Toast.LENGTH_SHORT).show();
					// Because getItemPosition returns POSITION_NONE, this rebuilds the pages, and
					// the button then shows the normal icon.
					notifyDataSetChanged();
				}
				
			}
		});
		
		//display right answer
		TextView viewAnswer = (TextView) topicCell.findViewById(R.id.topic_answer_view);
		// The first pattern matches a literal backslash followed by n, and the second matches the
		// text /n. Both become <br/>, so a stored A\nB renders as A, a line break, then B.
		String answerStr = mContext.getString(R.string.label_right_answer) + mQuestionItemArray.get(position).getQuestionRightAnswer().replaceAll("\\\\n", "<br/>").replaceAll("/n", "<br/>");
		NewURLImageParser viewAnswerAnalysis = new NewURLImageParser(viewAnswer, mContext, mImageFetcher);
		final Spanned htmlViewAnswerAnalysis = Html.fromHtml(answerStr, viewAnswerAnalysis, null);
		viewAnswer.setText(htmlViewAnswerAnalysis);

		// Essay topics hide the answer heading, but createAnswerGroup has still filled the answer
		// layout.
		if(topic.type.equals(TopicEntity.TopicType.ESSAY)){
			answerLabel.setVisibility(View.GONE);
		}else{
			answerLabel.setVisibility(View.VISIBLE);
		}

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		NewURLImageParser parserAnalysis = new NewURLImageParser(answerAnalysis, mContext, mImageFetcher);
		final Spanned htmlSpanAnalysis = Html.fromHtml(topic.analysisContent, parserAnalysis, null);
		answerAnalysis.setText(htmlSpanAnalysis);
		// The right answer and the analysis are built every time but are shown only when isUpload
		// is set.
		if(isUpload){
			viewAnswer.setVisibility(View.VISIBLE);
			answerAnalysis.setVisibility(View.VISIBLE);
		}else{
			viewAnswer.setVisibility(View.GONE);
			answerAnalysis.setVisibility(View.GONE);
		}
		return topicCell;
	}

	/**
	 * Dispatches on topic type. Anything that is neither JUDGE nor MULTIPLE_CHOICE, essays
	 * included, gets single-choice rows.
	 */
	private void createAnswerGroup(LinearLayout answerLayout, TopicEntity topic){
		if(topic.type.equals(TopicEntity.TopicType.JUDGE)){
			//创建判断题答案组
			createJudgeView(answerLayout,topic);
		}else if(topic.type.equals(TopicEntity.TopicType.MULTIPLE_CHOICE)){
			//多选题
			createMultipleChoiceView(answerLayout,topic);
		}else{
			//单选题及其他
			createSingleChoiceView(answerLayout,topic);
		}
	}

	/**
	 * Lays two cells side by side, with answer 0 as the true option and answer 1 as the false one;
	 * any other answer count adds nothing. Clicking a cell toggles it, and if that turns it on,
	 * the other cell is turned off. At most one is checked, but both may be off.
	 */
	private void createJudgeView(LinearLayout answerLayout, TopicEntity topic){
		final List<AnswerEntity> answerSet = topic.answers;
		answerLayout.setOrientation(LinearLayout.HORIZONTAL);
		if(answerSet.size() == 2){
			final RelativeLayout trueSelection = (RelativeLayout) mInflater.inflate(R.layout.answer_judge_cell, null);
			final RelativeLayout falseSelection = (RelativeLayout) mInflater.inflate(R.layout.answer_judge_cell, null);
			// The shared params give each cell weight 1, splitting the row's width evenly between
			// the two.
			LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParam.weight = 1;
			trueSelection.setLayoutParams(btnParam);
			falseSelection.setLayoutParams(btnParam);
			final ImageView trueIcon = (ImageView) trueSelection.findViewById(R.id.answer_icon);
			final ImageView falseIcon = (ImageView) falseSelection.findViewById(R.id.answer_icon);

			final AnswerEntity trueEntity = answerSet.get(0);
			final AnswerEntity falseEntity = answerSet.get(1);

			int trueIconResId;
			int falseIconResId;

			if(trueEntity.isChecked){
				trueIconResId = AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[0];
			}else{
				trueIconResId = AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[0];
			}

			if(falseEntity.isChecked){
				falseIconResId = AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[1];
			}else{
				falseIconResId = AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[1];
			}

			trueIcon.setImageResource(trueIconResId);
			falseIcon.setImageResource(falseIconResId);

			trueSelection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					trueEntity.isChecked = !trueEntity.isChecked;
					int iconResId;
					if(trueEntity.isChecked){
						iconResId = AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[0];
					}else{
						iconResId = AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[0];
					}

					trueIcon.setImageResource(iconResId);

					if(trueEntity.isChecked){
						// 选中之后，取消另外一个
						falseEntity.isChecked = false;

						falseIcon.setImageResource(AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[1]);
					}
				}
			});

			falseSelection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					falseEntity.isChecked = !falseEntity.isChecked;

					int iconResId;
					if(falseEntity.isChecked){
						iconResId = AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[1];
					}else{
						iconResId = AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[1];
					}

					falseIcon.setImageResource(iconResId);

					if(falseEntity.isChecked){
						// 选中之后，取消另外一个
						trueEntity.isChecked = false;

						trueIcon.setImageResource(AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[0]);
					}
				}
			});
			answerLayout.addView(trueSelection);
			answerLayout.addView(falseSelection);
		}
	}

	/**
	 * Each option toggles on its own, so any subset may be checked. The icon arrays are indexed by
	 * option position, so a topic needs no more options than MultipleChoice.PRESSED and
	 * NORMAL_ARRAY hold.
	 */
	private void createMultipleChoiceView(LinearLayout layout, TopicEntity topic){
		final List<AnswerEntity> answerSet = topic.answers;
		for (int i = 0; i < answerSet.size(); i++) {
			RelativeLayout answer = (RelativeLayout) mInflater.inflate(R.layout.answer_selection_cell, null);
			final ImageView icon = (ImageView) answer.findViewById(R.id.answer_icon);
			final TextView content = (TextView) answer.findViewById(R.id.answer_content);
			final AnswerEntity answerEntity = answerSet.get(i);
			// Copied to a final local so the click handler captures this iteration's index.
			final int index = i;
			icon.setImageResource(answerEntity.isChecked ? AppSetting.AnswerIcons.MultipleChoice.PRESSED[i] : AppSetting.AnswerIcons.MultipleChoice.NORMAL_ARRAY[i]);
			NewURLImageParser answerAnalysis = new NewURLImageParser(content, mContext, mImageFetcher);
			final Spanned htmlSpanAnalysis = Html.fromHtml(answerEntity.content, answerAnalysis, null);
			content.setText(htmlSpanAnalysis);
			layout.addView(answer);
			answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerEntity.isChecked = !answerEntity.isChecked;
					int iconResId = answerEntity.isChecked ? AppSetting.AnswerIcons.MultipleChoice.PRESSED[index] : AppSetting.AnswerIcons.MultipleChoice.NORMAL_ARRAY[index];
					icon.setImageResource(iconResId);
				}
			});
		}
	}

	private void createSingleChoiceView(LinearLayout layout, TopicEntity topic){
		final List<AnswerEntity> answerSet = topic.answers;
		final int size = answerSet.size();
		// Keeps every option's icon so that one click can reset all of them.
		final ImageView[] tempIconArray = new ImageView[size];
		for (int i = 0; i < size; i++) {
			RelativeLayout answer = (RelativeLayout) mInflater.inflate(R.layout.answer_selection_cell, null);
			final ImageView icon = (ImageView) answer.findViewById(R.id.answer_icon);
			tempIconArray[i] = icon;
			final TextView content = (TextView) answer.findViewById(R.id.answer_content);
			final AnswerEntity answerEntity = answerSet.get(i);
			final int index = i;
			icon.setImageResource(answerEntity.isChecked ? AppSetting.AnswerIcons.SingleChoice.PRESSED[i] : AppSetting.AnswerIcons.SingleChoice.NORMAL_ARRAY[i]);
			NewURLImageParser answerAnalysis = new NewURLImageParser(content, mContext, mImageFetcher);
			final Spanned htmlSpanAnalysis = Html.fromHtml(answerEntity.content, answerAnalysis, null);
			content.setText(htmlSpanAnalysis);
			layout.addView(answer);
			answer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new state is taken before the reset. Clicking a checked option therefore
					// leaves none checked, and clicking any other option selects only that one.
					// For example, with B checked, clicking C sets tempState to true, clears every
					// option, then checks C.
					boolean tempState = !answerEntity.isChecked;

					for (int j = 0; j < size; j++) {
						tempIconArray[j].setImageResource(AppSetting.AnswerIcons.SingleChoice.NORMAL_ARRAY[j]);
						answerSet.get(j).isChecked = false;
					}

					answerEntity.isChecked = tempState;

					int iconResId = answerEntity.isChecked ? AppSetting.AnswerIcons.SingleChoice.PRESSED[index] : AppSetting.AnswerIcons.SingleChoice.NORMAL_ARRAY[index];
					icon.setImageResource(iconResId);
				}
			});
		}
	}
	@Override
	protected void finishedUpdate(ViewPager arg0) {
	}
	@Override
	protected void startingUpdate(ViewPager arg0) {
	}
	/**
	 * 这里返回-2（POSITION_NONE），在Adapter的notifyDataSetChanged函数才会去刷新ViewPager
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
