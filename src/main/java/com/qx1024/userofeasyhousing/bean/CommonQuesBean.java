/*
 * Adds a chat-time label and a question/answer flag to a consultation entry. createMineBean and
 * createOtherBean copy the id and title into a new bean with the flag set. The copy's titleTime is
 * left null, so callers must set it afterwards.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 智能问答中的一条咨询：联想列表项，或聊天中的提问（mineRequest）与回答。
 */
public class CommonQuesBean extends ConsulteBigTitleBean {
    private String titleTime;//聊天时间标签
    /**
     * True for the user's own question, false for an answer entry.
     */
    private boolean mineRequest;

    public CommonQuesBean() {
    }

    private CommonQuesBean(int id, String title, boolean mineRequest) {
        super(id, title);
        this.mineRequest = mineRequest;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public boolean isMineRequest() {
        return mineRequest;
    }

    public CommonQuesBean createMineBean() {
        return new CommonQuesBean(getId(), getTitle(), true);
    }

    public CommonQuesBean createOtherBean() {
        return new CommonQuesBean(getId(), getTitle(), false);
    }
}
