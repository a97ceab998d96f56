/*
 * Holds an optional Context. The no-argument constructor leaves it null, so getContext may return
 * null.
 */
package com.qx1024.userofeasyhousing.event;

import android.content.Context;

public class UserRoleSelectEvent {
    private Context context;
    public UserRoleSelectEvent( Context context){
        this.context=context;
    }

    public UserRoleSelectEvent() {
    }


    public Context getContext() {
        return context;
    }
}
