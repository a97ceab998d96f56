/*
 * Free-text message for the channel: it sets the inherited type to "messagepost" and stamps
 * postDate when built. The no-argument constructor leaves message null.
 */
package com.qx1024.hackclient.hack.bean;

import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;

import java.util.Date;

public class MessageHackPostBean extends HackPostBean {

    private String message;
    private String postDate;

    public MessageHackPostBean(String message) {
        super();
        this.type = "messagepost";
        this.message = message;
        this.postDate = DateUtils.dateToFullString(new Date());
    }

    public MessageHackPostBean() {
        super();
        this.type = "messagepost";
        this.postDate = DateUtils.dateToFullString(new Date());
    }
}
