/*
 * Carries a target Intent for receivers to read with getTargetIntent. The constructor sets the
 * Intent, and setTargetIntent can replace it before the event is handled.
 */
package com.qx1024.userofeasyhousing.event;

import android.content.Intent;

public class PayCrossMainStickEvent {
    private Intent targetIntent;

    public Intent getTargetIntent() {
        return targetIntent;
    }

    public void setTargetIntent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    public PayCrossMainStickEvent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }
}
