/*
 * Reports progress against a total, with a flag marking completion.
 */
package com.qx1024.userofeasyhousing.http;

public interface ProgressListener
{
	void onProgress(long progress, long total, boolean done);
}
