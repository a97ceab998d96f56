/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.qx1024.userofeasyhousing;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.qx1024.userofeasyhousing.permission.JPUSH_MESSAGE";
  }
}
