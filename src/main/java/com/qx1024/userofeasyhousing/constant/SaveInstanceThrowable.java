/*
 * Defines a checked Throwable that carries only a message. It extends Throwable directly, so catch
 * (Exception e) will not catch it.
 */
package com.qx1024.userofeasyhousing.constant;

public class SaveInstanceThrowable extends Throwable {
    public SaveInstanceThrowable(String message) {
        super(message);
    }
}
