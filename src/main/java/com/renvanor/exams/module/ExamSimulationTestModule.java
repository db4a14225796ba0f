/*
 * Serializable holder for one mock exam paper, with its title, id, price, seed key, purchase flag,
 * duration in an int and status code, each behind a plain getter and setter.
 */
package com.renvanor.exams.module;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization handles the whole object with
 * no extra code.
 */
public class ExamSimulationTestModule implements Serializable {

    //试卷名称
    private String paperTitle;

    //试卷id
    private String paperId;

    //试卷价格
    private String paperPrice;

    //试卷种子密钥
    private String paperSeedKey;

    //用户是否购买
    private String userPaid;

    //考试时长
    private int examTimeCount;

    //试卷状态
    private int status;

    public String getPaperTitle() {
        return paperTitle;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperPrice() {
        return paperPrice;
    }

    public void setPaperPrice(String paperPrice) {
        this.paperPrice = paperPrice;
    }

    public String getPaperSeedKey() {
        return paperSeedKey;
    }

    public void setPaperSeedKey(String paperSeedKey) {
        this.paperSeedKey = paperSeedKey;
    }

    /**
     * The purchase flag is text rather than a boolean, so callers compare string values; this
     * class fixes no set of allowed values.
     */
    public String getUserPaid() {
        return userPaid;
    }

    public void setUserPaid(String userPaid) {
        this.userPaid = userPaid;
    }

    public int getExamTimeCount() {
        return examTimeCount;
    }

    public void setExamTimeCount(int examTimeCount) {
        this.examTimeCount = examTimeCount;
    }

    /**
     * Status is a bare int whose codes are not defined in this class; zero is its value until a
     * setter runs.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
