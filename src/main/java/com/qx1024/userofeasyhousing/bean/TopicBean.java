/*
 * Pairs a playable video's address with its cover image, both set once in the constructor and
 * read-only afterwards.
 */
package com.qx1024.userofeasyhousing.bean;

/**
 * 一个可播放的视频。
 */
public class TopicBean {
    private String videoUrl;
    private String cover;

    public TopicBean(String videoUrl, String cover) {
        this.videoUrl = videoUrl;
        this.cover = cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCover() {
        return cover;
    }
}
