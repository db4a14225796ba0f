/*
 * Serializable holder for one answer option of a question: an id, the label shown beside it and
 * its title text. The id can only be set here, while the label and title can also be read back.
 */
package com.renvanor.exams.module;

import java.io.Serializable;

public class QuestionOptionItemModule implements Serializable {

    private String optionId;
    private String optionLabel;
    private String optionTitle;

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionLabel() {
        return optionLabel;
    }

    public void setOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }
}
