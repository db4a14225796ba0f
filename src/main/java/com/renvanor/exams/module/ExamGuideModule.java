/*
 * A record for one guide in a category. Title and content are the parts offered for reading, while
 * the ids and category name are written when the record is filled.
 */
package com.renvanor.exams.module;

public class ExamGuideModule {

    private String catId;
    private String catName;
    private String guideId;
    private String guideTitle;
    private String guideContent;

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setGuideId(String guideId) {
        this.guideId = guideId;
    }

    /**
     * Plain accessors with no checks, so values stay null until set.
     */
    public String getGuideTitle() {
        return guideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        this.guideTitle = guideTitle;
    }

    public String getGuideContent() {
        return guideContent;
    }

    public void setGuideContent(String guideContent) {
        this.guideContent = guideContent;
    }
}
