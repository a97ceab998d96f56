/*
 * Announces that a house was followed or unfollowed, with the sender's identity so a receiver can
 * skip its own post.
 */
package com.qx1024.userofeasyhousing.event;

import android.content.Context;
import android.text.TextUtils;

/**
 * 关注/取消关注之后 事件
 */
public class HouseConcernUpdateEvent extends BaseEvent {
    private boolean concern;
    private int houseId;

    public HouseConcernUpdateEvent(boolean concern, int houseId, String className, Context context) {
        this.concern = concern;
        this.houseId = houseId;
        this.className = className;
        this.context = context;
    }

    public boolean isConcern() {
        return concern;
    }

    public int getHouseId() {
        return houseId;
    }

    /**
     * Whether the event was posted by the given class from the given context.
     */
    public boolean isSelf(String className, Context context) {
        // The class name is compared by value and is null-safe through TextUtils.equals, but the
        // Context is compared by reference, so the same class running in another activity instance
        // does not count as self.
        return TextUtils.equals(this.className, className) && this.context == context;
    }
}
