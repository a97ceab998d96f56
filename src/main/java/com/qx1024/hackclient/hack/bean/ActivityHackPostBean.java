/*
 * Activity-change message for the channel: it sets the inherited type to "activitypost" and stamps
 * postDate when built. The no-argument constructor leaves activity null.
 */
package com.qx1024.hackclient.hack.bean;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.Date;

public class ActivityHackPostBean extends HackPostBean {
    private String activity;
    private String postDate;

    public ActivityHackPostBean(String activityName) {
        super();
        this.type = "activitypost";
        this.activity = activityName;
        this.postDate = DateUtils.dateToFullString(new Date());
    }

    public ActivityHackPostBean() {
        super();
        this.type = "activitypost";
        this.postDate = DateUtils.dateToFullString(new Date());
    }
}
