/*
 * Subclasses the support-library FileProvider without adding anything, so it keeps all of
 * FileProvider's file-sharing behaviour.
 */
package com.qx1024.userofeasyhousing.dao;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
