/*
 * Carries one int that tells which kind of info window update happened; HUS_MAP_LOCATION_PININFO,
 * value 1, is the only named kind here.
 */
package com.qx1024.userofeasyhousing.event;

/**
 * InfoWindow 信息更新
 */

public class InfoWindowUpdateEvent {
    public static final int  HUS_MAP_LOCATION_PININFO=1;
    private int infoEventType;

    public InfoWindowUpdateEvent(int infoEventType) {
        this.infoEventType = infoEventType;
    }

    public int getInfoEventType() {
        return infoEventType;
    }
}
