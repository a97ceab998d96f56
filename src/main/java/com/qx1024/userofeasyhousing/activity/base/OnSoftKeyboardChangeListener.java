/*
 * Callback contract reporting soft keyboard height and whether it is visible.
 */
package com.qx1024.userofeasyhousing.activity.base;

/**
 * 软件盘状态监听器
 */
public interface OnSoftKeyboardChangeListener {
    public abstract void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
}
