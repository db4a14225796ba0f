/*
 * Stars questions in paid papers of category 11, then checks the collection screens built from
 * those stars, per paper and per user. The star button toggles: one click adds the question and
 * shows a toast, a second click removes it. Its background switches between ic_fav_normal and
 * ic_fav_hl. The collection lists only papers that still hold a starred question. A details screen
 * returns a result so the list can drop a paper that has been emptied.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lurencun.android.support.v2.widget.ViewPager;
import com.renvanor.exams.activity.ExamCollectActivity;
import com.renvanor.exams.activity.ExamCollectDetailsActivity;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.module.ExamTradeModule;
import com.renvanor.exams.module.QuestionItemModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favourites. */
public class FavouriteTest extends AppTestCase {

	private static String star(ViewPager pager, int question) {
		// Earlier toasts are cleared first, so the returned toast is the one raised by this click.
		ShadowToast.reset();
		page(pager, question).findViewById(R.id.topic_answer_add_fav).performClick();
		return toast();
	}

	private static int starIcon(ViewPager pager, int question) {
		// getCreatedFromResId gives the drawable resource the star's background was loaded from,
		// which tells the two star states apart.
		return shadowOf(page(pager, question).findViewById(R.id.topic_answer_add_fav).getBackground()).getCreatedFromResId();
	}

	private static ListView papers(Activity collect) {
		return (ListView) collect.findViewById(R.id.lv_exam_collect);
	}

	private static String paperName(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_paper_name)).getText().toString();
	}

	@Test
	public void starredQuestionsAreCollectedPerPaperAndPerUser() throws Exception {
		server.markPaid(newUser(), "11");
		ViewPager first = pager(openPaper(0));
		assertEquals(R.drawable.ic_fav_normal, starIcon(first, 0));
		assertEquals("已将题目添加到收藏夹中！", star(first, 0));
		assertEquals(R.drawable.ic_fav_hl, starIcon(first, 0));
		// Question 1 is starred and then unstarred. Paper 0 keeps questions 0 and 3, and paper 1
		// keeps question 0. That gives two rows, with two pages in paper 0's details pager.
		star(first, 1);
		assertEquals("已将题目移除收藏夹！", star(first, 1));
		assertEquals(R.drawable.ic_fav_normal, starIcon(first, 1));
		star(first, 3);
		star(pager(openPaper(1)), 0);

		ExamHomeActivity home = openHome("11", "初级会计实务");
		ExamCollectActivity collect = open(home, R.id.rl_collection_test, ExamCollectActivity.class);
		assertEquals(2, papers(collect).getAdapter().getCount());
		assertEquals("2025年初级会计实务真题", paperName(papers(collect), 0));
		assertEquals("2024年初级会计实务真题", paperName(papers(collect), 1));

		clickRow(papers(collect), 0);
		ExamCollectDetailsActivity details = next(collect, ExamCollectDetailsActivity.class);
		ViewPager stored = pager(details);
		assertEquals(2, stored.getAdapter().getCount());
		assertEquals("企业的资产必须是企业拥有或控制的资源。", ((TextView) page(stored, 1).findViewById(R.id.topic_content)).getText().toString());
		// The answer stays hidden until the view-question menu item is chosen; that item then
		// shows the right answer B and makes the analysis visible.
		assertEquals(View.GONE, page(stored, 0).findViewById(R.id.topic_answer_view).getVisibility());
		menu(details, R.id.menu_view_question);
		assertEquals(app.getString(R.string.label_right_answer) + "B",
				((TextView) page(stored, 0).findViewById(R.id.topic_answer_view)).getText().toString());
		assertEquals(View.VISIBLE, page(stored, 0).findViewById(R.id.tv_answer_analyze).getVisibility());

		// removing the second paper's only question takes its row away on return
		clickRow(papers(collect), 1);
		// peekNextStartedActivityForResult leaves the intent for next to consume and keeps the
		// request needed to deliver RESULT_OK back to the collection, which then drops the emptied
		// paper.
		Intent request = shadowOf(collect).peekNextStartedActivityForResult().intent;
		ExamCollectDetailsActivity second = next(collect, ExamCollectDetailsActivity.class);
		assertEquals("已将题目移除收藏夹！", star(pager(second), 0));
		shadowOf(collect).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(1, papers(collect).getAdapter().getCount());

		// The same home is reused after newUser, and the collection opened from it finds no rows,
		// so stars are kept per logged-in user; an empty collection raises msg_collect_data_empty.
		newUser();
		ShadowToast.reset();
		ExamCollectActivity other = open(home, R.id.rl_collection_test, ExamCollectActivity.class);
		assertEquals(0, papers(other).getAdapter().getCount());
		assertEquals(app.getString(R.string.msg_collect_data_empty), toast());
	}

	@Test
	public void aFreshDaoSavesUnderTheUserAndCountsTheRows() throws Exception {
		newUser();
		QuestionItemModule question = new QuestionItemModule();
		question.setQuestionId("q1");
		question.setPaperId("p1101");
		// Each insert reports one row written, and a DAO made fresh for the query still finds the
		// row, so the data lives in the database and not in the DAO object.
		assertEquals(1, new DBManagerDao(app).insertQuestionItemModule(question));
		assertEquals(1, new DBManagerDao(app).queryQuestionItemByPaperId("p1101").size());
		ExamTradeModule trade = new ExamTradeModule();
		trade.setOrderNo("o1");
		assertEquals(1, new DBManagerDao(app).insertExamTradeModule(trade));
	}
}
