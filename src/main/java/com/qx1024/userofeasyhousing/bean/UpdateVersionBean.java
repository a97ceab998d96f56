/*
 * Holds the lowest usable and the recommended app version as strings. Comparing them as plain text
 * misorders cases such as "1.10" and "1.9".
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;

/**
 * 版本信息（apps/cs@a/android/versions）。
 */
public class UpdateVersionBean implements Serializable {
    private String minimum;//最低可用版本
    private String recommended;//推荐版本

    public String getMinimum() {
        return minimum;
    }

    public String getRecommended() {
        return recommended;
    }
}
