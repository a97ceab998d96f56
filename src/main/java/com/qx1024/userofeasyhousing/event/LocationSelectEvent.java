/*
 * Wraps one LocationSelectBean. The constructor sets it and the getter returns it, and no setter
 * can replace it afterwards.
 */
package com.qx1024.userofeasyhousing.event;

import com.qx1024.userofeasyhousing.bean.LocationSelectBean;

public class LocationSelectEvent {
    private LocationSelectBean locationSelectBean;
    public LocationSelectEvent(LocationSelectBean locationSelectBean){
        this.locationSelectBean=locationSelectBean;
    }

    public LocationSelectBean getLocationSelectBean() {
        return locationSelectBean;
    }
}
