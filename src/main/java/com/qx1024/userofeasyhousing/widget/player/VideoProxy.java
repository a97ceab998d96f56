package com.qx1024.userofeasyhousing.widget.player;

/**
 * The address the player opens for a video (QxApplication.getProxy hands it out). No local
 * caching proxy is served, so a video plays from its own address.
 */
public class VideoProxy {
    public String getProxyUrl(String url) {
        return url;
    }
}
