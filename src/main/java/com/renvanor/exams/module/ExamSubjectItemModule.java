/*
 * Plain holder for one exam subject entry: a title, extra sub-entry text, an id and an exam level,
 * all strings with getters and setters.
 */
package com.renvanor.exams.module;

public class ExamSubjectItemModule {

    //考试类别
    private String subjectTitle;

    //子目录
    private String subJectInfo;

    /**
     * The id is text like the other fields, so any numeric id must be converted by callers before
     * comparison or arithmetic.
     */
    private String subjectId;

    //考试阶段
    private String examLevel;

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubJectInfo() {
        return subJectInfo;
    }

    public void setSubJectInfo(String subJectInfo) {
        this.subJectInfo = subJectInfo;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getExamLevel() {
        return examLevel;
    }

    public void setExamLevel(String examLevel) {
        this.examLevel = examLevel;
    }
}
