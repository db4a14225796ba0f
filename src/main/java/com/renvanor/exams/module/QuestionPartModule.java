/*
 * Serializable holder for one part of a question paper: its id, description, question count and
 * sequence, all as text, plus the part's questions as QuestionItemModule items. Nothing is parsed
 * here, so a count or sequence stays whatever text the caller set.
 */
package com.renvanor.exams.module;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionPartModule implements Serializable {

    private String partId;
    private String partDesc;
    private String questionCount;
    private String sequence;
    private ArrayList<QuestionItemModule> questionItemList;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPartDesc() {
        return partDesc;
    }

    public void setPartDesc(String partDesc) {
        this.partDesc = partDesc;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns the stored list, not a copy; null until set.
     */
    public ArrayList<QuestionItemModule> getQuestionItemList() {
        return questionItemList;
    }

    public void setQuestionItemList(ArrayList<QuestionItemModule> questionItemList) {
        this.questionItemList = questionItemList;
    }
}
