/*
 * Walks the guide and tutorial screens of category 11, first online and then after goOffline,
 * checking what is kept for later. Guides and tutorials loaded by a paid user are listed again
 * offline. An unpaid user's guides, and any category never opened, leave the list with no adapter.
 * The server sends chapters of an unpaid category without sections or questions, so such a user is
 * sent to the buy screen instead. Two tests call JsonManager directly to show that missing arrays
 * parse to empty lists.
 */
package com.renvanor.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.exams.activity.ExamGuideActivity;
import com.renvanor.exams.activity.ExamGuideDetailsActivity;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.activity.ExamSectionDetailsActivity;
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.activity.ExamTutorSectionActivity;
import com.renvanor.exams.activity.ExamTutorialActivity;
import com.renvanor.exams.activity.SingleTestActivity;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.module.QuestionPartModule;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Exam guides and tutorials. */
public class GuideAndTutorialTest extends AppTestCase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void guidesAreListedOpenedAndKeptOfflineForPaidUsers() throws Exception {
		server.markPaid(newUser(), "11");
		ExamHomeActivity home = openHome("11", "初级会计实务");
		ExamGuideActivity guides = open(home, R.id.rl_exam_advice, ExamGuideActivity.class);
		ListView list = (ListView) guides.findViewById(R.id.lv_exam_guide);
		// Category 11 has two guides; row 1 opens a details screen whose title and text come from
		// that guide.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("考试大纲", text(list.getAdapter().getView(1, null, list), R.id.tv_guide_title));
		clickRow(list, 1);
		ExamGuideDetailsActivity details = next(guides, ExamGuideDetailsActivity.class);
		assertEquals("考试大纲", text(details.getWindow().getDecorView(), R.id.tv_section_title));
		assertEquals("考试内容包括会计概述、资产、负债等。", text(details.getWindow().getDecorView(), R.id.tv_section_knowledge));

		goOffline();
		ListView offline = (ListView) open(home, R.id.rl_exam_advice, ExamGuideActivity.class).findViewById(R.id.lv_exam_guide);
		// Offline, both guides are still listed, read back from what the paid visit stored.
		assertEquals(2, offline.getAdapter().getCount());
	}

	@Test
	public void anUnpaidUsersGuidesAreNotKept() throws Exception {
		newUser();
		ExamHomeActivity home = openHome("11", "初级会计实务");
		assertEquals(2, ((ListView) open(home, R.id.rl_exam_advice, ExamGuideActivity.class).findViewById(R.id.lv_exam_guide)).getAdapter().getCount());
		goOffline();
		// The offline screen shows that nothing was kept by having no adapter at all, not an empty
		// one.
		assertNull(((ListView) open(home, R.id.rl_exam_advice, ExamGuideActivity.class).findViewById(R.id.lv_exam_guide)).getAdapter());
	}

	@Test
	public void aBoughtTutorialShowsSectionsAndPracticeAndIsKeptOffline() throws Exception {
		server.markPaid(newUser(), "11");
		ExamHomeActivity home = openHome("11", "初级会计实务");
		ExamTutorialActivity chapters = open(home, R.id.rl_exam_tutorial, ExamTutorialActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.lv_main_category_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("第二章 资产", text(list.getAdapter().getView(1, null, list), R.id.tv_subject_title));

		// Chapter 0 holds two sections; the first section's knowledge text is a Spanned carrying
		// one ImageSpan for its image.
		clickRow(list, 0);
		ExamTutorSectionActivity chapter = next(chapters, ExamTutorSectionActivity.class);
		assertEquals("第一章 会计概述", text(chapter.getWindow().getDecorView(), R.id.tv_chapter_name));
		ListView sections = (ListView) chapter.findViewById(R.id.lv_tutor_section);
		assertEquals(2, sections.getAdapter().getCount());
		clickRow(sections, 0);
		ExamSectionDetailsActivity section = next(chapter, ExamSectionDetailsActivity.class);
		assertEquals("第一节 会计要素", text(section.getWindow().getDecorView(), R.id.tv_section_title));
		Spanned knowledge = (Spanned) ((TextView) section.findViewById(R.id.tv_section_knowledge)).getText();
		assertTrue(knowledge.toString().startsWith("会计要素包括资产、负债、所有者权益。"));
		assertEquals(1, knowledge.getSpans(0, knowledge.length(), ImageSpan.class).length);

		// Practice reuses SingleTestActivity for the chapter's two questions and hides the paper
		// title and the countdown clock; page 1 starts a new part, so its part header is shown.
		SingleTestActivity practice = open(chapter, R.id.btn_tutor_practice, SingleTestActivity.class);
		assertEquals(2, pager(practice).getAdapter().getCount());
		assertEquals(View.GONE, practice.findViewById(R.id.tv_test_title).getVisibility());
		assertEquals(View.GONE, practice.findViewById(R.id.testpaperInfoElapsedTime).getVisibility());
		assertEquals("二、判断题", text(page(pager(practice), 1), R.id.topic_part_des));

		// The user stays the same, so the tutorial of category 11 loaded above is listed again
		// with both chapters, while category 12 was never opened.
		goOffline();
		ListView offline = (ListView) open(home, R.id.rl_exam_tutorial, ExamTutorialActivity.class).findViewById(R.id.lv_main_category_lv);
		assertEquals(2, offline.getAdapter().getCount());
		// another course's tutorial was never kept
		assertNull(((ListView) open(openHome("12", "经济法基础"), R.id.rl_exam_tutorial, ExamTutorialActivity.class)
				.findViewById(R.id.lv_main_category_lv)).getAdapter());
	}

	@Test
	public void aTutorialWithoutSectionsQuestionsOrOptionsStillParses() {
		// A chapter without tutorSections gives an empty section list, not null.
		assertEquals(0, JsonManager.parseExamTutorData("{\"tutorChaps\":[{\"chapterId\":\"c\"}]}").get(0).getTutorSectionList().size());
		// The first part has no questionList, and the second part's question has no option list;
		// both read back as empty lists.
		ArrayList<QuestionPartModule> parts = JsonManager.parseTutorQuestionData("[{\"partId\":\"a\",\"partType\":\"Judge\"},"
				+ "{\"partId\":\"b\",\"partType\":\"Judge\",\"questionList\":[{\"questionId\":\"q\"}]}]", "", "11", "c");
		assertEquals(0, parts.get(0).getQuestionItemList().size());
		assertEquals(0, parts.get(1).getQuestionItemList().get(0).getQuestionList().size());
	}

	@Test
	public void anUnpaidUserIsSentToBuyAChapter() throws Exception {
		// For an unpaid user the server still lists both chapters, but marks them unpaid and
		// without sections. Clicking one raises msg_buy_paper and starts the buy screen with the
		// category price 30.
		newUser();
		ExamTutorialActivity chapters = open(openHome("11", "初级会计实务"), R.id.rl_exam_tutorial, ExamTutorialActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.lv_main_category_lv);
		assertEquals(2, list.getAdapter().getCount());
		ShadowToast.reset();
		clickRow(list, 0);
		assertEquals(app.getString(R.string.msg_buy_paper), toast());
		assertEquals("30", next(chapters, ExamTestPaperDetailsActivity.class).getIntent().getStringExtra("paperPrice"));
	}
}
