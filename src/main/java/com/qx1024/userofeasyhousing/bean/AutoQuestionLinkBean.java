/*
 * One question entry for the smart-question list. It carries an id, the question text, two time
 * strings and a flag for which side of the conversation the entry belongs to. The copy methods
 * make a new entry with the same id and question, with the flag set for one side or the other.
 */
package com.qx1024.userofeasyhousing.bean;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 智能提问列表分割实体
 */

public class AutoQuestionLinkBean implements Serializable {

    
    private int id;
    private String question;
    private String createTime;
    private String titleTime;
    
    /**
     * Defaults to true, so the no-argument constructor yields an entry on the mine side.
     */
    private  boolean mineRequest=true;

    public AutoQuestionLinkBean() {
    }


    public AutoQuestionLinkBean(int id, String question, boolean mineRequest) {
        this.id = id;
        this.question = question;
        this.mineRequest = mineRequest;
    }


    /**
     * Sets createTime to the current moment formatted by DateUtils.dateToFullString and returns
     * this, so it can be chained after a constructor or a copy method.
     */
    public AutoQuestionLinkBean createOriTime() {
        createTime = DateUtils.dateToFullString(new Date());
        return this;
    }

    public boolean isMineRequest() {
        return mineRequest;
    }

    public void setMineRequest(boolean mineRequest) {
        this.mineRequest = mineRequest;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    /**
     * Copies only id and question, so createTime and titleTime start as null in the copy.
     */
    public AutoQuestionLinkBean createOtherBean() {
        return new AutoQuestionLinkBean(this.id, this.question, false);
    }
    public AutoQuestionLinkBean createMineBean() {
        return new AutoQuestionLinkBean(this.id, this.question,true);
    }
}
