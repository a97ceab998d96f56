/*
 * Holds a user's rating of a task, a text and a star count. Both fields have setters, and nothing
 * checks the star count's range.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 用户对任务的评价。
 */
public class TaskEvaluateDetailBean implements Serializable {
    private String content;
    private int evaluate;//星级

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }
}
