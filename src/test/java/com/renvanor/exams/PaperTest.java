/*
 * Exercises paper lists, taking and scoring a paper, the answer sheet, the countdown, offline
 * reading and buying, all for category 11. A paid user opens a six-page paper: two single-choice
 * questions, one multiple-choice question, two judge questions and an essay. Answers are picked
 * with the choose helper and read back from the option icons. Scoring through the test-question
 * menu adds an accuracy line to the answer sheet; 66.67% gets the pass label and 33.33% the fail
 * label. BillingStub's paid flag is static, so the @After method resets it to unpaid for the next
 * test.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lurencun.android.support.v2.widget.ViewPager;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.ExamSimulationTestActivity;
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.activity.SingleTestActivity;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.module.ExamSimulationTestModule;
import com.renvanor.stub.BillingStub;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Paper lists, taking a test, buying. */
public class PaperTest extends AppTestCase {

	@After
	public void unpaid() {
		BillingStub.setPaidForTest(false);
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_test_title)).getText().toString();
	}

	@Test
	public void paperListsOpenTheTestForPaidUsersAndTheBuyScreenForOthers() throws Exception {
		newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		// Past papers and simulate papers are both lists in ExamSimulationTestActivity, opened
		// from different home buttons, and each list holds two papers here.
		ListView past = list(paperList(home, R.id.rl_over_the_years));
		assertEquals(2, past.getAdapter().getCount());
		assertEquals("2025年初级会计实务真题", title(past, 0));
		ExamSimulationTestActivity simu = paperList(home, R.id.rl_simulate_test);
		assertEquals("初级会计实务模拟试卷二", title(list(simu), 1));

		ShadowToast.reset();
		// When an unpaid user clicks a paper, msg_buy_paper is raised and the buy screen starts
		// with the category price, instead of the test.
		clickRow(list(simu), 1);
		assertEquals(app.getString(R.string.msg_buy_paper), toast());
		ExamTestPaperDetailsActivity buy = next(simu, ExamTestPaperDetailsActivity.class);
		assertEquals("30", buy.getIntent().getStringExtra("paperPrice"));

		server.markPaid(newUser(), "11");
		// The test screen receives the clicked list entry as the serializable paperModule extra,
		// here paper p1101.
		SingleTestActivity test = openPaper(0);
		assertEquals("p1101", ((ExamSimulationTestModule) test.getIntent()
				.getSerializableExtra("paperModule")).getPaperId());
	}

	@Test
	public void aTestIsTakenScoredAndItsSheetLeadsToTheQuestion() throws Exception {
		server.markPaid(newUser(), "11");
		SingleTestActivity test = openPaper(0);
		ViewPager pager = pager(test);
		// One page per question; only the first page of a part shows the part header, so page 1
		// hides it.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("2025年初级会计实务真题", ((TextView) test.findViewById(R.id.tv_test_title)).getText().toString());
		View first = page(pager, 0);
		assertEquals("一、单项选择题", ((TextView) first.findViewById(R.id.topic_part_des)).getText().toString());
		View second = page(pager, 1);
		assertEquals(View.GONE, second.findViewById(R.id.topic_part_des).getVisibility());
		assertEquals("某企业年末资产负债表如下图所示。", ((TextView) second.findViewById(R.id.topic_question_tip)).getText().toString());
		// Page 1 has a tip line above its content, and its content carries one ImageSpan for an
		// image fetched from the server.
		Spanned withImage = (Spanned) ((TextView) second.findViewById(R.id.topic_content)).getText();
		assertEquals(1, withImage.getSpans(0, withImage.length(), ImageSpan.class).length);
		assertEquals(View.GONE, page(pager, 5).findViewById(R.id.topic_answer_title).getVisibility());
		assertEquals(2, ((ViewGroup) page(pager, 3).findViewById(R.id.topic_answer_layout)).getChildCount());

		// single choice keeps one answer
		choose(page(pager, 0), 0, 1);
		// Choosing option 1 after option 0 moves the single answer, so option 0 returns to its
		// normal icon.
		assertEquals(R.drawable.ic_choice_normal, icon(page(pager, 0), 0));
		assertEquals(R.drawable.ic_choice_pressed, icon(page(pager, 0), 1));
		// Multiple-choice options toggle: choosing 0, 1, 2, 3 and then 2 again leaves 0, 1 and 3
		// chosen.
		choose(page(pager, 2), 0, 1, 2, 3, 2);
		assertEquals(R.drawable.ic_multi_pressed, icon(page(pager, 2), 3));
		// A judge question keeps one answer like single choice: choosing 0 after 1 puts option 1
		// back to its normal false icon.
		choose(page(pager, 3), 1, 0);
		assertEquals(R.drawable.ic_judge_false_normal, icon(page(pager, 3), 1));
		choose(page(pager, 4), 0);

		// single 1 right of 2, multiple right (counts twice), judge 1 of 2, essay left out: 4 of 6
		menu(test, R.id.menu_test_question);
		LinearLayout sheet = answerSheet();
		// After scoring, the sheet has five children, the fifth being the accuracy line; the plain
		// answer-sheet menu gives four.
		assertEquals(5, sheet.getChildCount());
		String accuracy = ((TextView) sheet.getChildAt(4)).getText().toString();
		// 4 right out of 6 gives 66.67%, which gets the pass label.
		assertEquals(app.getString(R.string.label_accuracy) + "66.67%" + app.getString(R.string.label_access_exam), accuracy);
		// Page 0 was answered right, so its answer view starts with the correct label; page 4 got
		// option 0 against the right answer N, and its analysis is shown.
		assertTrue(((TextView) page(pager, 0).findViewById(R.id.topic_answer_view)).getText().toString()
				.startsWith(app.getString(R.string.label_answer_correct)));
		assertTrue(((TextView) page(pager, 4).findViewById(R.id.topic_answer_view)).getText().toString()
				.endsWith(app.getString(R.string.label_right_answer) + "N"));
		assertEquals(View.VISIBLE, page(pager, 4).findViewById(R.id.tv_answer_analyze).getVisibility());

		// Child 2 of the sheet is the judge grid. Its item 1 is the second judge question, which
		// is page 4 after two single pages, one multiple page and the first judge page. Clicking
		// it moves the pager there and closes the pop-up.
		GridView judges = (GridView) sheet.getChildAt(2).findViewById(R.id.gv_answer_sheet);
		judges.performItemClick(judges.getAdapter().getView(1, null, judges), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, pager.getCurrentItem());
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void belowSixtyPercentFailsAndTheSheetWithoutAnswersIsReachable() throws Exception {
		server.markPaid(newUser(), "11");
		SingleTestActivity test = openPaper(0);
		ViewPager pager = pager(test);
		// Page 0 gets its right option 1, the multiple choice only 0 and 1 (wrong), and judge page
		// 3 option 0 (right): 2 of 6, which is 33.33% and below sixty percent.
		choose(page(pager, 0), 1);
		choose(page(pager, 2), 0, 1);
		choose(page(pager, 3), 0);

		menu(test, R.id.menu_answer_sheet);
		assertEquals(4, answerSheet().getChildCount());
		// The answer sheet is a pop-up window; it is dismissed before the scoring menu shows its
		// own sheet.
		shadowOf(app).getLatestPopupWindow().dismiss();

		menu(test, R.id.menu_test_question);
		assertEquals(app.getString(R.string.label_accuracy) + "33.33%" + app.getString(R.string.label_fail_exam),
				((TextView) answerSheet().getChildAt(4)).getText().toString());
	}

	@Test
	public void theCountdownEndsTheTestAndABoughtPaperIsReadBackOffline() throws Exception {
		server.markPaid(newUser(), "11");
		SingleTestActivity test = openPaper(0);
		TextView clock = (TextView) test.findViewById(R.id.testpaperInfoElapsedTime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds off a 90-minute limit reads 01:29:58; the pattern accepts any seconds from
		// 50 to 59.
		assertTrue(clock.getText().toString(), clock.getText().toString().matches("01:29:5\\d"));
		// the same paper opened and left again stops counting
		ActivityController<SingleTestActivity> left = Robolectric.buildActivity(SingleTestActivity.class, test.getIntent()).setup();
		waitForCalls();
		TextView leftClock = (TextView) left.get().findViewById(R.id.testpaperInfoElapsedTime);
		left.pause().stop().destroy();
		// 91 minutes passes the first screen's 90-minute limit, and that screen then shows
		// msg_exam_time_end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
		assertEquals(app.getString(R.string.msg_exam_time_end), clock.getText().toString());
		assertNotEquals(app.getString(R.string.msg_exam_time_end), leftClock.getText().toString());
		ViewPager pager = pager(test);
		// Once time has run out, choices are ignored and both icons stay at their normal state.
		choose(page(pager, 0), 0);
		assertEquals(R.drawable.ic_choice_normal, icon(page(pager, 0), 0));
		choose(page(pager, 3), 0);
		assertEquals(R.drawable.ic_judge_true_normal, icon(page(pager, 3), 0));

		goOffline();
		// Offline, the bought paper is read back without the server, with all six pages.
		SingleTestActivity offline = start(SingleTestActivity.class, test.getIntent());
		assertEquals(6, pager(offline).getAdapter().getCount());
		// a paper never saved shows nothing, and scoring or the sheet has nothing to work on
		ExamSimulationTestModule unsaved = new ExamSimulationTestModule();
		unsaved.setPaperId("unsaved");
		// A paperModule whose id was never stored loads nothing: the pager gets no adapter, and
		// both the scoring menu and the answer-sheet menu run without throwing.
		SingleTestActivity empty = start(SingleTestActivity.class, new Intent(test.getIntent()).putExtra("paperModule", unsaved));
		menu(empty, R.id.menu_test_question);
		menu(empty, R.id.menu_answer_sheet);
		assertNull(pager(empty).getAdapter());
	}

	@Test
	public void aPaperWithoutPartsQuestionsOrOptionsStillParses() {
		// A paper without questionParts gives an empty part list. Parts without questionList, and
		// questions without an option list, also give empty lists.
		assertEquals(0, JsonManager.parseQuestionData("{\"paperId\":\"p\"}").getQuestionPartList().size());
		ExamDataModule paper = JsonManager.parseQuestionData("{\"questionParts\":[{\"partId\":\"a\",\"partType\":\"Essay\"},"
				+ "{\"partId\":\"b\",\"partType\":\"Essay\",\"questionList\":[{\"questionId\":\"q\"}]}]}");
		assertEquals(0, paper.getQuestionPartList().get(0).getQuestionItemList().size());
		assertEquals(0, paper.getQuestionPartList().get(1).getQuestionItemList().get(0).getQuestionList().size());
	}

	@Test
	public void buyingGoesToBillingWhichAnswersUnpaidUnlessATestSaysOtherwise() throws Exception {
		newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		ExamTestPaperDetailsActivity buy = open(home, R.id.iv_buy, ExamTestPaperDetailsActivity.class);
		assertEquals("初级会计实务", ((TextView) buy.findViewById(R.id.tv_category_name)).getText().toString());
		// The price line is label_price followed by the category price 30 that the server reports.
		assertEquals(app.getString(R.string.label_price) + "30", ((TextView) buy.findViewById(R.id.tv_paper_price)).getText().toString());
		TextView result = (TextView) buy.findViewById(R.id.tv_buy_result);
		DBManagerDao dao = new DBManagerDao(app);

		// With the billing flag unpaid, buying shows msg_buy_unpaid and writes no trade row for
		// category 11.
		click(buy, R.id.btn_buy);
		assertEquals(app.getString(R.string.msg_buy_unpaid), result.getText().toString());
		assertEquals(0, dao.getExamTradeModuleDao().queryForEq("CATEGORY_ID", "11").size());

		// Once paid, one trade row is written for category 11. A fresh home still shows the buy
		// button, because the server's paid record, which only markPaid changes, still says
		// unpaid.
		BillingStub.setPaidForTest(true);
		click(buy, R.id.btn_buy);
		assertEquals(app.getString(R.string.msg_buy_success), result.getText().toString());
		assertEquals(1, dao.getExamTradeModuleDao().queryForEq("CATEGORY_ID", "11").size());
		assertEquals(View.VISIBLE, openHome("11", "初级会计实务").findViewById(R.id.iv_buy).getVisibility());
	}
}
