/*
 * Serializable holder for one tutoring section, made of an id, a title and knowledge text, all
 * strings with plain getters and setters.
 */
package com.renvanor.exams.module;

import java.io.Serializable;

public class TutorSectionModule implements Serializable {

    /**
     * All three fields start as null until set, because only the implicit default constructor
     * exists.
     */
    private String tutorSectionId;

    private String sectionTitle;

    private String sectionKnowledge;

    public String getTutorSectionId() {
        return tutorSectionId;
    }

    public void setTutorSectionId(String tutorSectionId) {
        this.tutorSectionId = tutorSectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionKnowledge() {
        return sectionKnowledge;
    }

    public void setSectionKnowledge(String sectionKnowledge) {
        this.sectionKnowledge = sectionKnowledge;
    }
}
