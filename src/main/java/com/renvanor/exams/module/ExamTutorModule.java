/*
 * Serializable data holder for one chapter's tutor material: the chapter and category it belongs
 * to, text for the exam target, check points and questions, a userPaid value kept as text, and the
 * chapter's sections as TutorSectionModule items. It only stores fields and does no validation, so
 * any field stays null until its setter runs. Because it is Serializable, it can be handed between
 * screens as a whole, provided the objects it holds serialize too.
 */
package com.renvanor.exams.module;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamTutorModule implements Serializable {

    private String tutorId;
    private String chapterId;
    private String chapterName;
    private String tutorExamTarget;
    private String tutorExamCheckPoints;
    private String tutorQuestions;
    private String categoryId;
    private String categoryName;
    /**
     * Kept as text rather than a boolean and never parsed here, so callers compare the raw value.
     */
    private String userPaid;
    private ArrayList<TutorSectionModule> tutorSectionList;

    public void setTutorId(String tutorId) {
        this.tutorId = tutorId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setTutorExamTarget(String tutorExamTarget) {
        this.tutorExamTarget = tutorExamTarget;
    }

    public void setTutorExamCheckPoints(String tutorExamCheckPoints) {
        this.tutorExamCheckPoints = tutorExamCheckPoints;
    }

    public String getTutorQuestions() {
        return tutorQuestions;
    }

    public void setTutorQuestions(String tutorQuestions) {
        this.tutorQuestions = tutorQuestions;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUserPaid() {
        return userPaid;
    }

    public void setUserPaid(String userPaid) {
        this.userPaid = userPaid;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing sections through it
     * changes this object; null until setTutorSectionList is called.
     */
    public ArrayList<TutorSectionModule> getTutorSectionList() {
        return tutorSectionList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show through
     * getTutorSectionList.
     */
    public void setTutorSectionList(ArrayList<TutorSectionModule> tutorSectionList) {
        this.tutorSectionList = tutorSectionList;
    }
}
