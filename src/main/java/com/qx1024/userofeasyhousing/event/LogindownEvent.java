/*
 * Holds an optional Context. The no-argument constructor leaves it null, so getContext can return
 * null.
 */
package com.qx1024.userofeasyhousing.event;

import android.content.Context;

public class LogindownEvent {
    private Context context;
    public LogindownEvent( Context context){
        this.context=context;
    }

    public LogindownEvent() {
    }


    public Context getContext() {
        return context;
    }
}
