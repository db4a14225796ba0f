/*
 * A plain holder for one course title, which ExamCourseItemAdapter writes into each row.
 */
package com.renvanor.exams.module;

public class ExamCourseItemModule {

    private String courseTitle;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }
}
